package com.solmeren.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.shongi.chat.R;
import com.squareup.picasso.Callback;

/**
 * Picasso callback for avatars fetched by ProfilePicLoader.
 */
class ProfileFallbackCallback implements Callback {
    final ProfilePicLoader loader;

    ProfileFallbackCallback(ProfilePicLoader profilePicLoader) {
        this.loader = profilePicLoader;
    }

    @Override
    public void onSuccess() {
        // onSuccess() shows the avatar and hides the spinner.
        loader.avatar.setVisibility(View.VISIBLE);
        loader.progress.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // Context.getDrawable(int) needs API level 21 or later. onError() puts the launcher icon in the
        // avatar, shows it and hides the spinner.
        loader.avatar.setVisibility(View.VISIBLE);
        loader.progress.setVisibility(View.GONE);
        Drawable drawable = loader.owner.context.getDrawable(R.drawable.ic_launcher);
        loader.avatar.setImageDrawable(drawable);
    }
}
