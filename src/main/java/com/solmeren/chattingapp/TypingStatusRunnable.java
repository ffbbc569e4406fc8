package com.solmeren.chattingapp;

/**
 * Appends " typing..." to the name; failures leave the title unchanged.
 */
class TypingStatusRunnable implements Runnable
{
    final ChatActivity activity;

    TypingStatusRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.titleName.setText(activity.displayName + " typing...");
        } catch (Exception e) {

        }
    }
}
