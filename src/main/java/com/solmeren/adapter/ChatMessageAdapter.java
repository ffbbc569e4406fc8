/*
 * Binds ChatMessage objects from the caller's list to chat rows and reuses recycled views through
 * a MessageViewHolder kept in each view's tag. Within the same inflated row, getView draws either
 * a system-message line or a chat bubble, and the bubble's side, background, name and avatar
 * depend on whether the message is outgoing. Sender avatars come from userPicCache, which maps
 * sender ids to image URLs. On a miss, getView starts a UserPicFetchTask, which asks the server
 * for the URL, fills the cache and loads the picture itself. Every row also gets a formatted
 * server time.
 */
package com.solmeren.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmeren.bean.ChatMessage;
import com.shongi.chat.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/*
 * This adapter will fetch the data for the chat message list
 */
public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * Maps a sender id to an avatar URL. Only UserPicFetchTask writes it, after a successful
	 * lookup, and every bind of an outgoing row reads it.
	 */
	HashMap<String, String> userPicCache = new HashMap<String, String>();
	Context context;
	ArrayList<ChatMessage> messages;

	public ChatMessageAdapter(Context context, ArrayList<ChatMessage> messages,
			int displayItemHeight) {
		this.context = context;
		// Keeps the caller's list itself, so the caller must call notifyDataSetChanged after
		// changing it.
		this.messages = messages;

	}

	public ChatMessage getMessage(int index) {
		return messages.get(index);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage message = messages.get(position);
		MessageViewHolder holder;

		if (convertView == null) {
			holder = new MessageViewHolder(this);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.chatting_group_chat_left,
					parent, false);
			holder.messageView = (TextView) convertView
					.findViewById(R.id.singleMessage);
			holder.messageContainer = (LinearLayout) convertView
					.findViewById(R.id.singleMessageContainer);
			holder.parentLayout = (LinearLayout) convertView
					.findViewById(R.id.parentll);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.timeView = (TextView) convertView.findViewById(R.id.msgTime);
			holder.deliveryCheck = (ImageView) convertView
					.findViewById(R.id.delivery_chk_img);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.chat_list_icon_iv);
			holder.adminMessageView = (TextView) convertView
					.findViewById(R.id.admin_msg);

			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		// When isRead() is true, the row becomes a system line showing getReceiverId(), with the
		// bubble layout and name hidden.
		if (message.isRead()) {
			// System administration messages
			holder.adminMessageView.setVisibility(View.VISIBLE);
			holder.adminMessageView.setText(message.getReceiverId());
			holder.parentLayout.setVisibility(View.GONE);
			holder.nameView.setVisibility(View.GONE);
		} else {
			// Both branches reset these visibilities because a recycled view may come from the
			// other kind of row.
			holder.adminMessageView.setVisibility(View.GONE);
			holder.parentLayout.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.VISIBLE);

			// The check shows only for delivered messages that are not outgoing.
			if (message.isDelivered() && !message.outgoing) {
				// Show delivery receipt
				holder.deliveryCheck.setVisibility(View.VISIBLE);
			} else {
				holder.deliveryCheck.setVisibility(View.GONE);
			}

			holder.messageView.setText(message.getReceiverId());
			holder.nameView.setText(message.getSenderName());

			if (message.outgoing) {
				holder.nameView.setVisibility(View.VISIBLE);
				holder.iconView.setVisibility(View.VISIBLE);

				// Only UserPicFetchTask fills the cache, so each bind starts another task until a
				// fetch stores a URL for this sender. The task needs the view first and the sender
				// id second.
				if (TextUtils.isEmpty(userPicCache.get(message.getSenderId()))) {
					new UserPicFetchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder.iconView, message.getSenderId());
				} else {
					Picasso.with(context)
							.load(userPicCache.get(message.getSenderId())).fit()
							.centerCrop()
							.into(holder.iconView, new MessageAvatarCallback(this));
				}
			} else {
				holder.nameView.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.GONE);
			}

			/*
			 * Set the background resource for the container for the message
			 */
			holder.messageContainer
					.setBackgroundResource(message.outgoing ? R.drawable.chatting_left_dialog
							: R.drawable.chatting_right_dialog);
			// Outgoing bubbles sit on the left with the left dialog background, and all others sit
			// on the right with the right one.
			holder.parentLayout.setGravity(message.outgoing ? Gravity.LEFT
					: Gravity.RIGHT);
			holder.messageView.setGravity(message.outgoing ? Gravity.LEFT
					: Gravity.LEFT);
		}

		try {
			// getServerTime() is turned into text and parsed as epoch milliseconds. It is then
			// formatted as a 12-hour time with an AM/PM marker, followed by day.month.year and a
			// trailing space.
			long millis = Long.parseLong(message.getServerTime() + "");
			Date msgTime = new Date(millis);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"hh:mm a 'on' dd.MM.yyyy ");
			holder.timeView.setText(formatter.format(msgTime));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

}
