/*
 * Holds the views of one drawer row so they are looked up once. Header rows fill profilePic,
 * userName and viewProfile, and item rows fill the others.
 */
package com.solmeren.adapter;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

class DrawerViewHolder {
    final NavigationDrawerAdapter adapter;

    DrawerViewHolder(NavigationDrawerAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView icon;
    ImageView profilePic;
    TextView title;
    TextView userName;
    TextView viewProfile;
    TextView counter;
    ToggleButton toggle;

}
