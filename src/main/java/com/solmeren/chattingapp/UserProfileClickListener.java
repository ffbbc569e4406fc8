/*
 * Opens the public profile of the user shown in a view, looked up in homeScreenCards by the index
 * stored as the view's tag. It copies the name, age, occupation, country and city into a Bundle,
 * plus an image list under ImagesArray. The tag is read from the view passed to the constructor,
 * not from the clicked view. The same steps run for a card tap in UserCardTouchListener.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

class UserProfileClickListener implements android.view.View.OnClickListener {
    final HomeActivity homeActivity;
    final View userView;

    UserProfileClickListener(HomeActivity activity, View view) {
        homeActivity = activity;
        userView = view;
    }

    @Override
    public void onClick(View view) {
        // Any exception, such as a null or non-numeric tag, is swallowed, so a click either opens
        // the profile or does nothing.
        try {
            // A tag at or past the end of the list, for example 3 with 3 cards, ends the click
            // with nothing opened.
            if (Integer.parseInt(userView.getTag().toString()) >= AppConstants.homeScreenCards
                    .size()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle
                    .putString("name", AppConstants.homeScreenCards.get(
                            Integer.parseInt(userView.getTag().toString())).getName());
            bundle
                    .putString("age", AppConstants.homeScreenCards.get(
                            Integer.parseInt(userView.getTag().toString())).getAge());
            bundle
                    .putString("occupation", AppConstants.homeScreenCards
                            .get(Integer.parseInt(userView.getTag().toString())).getOccupation());
            bundle
                    .putString("country", AppConstants.homeScreenCards.get(
                            Integer.parseInt(userView.getTag().toString())).getCountry());
            bundle
                    .putString("city", AppConstants.homeScreenCards.get(
                            Integer.parseInt(userView.getTag().toString())).getCity());
            ArrayList<String> arraylist = AppConstants.homeScreenCards.get(Integer
                    .parseInt(userView.getTag().toString())).getImages();
            // The main image is prepended only when absent, so it never appears twice; for
            // example, [b, c] with main image a becomes [a, b, c].
            if (!arraylist.contains(
                    AppConstants.homeScreenCards.get(Integer
                            .parseInt(userView.getTag().toString())).getImage())) {
                arraylist.add(0,
                        AppConstants.homeScreenCards.get(Integer
                                .parseInt(userView.getTag().toString())).getImage());
            }
            bundle.putSerializable("ImagesArray", arraylist);
            Intent intent = new Intent(homeActivity, PublicProfileActivity.class);
            intent.putExtras(bundle);
            homeActivity.startActivity(intent);
        } catch (Exception exception) {
        }
    }
}
