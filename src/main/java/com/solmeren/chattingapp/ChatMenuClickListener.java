/*
 * Opens a popup menu anchored at the tapped view whenever it is clicked. The menu depends on the
 * chat activity's blocked flag, and item clicks go to a ChatMenuItemClickListener built from this
 * listener.
 */
package com.solmeren.chattingapp;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.shongi.chat.R;

class ChatMenuClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ChatMenuClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(activity, v);
        // An unblocked peer gets the full chat menu; a blocked peer gets only the unblock menu.
        popupMenu.getMenuInflater().inflate(!activity.blocked?R.menu
                .menu_chattingfrag:R.menu.menu_unblock, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new ChatMenuItemClickListener(this));
        popupMenu.show();
    }
}
