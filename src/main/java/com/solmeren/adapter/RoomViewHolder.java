/*
 * Holds a room row's name view so recycled rows skip the lookup.
 */
package com.solmeren.adapter;

import android.widget.TextView;

class RoomViewHolder {

    TextView roomName;
}
