/*
 * Supplies ViewPager pages that each show one image from a URL list, with the count capped at
 * four. instantiateItem inflates a page, starts a Picasso load scaled inside width by height, adds
 * the page to the container and returns the view itself as the page key. destroyItem and
 * isViewFromObject cast that key to RelativeLayout, so the pager_row root must be one.
 */
package com.solmeren.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.shongi.chat.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    int count, width, height;
    ArrayList<String> titles = new ArrayList<>();
    Context context;

    public ImagePagerAdapter(ArrayList<String> titles, Context context, int width, int height) {
        this.titles = titles;
        this.context = context;
        this.width = width;
        this.height = height;
        // Six URLs give four pages, and two URLs give two.
        this.count = Math.min(4, titles.size());
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the page's URL string itself.
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Not attached here, because addView below attaches it, and attaching twice would throw.
        View itemView = inflater.inflate(R.layout.pager_row, container,
                false);

        ImageView image = (ImageView) itemView.findViewById(R.id.pager_row_iv);
        ProgressBar progress = (ProgressBar) itemView.findViewById(R.id
                .profile_pics_image_progressbar);

        // A null or empty URL skips the load, leaving the image and spinner as the layout sets
        // them.
        if (!TextUtils.isEmpty(titles.get(position))) {
            Picasso.with(context).load(titles.get(position)).resize(width, height).centerInside().into(image, new PagerImageCallback
                    (this,image,progress));
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }
}
