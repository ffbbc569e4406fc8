/*
 * Checks the time text that MessageAdapter writes into a message row: a 12-hour clock with AM or
 * PM, then " on ", the day.month.year date and a trailing space. Each test pins the default time
 * zone to UTC and the locale to US so the text is predictable. tearDown puts the saved defaults
 * back afterwards.
 */
package com.solmeren.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shongi.chat.R;
import com.solmeren.bean.ChatMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** The chat row's time text: 12-hour clock, then the date. */
@RunWith(RobolectricTestRunner.class)
public class MessageRowRulesTest {
    /**
     * Both defaults are JVM-wide, so they are saved here and restored in tearDown; otherwise the
     * test's changes would carry into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    /**
     * Builds a one-message list holding an incoming message with the given timestamp, renders row
     * 0 with a fresh adapter and no recycled view, and returns that row's msgTime text.
     */
    private static String time(long time) {
        ArrayList<ChatMessage> list = new ArrayList<>();
        list.add(new ChatMessage(false, "1", "Ann", "2", "hi", 0, time, String.valueOf(time)));
        View row = new MessageAdapter(RuntimeEnvironment.getApplication(), list, 0)
                .getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) row.findViewById(R.id.msgTime)).getText().toString();
    }

    @Test
    public void timeIsTwelveHourClockThenDate() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        // 2017-02-01 14:05 and 2017-02-02 00:30 UTC
        assertEquals("02:05 PM on 01.02.2017 ", time(1485957900000L));
        // Half past midnight is written with hour 12 and AM, not hour 00.
        assertEquals("12:30 AM on 02.02.2017 ", time(1485995400000L));
    }
}
