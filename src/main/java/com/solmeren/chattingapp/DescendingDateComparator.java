/*
 * Orders chat users newest first by timestamp.
 */
package com.solmeren.chattingapp;

import com.solmeren.bean.ChatUser;

import java.util.Comparator;

class DescendingDateComparator implements Comparator<ChatUser> {
	final MyChatListyActivity activity;
	
	DescendingDateComparator(MyChatListyActivity a) {
		activity = a;
	}
	
	/**
	 * Larger timestamps sort first: with 200 and 100, the result is -1, so 200 goes ahead; equal
	 * values give 0.
	 */
	public int compareDescending(ChatUser object1, ChatUser object2) {
		if (object1.getTimestamp() < object2.getTimestamp())
			return 1;
		else if (object1.getTimestamp() > object2.getTimestamp())
			return -1;
		else
			return 0;
	}

	@Override
	public int compare(ChatUser object1, ChatUser object2) {
		return compareDescending(object1, object2);
	}
}
