/*
 * Tests of VideoActivity. The first opens it from home and expects the channel's videos, newest
 * first, in a RecyclerView with the progress dialog gone; a tap on a card must start an
 * ACTION_VIEW intent for that video's YouTube watch URL. The second points AppConfig.videoApiUrl
 * first at a closed port and then at a local server that answers 403. In both cases the dialog
 * must close and the list must stay empty. AppConfig.videoApiUrl is static, so the test class
 * saves it at construction and restores it after each test.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.shongi.chat.R;
import com.solmeren.config.AppConfig;
import com.solmeren.host.AndroidHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J18: the videos screen, opened from home, with the channel's videos newest first. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    private final AndroidHost host = new AndroidHost();
    private final String videoApiUrl = AppConfig.videoApiUrl;

    @After
    public void tearDown() {
        AppConfig.videoApiUrl = videoApiUrl;
        host.close();
    }

    @Test
    public void homeOpensVideosNewestFirstAndATapPlaysOne() throws Exception {
        AndroidHost.signUp("Vid Eo", true);
        // homeScreenCards is static and shared between tests, so it is emptied before home is
        // built.
        AppConstants.homeScreenCards.clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_videos_tv).performClick();
        // openNext builds the activity that the click started, which must be VideoActivity for the
        // cast to hold.
        VideoActivity videos = (VideoActivity) host.openNext(home);
        RecyclerView list = videos.findViewById(R.id.rv);
        // Only laid-out rows are children, so the test waits for at least two before it reads
        // titles.
        assertTrue(host.runUntil(() -> list.getChildCount() >= 2, 10000));
        assertFalse(videos.progressDialog.isShowing());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Privacy and presence", "Blocking a user"), titles.subList(0, 2));
        // The adapter holds seven videos, although fewer rows may be laid out.
        assertEquals(7, list.getAdapter().getItemCount());

        // The tap goes to the second row's card view, and its intent must carry that video's watch
        // URL.
        list.getChildAt(1).findViewById(R.id.cv).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://www.youtube.com/watch?v=chatTips006", play.getDataString());
    }

    @Test
    public void searchDownOrAnErrorStatusLeavesAnEmptyListWithoutTheDialog() throws Exception {
        AndroidHost.signUp("Vid Down", true);
        // Port 0 lets the system choose a free port. Every path answers 403 with an error JSON
        // body.
        HttpServer quota = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        quota.createContext("/", exchange -> {
            byte[] body = "{\"error\": {\"code\": 403, \"message\": \"quota exceeded\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(403, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        quota.start();
        try {
            // Port 1 on the loopback address refuses connections, while the local server answers
            // with an error status. Each URL gets its own activity, whose dialog must close within
            // 5 s with an empty adapter.
            for (String url : new String[]{"http://127.0.0.1:1/", "http://127.0.0.1:" + quota.getAddress().getPort() + "/"}) {
                AppConfig.videoApiUrl = url;
                VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
                assertTrue(url, host.runUntil(() -> !videos.progressDialog.isShowing(), 5000));
                assertEquals(0, videos.adapter.getItemCount());
            }
        } finally {
            // Stopping with delay 0 in finally frees the port even when an assertion fails.
            quota.stop(0);
        }
    }
}
