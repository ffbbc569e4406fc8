/*
 * Shows a list of rooms, one label per row. getView reuses inflated rows through a RoomViewHolder
 * stored in the view's tag. Counts and items come from the rooms list passed in.
 */
package com.solmeren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solmeren.bean.ItemInfo;
import com.solmeren.chattingapp.AppConstants;
import com.solmeren.utils.ComplexPreferences;
import com.shongi.chat.R;

import java.util.ArrayList;

public class RoomListAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<ItemInfo> rooms;
    private ComplexPreferences prefs;
    private String myId;

    public RoomListAdapter(Context context, ArrayList<ItemInfo> rooms) {
        // The superclass gets chat_list_item, but getView inflates room_list_item. The overrides
        // read rooms, so the superclass list stays unused.
        super(context, R.layout.chat_list_item);
        this.context = context;
        this.rooms = rooms;
        prefs = ComplexPreferences.getComplexPreferences(context, AppConstants
                .userInfoPreferenceName, Context.MODE_PRIVATE);
        myId = prefs.getObject(AppConstants.idKey, String.class);
        prefs = ComplexPreferences.getComplexPreferences(context, AppConstants.chatListImagePreferenceName, Context.MODE_PRIVATE);
    }

    public ItemInfo getRoom(int i) {
        return rooms.get(i);
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int i) {
        return getRoom(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RoomViewHolder rh;
        // A row is inflated and its name view found only when no recycled view is passed in.
        if (convertView == null) {
            rh = new RoomViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.room_list_item, null);
            rh.roomName = (TextView) convertView.findViewById(R.id.room_name);
            convertView.setTag(rh);
        } else {
            rh = (RoomViewHolder) convertView.getTag();
        }
        rh.roomName.setText(getRoom(position).label);
        return convertView;
    }
}
