/*
 * Caches one member row's name and picture views.
 */
package com.solmeren.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MemberViewHolder {
	TextView nameView;
	ImageView memberImage;
}
