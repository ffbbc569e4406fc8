/*
 * Puts a picked emoji into the group chat's text field at the cursor, replacing any selected text.
 */
package com.solmeren.chattingapp;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

class EmojiInsertListener implements EmojiconGridView.OnEmojiconClickedListener {
    final GroupChatActivity chatActivity;

    EmojiInsertListener(GroupChatActivity activity) {
        chatActivity = activity;
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // A missing field or a missing emoji makes the click a no-op.
        if (chatActivity.chatText != null && emojicon != null) {
            int selectionStart = chatActivity.chatText.getSelectionStart();
            int selectionEnd = chatActivity.chatText.getSelectionEnd();
            // A negative selection start means there is no cursor position, so the emoji is
            // appended at the end.
            if (selectionStart < 0) {
                chatActivity.chatText.append(emojicon.getEmoji());
            } else {
                // min and max order the bounds because a selection can run backwards; for example,
                // start 7 and end 3 replace characters 3 to 7. With no selection both values equal
                // the cursor position, so this becomes a plain insert.
                chatActivity.chatText.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd),
                        emojicon.getEmoji(), 0, emojicon.getEmoji().length());
            }
        }
    }
}
