/*
 * Shows a list of user cards and narrows it with a first-name search. The full list stays in
 * items, while filteredItems holds what is shown. filteredItems starts as a copy of items and is
 * rebuilt by filter, which then refreshes the list. getView reads only filteredItems. It binds the
 * photo (loaded by Picasso at a size chosen from screen width), the first name with age, the
 * description and the online status. It also attaches to the chat icon an OpenChatListener that
 * opens ChatActivity for that card.
 */
package com.solmeren.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmeren.bean.HomeScreenCardUserInfoBean;
import com.solmeren.chattingapp.AppConstants;
import com.shongi.chat.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/*
 *  This class will set all the views for the items in the 'favorites' list
 */
public class FavoritesAdapter extends BaseAdapter {

	/**
	 * OpenChatListener reads this list by position when a chat icon is clicked, so its order must
	 * match the rows shown.
	 */
	ArrayList<HomeScreenCardUserInfoBean> filteredItems = new ArrayList<HomeScreenCardUserInfoBean>();
	Context context;
	private ArrayList<HomeScreenCardUserInfoBean> items;
	android.support.v4.app.FragmentManager fragment;

	public FavoritesAdapter(Context context,
			ArrayList<HomeScreenCardUserInfoBean> items, android.support.v4.app.FragmentManager fragment) {
		this.context = context;
		this.items = items;
		this.fragment = fragment;
		// getView never reads items, so later changes to items appear only after filter runs
		// again.
		filteredItems.addAll(items);
	}

	/**
	 * charText must not be null. Example: for the name "Abc Def", the query "AB" becomes "ab" and
	 * matches "abc", so the card is kept, while "de" would drop it because only the first word is
	 * searched.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		filteredItems.clear();
		if (charText.length() == 0) {
			filteredItems.addAll(items);
		} else {
			for (int i = 0; i < items.size(); i++) {
				String userName = items.get(i).getName();
				// Match against the first name only; single-word names are used whole
				int spaceIndex = userName.indexOf(' ');
				if (spaceIndex >= 0) {
					userName = userName.substring(0, spaceIndex);
				}
				if (userName
						.toLowerCase(Locale.getDefault()).contains(charText)) {
					filteredItems.add(items.get(i));
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filteredItems.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in filteredItems, so they change whenever the filter changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoritesViewHolder holder;
		if (convertView == null) {
			holder = new FavoritesViewHolder(this);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.favorites_list_item, null);

			holder.photo = (ImageView) convertView
					.findViewById(R.id.favorite_screen_card_img);
			holder.onlineIcon = (ImageView) convertView
					.findViewById(R.id.favorite_screen_online_iv);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.favorite_screen_card_user_name);
			holder.descriptionView = (TextView) convertView
					.findViewById(R.id.favorite_screen_card_user_description);
			holder.chatIcon = (ImageView) convertView
					.findViewById(R.id.favorite_screen_chat_iv);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.favorite_card_image_progressbar);
			
			convertView.setTag(holder);
		} else {
			holder = (FavoritesViewHolder) convertView.getTag();
		}

		// Fetch the image
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		// The default 414x349 applies to widths from 480 to 719 and to widths under 320. For
		// example, a 720-pixel-wide screen gets 628x563 and a 1080-pixel one gets 932x838. The
		// cast above requires context to be an Activity.
		int width = 414;
		int height = 349;
		if (outMetrics.widthPixels >= 320 && outMetrics.widthPixels < 480) {
			width = 274;
			height = 210;
		} else if (outMetrics.widthPixels >= 480
				&& outMetrics.widthPixels < 720) {
			// Keeping default values
		} else if (outMetrics.widthPixels >= 720
				&& outMetrics.widthPixels < 1080) {
			width = 628;
			height = 563;
		} else if (outMetrics.widthPixels >= 1080) {
			width = 932;
			height = 838;
		}
		// An empty image string is passed as null, so Picasso gets no path. On a successful load,
		// FavoriteImageCallback shows the photo and hides the progress bar.
		Picasso.with(context)
				.load(TextUtils.isEmpty(filteredItems.get(position).getImage()) ? null : filteredItems.get(position).getImage())
				.resize(width, height).centerCrop()
				.into(holder.photo, new FavoriteImageCallback(this, holder));

		String fullName = filteredItems.get(position).getName();
		String firstName = fullName;
		try {
			// With no space, indexOf gives -1, substring throws and the catch keeps the full name.
			// "Abc Def" becomes "Abc", so with age "30" the row reads "Abc, 30".
			firstName = firstName.substring(0, fullName.indexOf(" "));
		} catch (Exception ex) {

		}
		holder.nameView.setText(firstName + ", "
				+ filteredItems.get(position).getAge());
		// Both present gives "occupation, country"; only one present shows that one alone; neither
		// hides the view. Occupation and country must not be null. A recycled row may come hidden.
		holder.descriptionView.setVisibility(View.VISIBLE);
		if (!filteredItems.get(position).getOccupation().equalsIgnoreCase("")
				&& !filteredItems.get(position).getCountry().equalsIgnoreCase("")) {
			holder.descriptionView.setText(filteredItems.get(position).getOccupation()
					+ ", " + filteredItems.get(position).getCountry());
		} else if (filteredItems.get(position).getOccupation().equalsIgnoreCase("")
				&& filteredItems.get(position).getCountry().equalsIgnoreCase("")) {
			holder.descriptionView.setVisibility(View.GONE);
		} else {
			holder.descriptionView
					.setText(filteredItems.get(position).getCountry().equalsIgnoreCase("") ? filteredItems
							.get(position).getOccupation() : filteredItems.get(position)
							.getCountry());
		}

		// Status 1 shows available and 3 shows busy. Any other value, or an id absent from
		// userStatuses, shows offline; for example, 2 gives the offline icon.
		if (AppConstants.userStatuses.get(filteredItems.get(position).getId()) != null) {
			if (AppConstants.userStatuses
					.get(filteredItems.get(position).getId()) == 1) {
				holder.onlineIcon
						.setBackgroundResource(R.drawable.available);
			} else if (AppConstants.userStatuses
					.get(filteredItems.get(position).getId()) == 3) {
				holder.onlineIcon.setBackgroundResource(R.drawable.busy);
			} else {
				holder.onlineIcon
						.setBackgroundResource(R.drawable.home_screen_offline_icon);
			}
		} else {
			holder.onlineIcon
					.setBackgroundResource(R.drawable.home_screen_offline_icon);
		}

		(holder.photo).setOnClickListener(new FavoriteClickListener(this));
		(holder.chatIcon).setOnClickListener(new OpenChatListener(this, position));

		// The photo and chat listeners are replaced on every bind, so a recycled view always opens
		// the chat for its current position.
		return convertView;
	}

}
