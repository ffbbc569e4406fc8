// Stand-in for the emoji keyboard library's EmojiconGridView, not the real library: only its emoji
// click listener.
package github.ankushsachdeva.emojicon;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiconGridView {

    private EmojiconGridView() {
    }

    public interface OnEmojiconClickedListener {

        /** Called with the emoji picked on the keyboard. */
        void onEmojiconClicked(Emojicon emojicon);
    }
}
