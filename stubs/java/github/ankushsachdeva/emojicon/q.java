// Stand-in for the emoji keyboard library's backspace listener, not the real library.
package github.ankushsachdeva.emojicon;

import android.view.View;

public interface q {

    /** Called when the keyboard's backspace key is pressed. */
    void a(View view);
}
