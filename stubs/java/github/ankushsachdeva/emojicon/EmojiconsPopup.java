// Stand-in for the emoji keyboard library's popup, not the real library: a popup window at the
// bottom of the given root view with a grid of emoji and a backspace key. It watches the root view
// to tell when the soft keyboard opens or closes and takes the keyboard's height.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

/**
 * Where the library has category tabs and recent emoji, this popup has one fixed page of 64 emoji
 * in 8 columns and a backspace key. It is 250 dp high until a keyboard is measured. Keyboard
 * tracking starts only after setSizeForSoftKeyboard adds a layout listener. That listener takes
 * the root view's height less the bottom of the visible frame, and counts anything over 150 dp as
 * an open keyboard. Each time the keyboard opens, the listener resizes the popup, fires
 * onKeyboardOpen once and shows any pending popup. When the keyboard closes, it fires
 * onKeyboardClose and cancels the pending show. A pending show with no keyboard falls back after
 * 300 ms, provided the root view is still attached.
 */
public class EmojiconsPopup extends PopupWindow {

    /** Called when the keyboard's backspace key is pressed. */
    public interface OnEmojiconBackspaceClickedListener {

        void onEmojiconBackspaceClicked(View view);
    }

    /** Told when the soft keyboard opens or closes. */
    public interface OnSoftKeyboardOpenCloseListener {

        /** Called when the soft keyboard opens, with its height in pixels. */
        void onKeyboardOpen(int keyboardHeight);

        /** Called when the soft keyboard closes. */
        void onKeyboardClose();
    }


    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F607,
            0x1F608, 0x1F609, 0x1F60A, 0x1F60B, 0x1F60C, 0x1F60D, 0x1F60E, 0x1F60F,
            0x1F610, 0x1F611, 0x1F612, 0x1F613, 0x1F614, 0x1F615, 0x1F616, 0x1F617,
            0x1F618, 0x1F619, 0x1F61A, 0x1F61B, 0x1F61C, 0x1F61D, 0x1F61E, 0x1F61F,
            0x1F620, 0x1F621, 0x1F622, 0x1F623, 0x1F624, 0x1F625, 0x1F626, 0x1F627,
            0x1F628, 0x1F629, 0x1F62A, 0x1F62B, 0x1F62C, 0x1F62D, 0x1F62E, 0x1F62F,
            0x1F630, 0x1F631, 0x1F632, 0x1F633, 0x1F634, 0x1F635, 0x1F636, 0x1F637,
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F496, 0x1F389, 0x1F525, 0x1F339,
    };

    private final View rootView;
    private final Context context;
    private EmojiconGridView.OnEmojiconClickedListener emojiconListener;
    private OnEmojiconBackspaceClickedListener backspaceListener;
    private OnSoftKeyboardOpenCloseListener keyboardListener;
    private boolean keyboardOpen;
    private boolean pendingOpen;

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        this.context = context;
        setContentView(createView());
        setBackgroundDrawable(new ColorDrawable(Color.rgb(0xEE, 0xEE, 0xEE)));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(dp(250));
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        emojiconListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        backspaceListener = listener;
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        keyboardListener = listener;
    }

    /** Shows the popup at the bottom of the root view. */
    public void showAtBottom() {
        pendingOpen = false;
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the popup over the soft keyboard once it opens; without a soft keyboard (none opens
     * within a moment) it shows at the bottom all the same.
     */
    public void showAtBottomPending() {
        if (keyboardOpen) {
            showAtBottom();
            return;
        }
        pendingOpen = true;
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingOpen && !isShowing() && rootView.getWindowToken() != null) {
                    showAtBottom();
                }
            }
        }, 300);
    }

    /** Whether the soft keyboard is open. */
    public boolean isKeyBoardOpen() {
        return keyboardOpen;
    }

    /** Starts watching the root view for the soft keyboard, sizing the popup to its height. */
    public void setSizeForSoftKeyboard() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = rootView.getRootView().getHeight() - visible.bottom;
                if (keyboardHeight > dp(150)) {
                    setHeight(keyboardHeight);
                    if (isShowing()) {
                        update(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
                    }
                    if (!keyboardOpen) {
                        keyboardOpen = true;
                        if (keyboardListener != null) {
                            keyboardListener.onKeyboardOpen(keyboardHeight);
                        }
                    }
                    if (pendingOpen) {
                        showAtBottom();
                    }
                } else if (keyboardOpen) {
                    keyboardOpen = false;
                    pendingOpen = false;
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardClose();
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        pendingOpen = false;
        super.dismiss();
    }

    private View createView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new EmojiAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (emojiconListener != null) {
                    emojiconListener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
                }
            }
        });
        layout.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView backspace = new TextView(context);
        backspace.setText("\u232B");
        backspace.setContentDescription("Backspace");
        backspace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        backspace.setGravity(Gravity.CENTER);
        backspace.setPadding(dp(16), dp(4), dp(16), dp(4));
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backspaceListener != null) {
                    backspaceListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        LinearLayout.LayoutParams backspaceParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backspaceParams.gravity = Gravity.END;
        layout.addView(backspace, backspaceParams);
        return layout;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private class EmojiAdapter extends BaseAdapter {

        private final Emojicon[] emojicons = new Emojicon[CODE_POINTS.length];

        EmojiAdapter() {
            for (int i = 0; i < CODE_POINTS.length; i++) {
                emojicons[i] = new Emojicon(CODE_POINTS[i]);
            }
        }

        @Override
        public int getCount() {
            return emojicons.length;
        }

        @Override
        public Object getItem(int position) {
            return emojicons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(context);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                view.setGravity(Gravity.CENTER);
                view.setPadding(0, dp(6), 0, dp(6));
            }
            view.setText(emojicons[position].getEmoji());
            return view;
        }
    }
}
