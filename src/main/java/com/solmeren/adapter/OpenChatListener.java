/*
 * Opens ChatActivity for one favorites card. On click, it reads the card at the stored position
 * from the adapter's filteredItems and passes its id, name, age, occupation, country and image URL
 * as string extras. The lookup happens at click time, so the position must still index the list
 * being shown.
 */
package com.solmeren.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solmeren.bean.HomeScreenCardUserInfoBean;
import com.solmeren.chattingapp.ChatActivity;

class OpenChatListener implements View.OnClickListener {

	final FavoritesAdapter adapter;
	final int position;
	
	OpenChatListener(FavoritesAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		HomeScreenCardUserInfoBean userInfo = adapter.filteredItems.get(position);
		Bundle data = new Bundle();
		data.putString("id", userInfo.getId());
		data.putString("name", userInfo.getName());
		data.putString("age", userInfo.getAge());
		data.putString("occupation", userInfo.getOccupation());
		data.putString("country", userInfo.getCountry());
		data.putString("image", userInfo.getImage());
		Intent intent = new Intent(adapter.context, ChatActivity.class);
		intent.putExtras(data);
		
		adapter.context.startActivity(intent);
	}

}
