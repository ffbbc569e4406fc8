/*
 * Opens a tapped chat message as a full-screen photo when its text contains the configured
 * download URL. The session maps the message text to a local file path. With no path yet, a long
 * toast says the photo is not available. Otherwise a dialog loads that file into its image view
 * through Picasso.
 */
package com.solmeren.chattingapp;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.shongi.chat.R;
import com.solmeren.config.AppConfig;
import com.squareup.picasso.Picasso;

import java.io.File;

class ChatImageClickListener implements AdapterView.OnItemClickListener {

    final ChatActivity activity;

    ChatImageClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Messages whose text lacks the download URL are ignored, so taps on plain text do
        // nothing.
        if (activity.messageAdapter.getMessage(position).getText().contains(AppConfig.downloadUrl)) {
            String image_path = activity.session.getFileString(activity.messageAdapter.getMessage(position).getText());
            if (image_path == null) {
                Toast.makeText(activity, "Photo is not available yet.", Toast.LENGTH_LONG).show();
                return;
            }
            // A bare Dialog with the black fullscreen no-title theme, so the image fills the
            // screen.
            Dialog builder = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.chat_image_view, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.dialog_imageview);
            Picasso.with(activity).load(new File(image_path)).into(imageView);
            builder.setContentView(layout);
            builder.show();
        }
    }
}
