/*
 * Checks the favourites screen: the list loaded from the web API, the local favourites store it
 * fills, row recycling in FavoritesAdapter, first-name search, and the chat button on a row.
 * Favourites are added directly through the web API before the screen opens, and rows are read by
 * building fresh views from the list's adapter. Each test starts from HomeJobTest.reset(true) and
 * closes the host afterwards.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.shongi.chat.R;
import com.solmeren.adapter.FavoritesAdapter;
import com.solmeren.bean.HomeScreenCardUserInfoBean;
import com.solmeren.config.AppConfig;
import com.solmeren.host.AndroidHost;
import com.solmeren.utils.JSONParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: the favourites screen: the list from the web API, the local copy, search and chat. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobTest {
    private final AndroidHost host = new AndroidHost();

    @Before
    public void setUp() {
        // Every test starts from the same reset state that the home tests use.
        HomeJobTest.reset(true);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Marks other as a favourite of me through the web API, bypassing the app's own star.
     */
    private static void addFavourite(String me, String other) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addfavourite");
        params.put("user_id", me);
        params.put("user_fav_id", other);
        new JSONParser().makeHttpRequest(AppConfig.apiUrl, params);
    }

    /**
     * Builds a new row for the position, with no view to reuse, and returns its name text, for
     * example "Anna, 25".
     */
    private static String row(FavoriteActivity favorites, int position) {
        View row = favorites.favoritesList.getAdapter().getView(position, null, favorites.favoritesList);
        return ((TextView) row.findViewById(R.id.favorite_screen_card_user_name)).getText().toString();
    }

    @Test
    public void aRecycledRowShowsTheNextUsersDescription() throws Exception {
        AndroidHost.signUp("Fav Rows", true);
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ArrayList<HomeScreenCardUserInfoBean> users = new ArrayList<>();
        users.add(new HomeScreenCardUserInfoBean("1", "Ann", "", "30", "", "", "", "", null));
        users.add(new HomeScreenCardUserInfoBean("2", "Bo", "", "31", "Nurse", "", "", "", null));
        FavoritesAdapter adapter = new FavoritesAdapter(favorites, users, favorites.fragmentManager);
        View row = adapter.getView(0, null, favorites.favoritesList);
        TextView description = (TextView) row.findViewById(R.id.favorite_screen_card_user_description);
        // Ann's description is empty, so her row hides that field.
        assertEquals(View.GONE, description.getVisibility());
        // Ann's row is passed back as the view to reuse for Bo. It must show again with Bo's
        // "Nurse" and must not stay hidden.
        adapter.getView(1, row, favorites.favoritesList);
        assertEquals(View.VISIBLE + " Nurse", description.getVisibility() + " " + description.getText());
    }

    @Test
    public void listsFavouritesSearchesByFirstNameAndOpensAChat() throws Exception {
        String me = AndroidHost.signUp("Fav Me", true);
        String anna = AndroidHost.signUp("Anna Maria", false);
        String bob = AndroidHost.signUp("Bob Stone", false);
        ProfileJobTest.setPictures(anna);
        addFavourite(me, anna);
        addFavourite(me, bob);
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Favourites arrive from the web API, so the test waits until both are listed.
        assertTrue(host.runUntil(() -> favorites.favoritesList.getAdapter().getCount() == 2, 10000));
        // Rows show the first name and age; both sign-ups appear with age 25.
        assertEquals("Anna, 25", row(favorites, 0));
        assertEquals("Bob, 25", row(favorites, 1));
        // The loaded list is also written to the local favourites store.
        assertTrue(favorites.favoritesDatabase.isFavourite(anna));
        assertTrue(favorites.favoritesDatabase.isFavourite(bob));

        SearchView search = (SearchView) favorites.actionBarView.findViewById(R.id.searchViewfav);
        // Search ignores case and matches first names only. "bO" finds Bob, "stone" (his last
        // name) finds nobody, and an empty query brings both back.
        search.setQuery("bO", false);
        assertEquals(1, favorites.favoritesList.getAdapter().getCount());
        assertEquals("Bob, 25", row(favorites, 0));
        search.setQuery("stone", false);
        assertEquals(0, favorites.favoritesList.getAdapter().getCount());
        search.setQuery("", false);
        assertEquals(2, favorites.favoritesList.getAdapter().getCount());
        search.setQuery("BO", false);
        // With the list filtered to Bob, the chat icon on row 0 opens ChatActivity with Bob's id
        // and full name.
        favorites.favoritesList.getAdapter().getView(0, null, favorites.favoritesList)
                .findViewById(R.id.favorite_screen_chat_iv).performClick();
        Intent chat = shadowOf(favorites).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob, chat.getStringExtra("id"));
        assertEquals("Bob Stone", chat.getStringExtra("name"));
    }
}
