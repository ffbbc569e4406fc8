/*
 * Binds Member objects from the caller's list to rows that show a name and a picture, and reuses
 * each inflated view through a MemberViewHolder in its tag. The ArrayAdapter superclass is built
 * with no items, so the count and item lookups are overridden to read the members list instead.
 */
package com.solmeren.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeren.bean.Member;
import com.shongi.chat.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MemberListAdapter extends ArrayAdapter {

	private Context context;
	private ArrayList<Member> members;

	public MemberListAdapter(Context context, ArrayList<Member> members) {
		// Only the layout reaches the superclass, which holds no items of its own. Item ids fall
		// back to ArrayAdapter's default, the position.
		super(context, R.layout.member_list_item);
		this.context = context;
		this.members = members;
	}

	public Member getMember(int index) {
		return members.get(index);
	}

	/**
	 * The row count comes from members, not from the superclass's empty storage.
	 */
	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Member member = members.get(position);
		MemberViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.member_list_item, parent,
					false);
			holder = new MemberViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.memberImage = (ImageView) convertView
					.findViewById(R.id.memberIv);

			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}

		holder.nameView.setText(member.getName());
		// Loads only for a non-empty URL; otherwise a recycled row's load is cancelled and the
		// placeholder shown.
		if (!TextUtils.isEmpty(member.getImageUrl())) {
			// After each successful load, MemberImageCallback refreshes the whole list.
			Picasso.with(context).load(member.getImageUrl()).fit().centerCrop()
					.into(holder.memberImage, new MemberImageCallback(this));
		} else {
			Picasso.with(context).cancelRequest(holder.memberImage);
			holder.memberImage.setImageResource(R.drawable.loading_placeholder);
		}
		return convertView;
	}

}
