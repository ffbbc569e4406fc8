/*
 * Opens ChatActivity for the tapped conversation, passing its user id, its name and, when known,
 * its picture URL in a bundle.
 */
package com.solmeren.chattingapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solmeren.utils.ComplexPreferences;

class MyChatListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final MyChatListyActivity activity;
	
	MyChatListItemClickListener(MyChatListyActivity a) {
		activity = a;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view,
			int position, long id) {
		String user_id = ComplexPreferences.getComplexPreferences(activity.getApplicationContext(), AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE).getObject(AppConstants.idKey, String.class);
		Bundle b = new Bundle();
		// The position indexes activity.conversations directly, so that list must match the
		// adapter's order.
		b.putString("id", activity.conversations.get(position).getUserId());
		b.putString("name", activity.conversations.get(position).getName());
		String image_url = activity.conversations.get(position).getPicUrl();
		// A null URL leaves the image key out of the bundle entirely.
		if (image_url != null)
			b.putString(
					"image",
					image_url);

		// Started as a normal activity, so this list stays beneath the chat.
		Intent i = new Intent(activity,
				ChatActivity.class);
		i.putExtras(b);
		activity.startActivity(i);
	}
}
