/*
 * Inserts a clicked emoji into the chat input at the cursor, replacing any selected text.
 */
package com.solmeren.chattingapp;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

class EmojiSelectListener implements EmojiconGridView.OnEmojiconClickedListener {
    final ChatActivity activity;

    EmojiSelectListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {

        // A missing input view or emoji leaves the text unchanged.
        if (activity.chatInput == null || emojicon == null) {
            return;
        }

        int start = activity.chatInput.getSelectionStart();
        int end = activity.chatInput.getSelectionEnd();
        // A negative selection start means the field has no cursor, so the emoji goes at the end.
        if (start < 0) {
            activity.chatInput.append(emojicon.getEmoji());
        } else {
            // Min and max order the bounds, because a selection dragged backwards has its start
            // after its end; start 7 and end 3 replace characters 3 to 7.
            activity.chatInput.getText().replace(Math.min(start, end),
                    Math.max(start, end), emojicon.getEmoji(), 0,
                    emojicon.getEmoji().length());
        }

    }
}
