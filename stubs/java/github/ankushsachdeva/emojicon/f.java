// Stand-in for the emoji keyboard library's emoji click listener, not the real library.
package github.ankushsachdeva.emojicon;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public interface f {

    /** Called with the emoji picked on the keyboard. */
    void a(Emojicon emojicon);
}
