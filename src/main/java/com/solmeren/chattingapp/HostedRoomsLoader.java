/*
 * Fetches the hosted chat rooms over the service's XMPP connection into the shared static rooms
 * list. It then posts a success or failure runnable to the activity's handler.
 */
package com.solmeren.chattingapp;

import com.solmeren.bean.ItemInfo;

import java.util.Collection;

import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;

class HostedRoomsLoader implements Runnable {
	final ShowRoomsActivity activity;

	HostedRoomsLoader(ShowRoomsActivity sra) {
		activity = sra;
	}

	@Override
	public void run() {
		try {
			// The shared list is emptied first so rooms from an earlier load are not kept.
			ShowRoomsActivity.rooms.clear();
			Collection<HostedRoom> coll = MultiUserChat
					.getHostedRooms(activity.backgroundService.getConnection(),
							"conference.chatserver.example");

			for (HostedRoom room : coll) {
				// If the room info query fails for any one room, the whole load is aborted.
				int currentoCount = MultiUserChat.getRoomInfo(
						activity.backgroundService.getConnection(), room.getJid())
						.getOccupantsCount();
				// Each item stores the room name as label, its JID as value and its occupant count
				// as index.
				ItemInfo item = new ItemInfo();
				item.label = room.getName();
				item.value = room.getJid();
				item.index = currentoCount;
				item.index = MultiUserChat.getRoomInfo(
						activity.backgroundService.getConnection(), room.getJid())
						.getOccupantsCount();
				ShowRoomsActivity.rooms.add(item);
			}
			activity.handler.post(new RoomsLoadSuccess(this));
		} catch (Exception e) {
			// Cleared again on failure so a partial list is not passed on.
			ShowRoomsActivity.rooms.clear();
			e.printStackTrace();
			activity.handler.post(new RoomsLoadFailure(this));
		}
	}
}
