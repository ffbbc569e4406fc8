package com.solmeren.chattingapp;

/**
 * Shows the plain display name, which removes the typing suffix.
 */
class TitleUpdateRunnable implements Runnable {
    final ChatActivity activity;

    TitleUpdateRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.titleName.setText(activity.displayName);
        } catch (Exception e) {

        }
    }
}
