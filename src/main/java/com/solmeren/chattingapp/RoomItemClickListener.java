/*
 * Opens GroupChatActivity for the tapped room.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class RoomItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final ShowRoomsActivity activity;

	RoomItemClickListener(ShowRoomsActivity sra) {
		activity = sra;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long rowId) {
		Intent chatRoomIntent = new Intent(activity,
				GroupChatActivity.class);
		// room-name carries the item's label and room-jid its value, which HostedRoomsLoader fills
		// with the room name and JID.
		chatRoomIntent.putExtra("room-name", activity.adapter.getRoom(position).label);
		chatRoomIntent.putExtra("room-jid", activity.adapter.getRoom(position).value);
		activity.startActivity(chatRoomIntent);
	}
}
