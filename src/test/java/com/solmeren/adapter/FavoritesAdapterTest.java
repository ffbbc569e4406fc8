package com.solmeren.adapter;

import android.app.Activity;

import com.solmeren.bean.HomeScreenCardUserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The favourites search: it matches the first name only, in any case; an empty search shows all. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesAdapterTest {

    private static String shown(FavoritesAdapter adapter) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.append(((HomeScreenCardUserInfoBean) adapter.getItem(i)).getId());
        }
        return ids.toString();
    }

    @Test
    public void searchMatchesFirstNamesIgnoringCase() {
        ArrayList<HomeScreenCardUserInfoBean> items = new ArrayList<>();
        for (String name : new String[]{"Anna Maria", "Jan", "Maria Lopez"}) {
            items.add(new HomeScreenCardUserInfoBean(String.valueOf(items.size() + 1), name, "", "30", "", "", "", "",
                    new ArrayList<String>()));
        }
        FavoritesAdapter adapter = new FavoritesAdapter(Robolectric.buildActivity(Activity.class).get(), items, null);
        adapter.filter("AN");
        assertEquals("12", shown(adapter));
        adapter.filter("lopez");
        assertEquals("", shown(adapter));
        adapter.filter("");
        assertEquals("123", shown(adapter));
    }
}
