// Stand-in for the emoji keyboard library's soft keyboard open / close listener, not the real
// library.
package github.ankushsachdeva.emojicon;

public interface r {

    /** Called when the soft keyboard opens, with its height in pixels. */
    void a(int keyboardHeight);

    /** Called when the soft keyboard closes. */
    void a();
}
