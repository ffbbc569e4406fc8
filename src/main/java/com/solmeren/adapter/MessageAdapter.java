/*
 * Backs a list of chat messages, binding each row from one layout. Text that contains the download
 * URL is a photo link. Its saved local copy is shown if one exists, otherwise a one-time Picasso
 * download is started, and ImageDownloadCallback shows and saves the result. Outgoing messages get
 * the left bubble and left alignment, and incoming ones get the right.
 */
package com.solmeren.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmeren.bean.ChatMessage;
import com.solmeren.config.AppConfig;
import com.solmeren.utils.UserSession;
import com.shongi.chat.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MessageAdapter extends BaseAdapter {

    private LinearLayout containerLayout;
    LinearLayout parentLayout;
    Context context;
    ArrayList<ChatMessage> messages;
    private TextView messageView;
    private TextView timeView;
    private ImageView deliveryIcon;

    /**
     * Static and keyed by photo URL, so every MessageAdapter shares it. Picasso holds Targets only
     * weakly, so this map keeps each one reachable while its download runs. A URL already in the
     * map is not requested again.
     */
    public static HashMap<String,Target> picTargets = new HashMap<>();
    FrameLayout contentHolder;
    /**
     * chatImage and the other view fields are reassigned on every getView, so they hold the views
     * of the row bound last. ShowBitmapRunnable writes the downloaded bitmap into chatImage.
     */
    ImageView chatImage;

    public MessageAdapter(Context context, ArrayList<ChatMessage> messages, int i) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Returns the URL unchanged; the photo download goes through it.
     */
    private String resolveUrl(String url) {
        return url;
    }
    public ChatMessage getMessage(int i) {
        return messages.get(i);
    }

    public Target newPicTarget(String url) {
        return  new ImageDownloadCallback(this, url);
    }
    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return getMessage(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is used, so the child lookups below run on every bind.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.chatting_single_message_left, parent, false);
        }

        containerLayout = (LinearLayout) convertView.findViewById(R.id.singleMessageContainer);
        parentLayout = (LinearLayout) convertView.findViewById(R.id.parentll);
        ChatMessage message = messages.get(position);
        messageView = (TextView) convertView.findViewById(R.id.singleMessage);
        timeView = (TextView) convertView.findViewById(R.id.msgTime);
        deliveryIcon = (ImageView) convertView.findViewById(R.id.delivery_chk_img);
        chatImage = (ImageView) convertView.findViewById(R.id.iv_chat_image);
        contentHolder = (FrameLayout) convertView.findViewById(R.id.content_holder);
        // The tick shows only for delivered messages that are not outgoing.
        if (message.isDelivered() && !message.outgoing) {
            deliveryIcon.setVisibility(View.VISIBLE);
        }else {
            deliveryIcon.setVisibility(View.GONE);
        }

        // getText() must not be null, since this check sits outside the try.
        if (message.getText().contains(AppConfig.downloadUrl)) {
            try {
                String url = message.getText();
                chatImage.setVisibility(View.VISIBLE);
                // Path of a locally saved copy, empty if the photo has not been downloaded yet
                String savedPath = UserSession.getInstance(context).getFileString(url);
                // With no saved copy, only the first bind of a URL registers a target and starts
                // the download. Later binds find the map entry and just show the loading
                // placeholder.
                if(TextUtils.isEmpty(savedPath)){
                    if(picTargets.get(url) == null){
                        picTargets.put(url,newPicTarget(url));
                        Picasso.with(context).load(resolveUrl(url)).into(picTargets.get(url));
                    }
                    chatImage.setImageResource(R.drawable.loading_placeholder);
                }else{
                    // The saved file is decoded and cropped to 250 by 250 pixels.
                    Picasso.with(context).load(new File(savedPath)).resize(250,250).centerCrop().placeholder(R.drawable.placeholder).into(chatImage);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both branches set both views' visibility, because a recycled row may hold the other
            // kind of message.
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message.getText());
            chatImage.setVisibility(View.GONE);
        }

        containerLayout
                .setBackgroundResource(message.outgoing ? R.drawable.chatting_left_dialog :
                        R.drawable.chatting_right_dialog);
        parentLayout.setGravity(message.outgoing ? Gravity.LEFT : Gravity.RIGHT);
        // Both arms give LEFT, so message text is left-aligned either way.
        messageView.setGravity(message.outgoing ? Gravity.LEFT : Gravity.LEFT);
        try {
            long yourmilliseconds = Long.parseLong("" + message.getTimestamp());
            Date resultdate = new Date(yourmilliseconds);
            // Gives the time with AM/PM, the word "on", then day.month.year.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a 'on' dd.MM.yyyy ");
            timeView.setText(sdf.format(resultdate));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
