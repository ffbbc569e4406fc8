package com.solmeren.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solmeren.adapter.MemberListAdapter;
import com.solmeren.bean.Member;
import com.solmeren.chattingapp.GroupChatActivity;
import com.shongi.chat.R;

import java.util.ArrayList;

/**
 * Lists the room's members with their pictures in a dialog. The list is shared with the caller,
 * so it shows whatever the caller has put into it when the dialog opens.
 */
public class ShowMemberFragment extends DialogFragment {

	private ArrayList<Member> members = new ArrayList<Member>();

	/**
	 * Used when the system recreates the dialog; it then shows an empty list.
	 */
	public ShowMemberFragment() {
	}

	public ShowMemberFragment(GroupChatActivity activity, ArrayList<Member> members) {
		this.members = members;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_member, container,
				false);
		ListView memberList = (ListView) view.findViewById(R.id.member_list);
		memberList.setAdapter(new MemberListAdapter(getActivity(), members));
		return view;
	}
}
