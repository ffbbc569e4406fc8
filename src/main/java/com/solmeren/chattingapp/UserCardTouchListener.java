/*
 * Drives the swipeable user cards on the home screen. On each touch it records raw coordinates in
 * the activity, drags and tilts the card while the finger moves, and stores the gesture's
 * direction in the activity's swipeDirection. On release, a card with no direction snaps back, and
 * if it was not dragged it opens the public profile of the user whose index is in the card's tag.
 * A card swiped out left or right is removed from both the view holder and homeScreenCards, and an
 * empty holder starts a new search.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

class UserCardTouchListener implements android.view.View.OnTouchListener {
    final HomeActivity homeActivity;
    final View cardView;
    /**
     * Set by move events. A release with no direction while this is still false is treated as a
     * tap that opens the profile.
     */
    boolean moved;
    int startX;
    /**
     * The card's Y position when the listener was created; a snap-back restores the card to it.
     */
    int startY;

    UserCardTouchListener(HomeActivity activity, View view) {
        homeActivity = activity;
        cardView = view;
        moved = false;
        startX = (int) cardView.getX();
        startY = (int) cardView.getY();
    }

    // swipeDirection: 0 = snap back / open profile, 1 = swiped out left, 2 = swiped out right
    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Raw screen coordinates are used so values stay comparable while the card moves under the
        // finger.
        homeActivity.touchX = (int) motionevent.getRawX();
        homeActivity.touchY = (int) motionevent.getRawY();
        int i = motionevent.getAction();
        // Other actions are consumed with no effect.
        switch (i) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts as an undirected tap. The down point is kept so that later
                // moves can offset the card by the distance travelled.
                moved = false;
                homeActivity.downX = (int) motionevent.getRawX();
                homeActivity.downY = (int) motionevent.getRawY();
                homeActivity.swipeDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                homeActivity.touchX = (int) motionevent.getRawX();
                homeActivity.touchY = (int) motionevent.getRawY();
                // The card's X becomes the finger's offset from the down point; for example, down
                // at 500 and now at 380 puts X at -120.
                cardView.setX(homeActivity.touchX - homeActivity.downX);
                cardView.setY(homeActivity.touchY - homeActivity.downY);
                if (homeActivity.touchX < homeActivity.halfScreenWidth) {
                    // The tilt is proportional to the distance from screen centre; for example,
                    // halfScreenWidth 540 and touchX 340 give about -19.6 degrees.
                    cardView.setRotation((float) (0.098174770424681012D * (double) (homeActivity.touchX - homeActivity.halfScreenWidth)));
                    // Both conditions must hold. With halfScreenWidth 540, x must be below 270 and
                    // below about 245.5, so the second bound is the one that decides.
                    if (homeActivity.touchX < homeActivity.halfScreenWidth / 2 &&
                            homeActivity.touchX < (double) homeActivity.halfScreenWidth / 2.2D) {
                        homeActivity.swipeDirection = 1;
                        moved = true;
                        break;
                    }
                    // A point between the left threshold and the centre does not count as a swipe
                    // yet.
                    homeActivity.swipeDirection = 0;
                    moved = true;
                    break;
                }
                cardView.setRotation((float) (0.098174770424681012D * (double) (homeActivity.touchX - homeActivity.halfScreenWidth)));
                // The right threshold mirrors the left one: with screenWidth 1080 and
                // halfScreenWidth 540, x must exceed 810 and also about 834.5.
                if (homeActivity.touchX > homeActivity.halfScreenWidth +
                        homeActivity.halfScreenWidth / 2 &&
                        homeActivity.touchX > (double) homeActivity.screenWidth - (double) homeActivity.halfScreenWidth / 2.2D) {
                    homeActivity.swipeDirection = 2;
                    break;
                }
                homeActivity.swipeDirection = 0;
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
                homeActivity.touchX = (int) motionevent.getRawX();
                homeActivity.touchY = (int) motionevent.getRawY();
                // The direction comes from the last move event, so dragging back toward the centre
                // before lifting cancels a swipe.
                if (homeActivity.swipeDirection == 0) {
                    homeActivity.renderCards();
                    // The snap-back puts the card at X 40 with its original Y and no tilt.
                    cardView.setX(40F);
                    cardView.setY(startY);
                    cardView.setRotation(0.0F);
                    // Only a touch with no movement counts as a tap and opens the profile.
                    if (!moved) {
                        try {
                            // The tag holds the card's index into homeScreenCards. An index at or
                            // past the end, such as tag 5 with 5 cards, ends the tap without
                            // opening anything.
                            if (Integer.parseInt(cardView.getTag().toString()) >= AppConstants.homeScreenCards.size()) {
                                return true;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("name", AppConstants.homeScreenCards.
                                    get(Integer.parseInt(cardView.getTag().toString())).getName());
                            bundle.putString("age", AppConstants.homeScreenCards.
                                    get(Integer.parseInt(cardView.getTag().toString())).getAge());
                            bundle.putString("occupation", AppConstants.homeScreenCards.
                                    get(Integer.parseInt(cardView.getTag().toString())).getOccupation());
                            bundle.putString("country", AppConstants.homeScreenCards.
                                    get(Integer.parseInt(cardView.getTag().toString())).getCountry());
                            bundle.putString("city", AppConstants.homeScreenCards.
                                    get(Integer.parseInt(cardView.getTag().toString())).getCity());
                            ArrayList<String> arraylist = AppConstants.homeScreenCards.get(Integer.parseInt(cardView.getTag().toString())).getImages();
                            // The main image is put first when the image list lacks it, so it
                            // leads the gallery.
                            if (!arraylist.contains(AppConstants.homeScreenCards.get(Integer.parseInt(cardView.getTag().toString())).getImage())) {
                                arraylist.add(0, AppConstants.homeScreenCards.get(Integer.parseInt(cardView.getTag().toString())).getImage());
                            }
                            bundle.putSerializable("ImagesArray", arraylist);
                            Intent intent = new Intent(homeActivity, PublicProfileActivity.class);
                            intent.putExtras(bundle);
                            homeActivity.startActivity(intent);
                        } catch (Exception exception) {
                            // Any failure, such as a non-numeric tag, ends the touch without
                            // opening anything.
                            return true;
                        }
                    }
                } else if (homeActivity.swipeDirection == 1) {
                    // The card is removed only while its tag is a valid index; then both the view
                    // and the list entry at that index are dropped.
                    if (Integer.parseInt("" + cardView.getTag()) < AppConstants.homeScreenCards.size()) {
                        homeActivity.cardViewHolder.removeView(cardView);
                        AppConstants.homeScreenCards.remove(Integer.
                                parseInt("" + cardView.getTag()));
                    } else {
                        Integer.parseInt("" + cardView.getTag());
                    }
                    // Once the last card is gone, finishedStacks goes up by one and a new search
                    // starts.
                    if (homeActivity.cardViewHolder.getChildCount() < 1) {
                        homeActivity.finishedStacks = homeActivity.finishedStacks + 1;
                        homeActivity.startSearch();
                    }
                } else if (homeActivity.swipeDirection == 2) {
                    // A right swipe discards the card the same way a left swipe does.
                    if (Integer.parseInt("" + cardView.getTag()) < AppConstants.homeScreenCards.size()) {
                        homeActivity.cardViewHolder.removeView(cardView);
                        AppConstants.homeScreenCards.remove(Integer.
                                parseInt("" + cardView.getTag()));
                    }
                    if (homeActivity.cardViewHolder.getChildCount() < 1) {
                        homeActivity.finishedStacks = homeActivity.finishedStacks + 1;
                        homeActivity.startSearch();
                    }
                }
                break;
        }
        // Returning true consumes every event, so the card keeps receiving the rest of the
        // gesture.
        return true;
    }
}
