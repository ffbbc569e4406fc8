/*
 * Feeds the navigation drawer list. Position 0 is a header with the user's picture and name, and
 * each later position is a row with the icon and title of its DrawerItemBean. Each position is its
 * own view type, so a row is inflated and filled once and then reused unchanged. The header reads
 * the name and picture URL from stored preferences and sizes the picture by display width. The
 * holder field is shared across calls and ends up pointing at whichever row was bound last.
 */
package com.solmeren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmeren.bean.DrawerItemBean;
import com.solmeren.callback.EmptyCallback;
import com.solmeren.chattingapp.AppConstants;
import com.solmeren.utils.ComplexPreferences;
import com.shongi.chat.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends BaseAdapter {
    /**
     * Overwritten on every getView call; only each view's tag ties a holder to its row.
     */
    DrawerViewHolder holder = null;

    private Context context;
    private ArrayList<DrawerItemBean> drawerItems;
    private EmptyCallback settings;

    public NavigationDrawerAdapter(Context context,
            ArrayList<DrawerItemBean> drawerItems, EmptyCallback settings) {
        this.context = context;
       
        this.drawerItems = drawerItems;
        this.settings = settings;
    }

    @Override
    public int getCount() {
        return drawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return drawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Each position is its own view type, so a list recycles a row only for its own position. */
    @Override
    public int getViewTypeCount() {
        // drawerItems must not be empty when the adapter is set on a ListView, because a ListView
        // needs at least one view type.
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Layout, sizes and content are set only when inflating. A recycled view, which is always
        // this position's own, is returned as it is, with its holder taken from the tag.
        if (view == null) {
            holder = new DrawerViewHolder(this);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The header does not read drawerItems.get(0); its content comes from preferences.
            if (position == 0) {
                view = inflater.inflate(R.layout.navigation_drawer_header_row,
                        null);
                holder.profilePic = (ImageView) view
                        .findViewById(R.id.ProfilePic);

                // The cast requires context to be an Activity. Widths are raw display pixels:
                // 320–479 gives 86, 480–719 gives 145, 720–1079 gives 227, 1080 or more gives 218,
                // and anything under 320 falls back to 145. For example, a 1080-wide display sets
                // the picture to 218x218.
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

                if (display.getWidth() >= 320 && display.getWidth() < 480) {
                    holder.profilePic
                            .getLayoutParams().height = 86;
                    holder.profilePic
                            .getLayoutParams().width = 86;
                } else if (display.getWidth() >= 480
                        && display.getWidth() < 720) {
                    holder.profilePic
                            .getLayoutParams().height = 145;
                    holder.profilePic
                            .getLayoutParams().width = 145;
                } else if (display.getWidth() >= 720
                        && display.getWidth() < 1080) {
                    holder.profilePic
                            .getLayoutParams().height = 227;
                    holder.profilePic
                            .getLayoutParams().width = 227;
                } else if(display.getWidth() >= 1080){
                    holder.profilePic
                            .getLayoutParams().height = 218;
                    holder.profilePic
                            .getLayoutParams().width = 218;
                } else {
                    holder.profilePic
                            .getLayoutParams().height = 145;
                    holder.profilePic
                            .getLayoutParams().width = 145;
                }

                holder.userName = (TextView) view
                        .findViewById(R.id.tvUserName);
                holder.viewProfile = (TextView) view
                        .findViewById(R.id.tvUserviewprofile);

                // fetch data
                ComplexPreferences localPrefs = ComplexPreferences
                        .getComplexPreferences(context, AppConstants.userInfoPreferenceName,
                                Context.MODE_PRIVATE);
                String email = localPrefs.getObject(AppConstants.emailKey,
                        String.class);
                String name = localPrefs.getObject(AppConstants.nameKey,
                        String.class);
                // The picture URL is stored under "current_pic". The placeholder shows while it
                // loads and the launcher icon shows if loading fails.
                String thumbnailUrl = localPrefs.getObject(
                        "current_pic", String.class);

                Picasso.with(context)
                        .load(thumbnailUrl).placeholder(R.drawable.loading_placeholder)
                        .fit().error(R.drawable.ic_launcher)
                        .into(holder.profilePic);

                holder.userName.setText(name);

            } else {
                view = inflater.inflate(R.layout.drawer_list_item, null);
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.counter = (TextView) view.findViewById(R.id.counter);
                holder.toggle = (ToggleButton) view
                        .findViewById(R.id.toggle);

                // Only the icon and title are set from this position's item.
                holder.icon.setImageResource(drawerItems.get(position)
                        .getIconResId());
                holder.title.setText(drawerItems.get(position).getTitle());

            }

            // The tag lets the else branch recover this row's holder when the view is recycled.
            view.setTag(holder);
        } else {
            holder = (DrawerViewHolder) view.getTag();
        }

        return view;
    }

}
