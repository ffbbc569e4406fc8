/*
 * Checks that MemberListAdapter, when it rebinds a recycled row to a member whose picture is
 * empty, shows the loading placeholder instead of the image the row already held. The test first
 * lets row 0 load Pat's remote picture. It then hands that same row back to getView for Quinn and
 * reads which drawable resource the row's image view ends up with.
 */
package com.solmeren.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.shongi.chat.R;
import com.solmeren.bean.Member;
import com.solmeren.host.AndroidHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group members' rows: a recycled row drops the picture of the member it showed before. */
@RunWith(RobolectricTestRunner.class)
public class MemberListAdapterTest {
    private static final String PICTURE = "http://127.0.0.1:18080/thumbnails/chatTips001.png";
    /**
     * Drives the main looper and background work that runUntil waits on; tearDown closes it after
     * each test.
     */
    private final AndroidHost host = new AndroidHost();

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Returns the resource id that the row's image drawable was created from, or 0 when the image
     * view has no drawable at all.
     */
    private static int picture(View row) {
        Drawable drawable = ((ImageView) row.findViewById(R.id.memberIv)).getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void aRecycledRowWithoutPictureShowsThePlaceholder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MemberListAdapter adapter = new MemberListAdapter(activity, new ArrayList<>(Arrays.asList(
                new Member("Pat", "1", PICTURE), new Member("Quinn", "2", ""))));
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Waits up to 10000 ms until row 0 shows a drawable that is neither empty nor the
        // placeholder, meaning Pat's picture has been set.
        assertTrue(host.runUntil(() -> list.getChildCount() > 0 && picture(list.getChildAt(0)) != 0
                && picture(list.getChildAt(0)) != R.drawable.loading_placeholder, 10000));
        // Passing row 0 as the convertView makes the adapter reuse Pat's row for position 1,
        // Quinn, whose picture string is empty.
        View row = adapter.getView(1, list.getChildAt(0), list);
        assertEquals(R.drawable.loading_placeholder, picture(row));
    }
}
