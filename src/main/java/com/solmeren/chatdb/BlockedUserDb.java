/*
 * Keeps a table of blocked users in the SQLite database blockuserdb, with checks, inserts and
 * deletes keyed by the userid column. Each method is synchronized, opens the database, runs one
 * statement and closes it again, so calls on one instance do not interleave. onUpgrade is empty.
 */
package com.solmeren.chatdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BlockedUserDb extends SQLiteOpenHelper {

    public BlockedUserDb(final Context context) {
        super(context, "blockuserdb", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase sQLiteDatabase) {

        final String sql = "CREATE TABLE blokuserlist(id INTEGER PRIMARY KEY,userid TEXT,username TEXT,userimageurl TEXT,userlastmessage TEXT,uiserisonline TEXT,blocktime TEXT )";
        sQLiteDatabase.execSQL(sql);

    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {

    }

    /**
     * True when at least one row has this userid. String.valueOf turns a null id into the text
     * "null", so a null id matches only a row stored with that text.
     */
    public synchronized boolean isBlocked(final String id) {

        final SQLiteDatabase db = this.getReadableDatabase();
        boolean hasAlreadyBlocked = false;

        final Cursor cursr = db
                .rawQuery("SELECT * FROM blokuserlist WHERE userid =?",
                        new String[]{String.valueOf(id)});

        if (cursr.moveToFirst()) {
            hasAlreadyBlocked = true;
        }
        cursr.close();
        db.close();
        return hasAlreadyBlocked;

    }

    /**
     * Inserts without checking isBlocked first, and userid has no unique constraint, so repeated
     * calls add more rows for the same user. Returns false only when insert reports -1. The long
     * time goes into the TEXT blocktime column.
     */
    public synchronized boolean blockUser(String id, String userName,
                                          String userImageUrl, long time) {
        final SQLiteDatabase db = this.getWritableDatabase();
        final ContentValues cv = new ContentValues();
        cv.put("userid", id);
        cv.put("username", userName);
        // A null URL is left out, so userimageurl stays NULL for that row.
        if (userImageUrl != null) {
            cv.put("userimageurl", userImageUrl);
        }
        cv.put("blocktime", time);

        long ret = db.insert("blokuserlist", null, cv);
        db.close();
        return ret != -1;
    }

    /**
     * Deletes every row for the id, including repeats added by blockUser. Returns true when at
     * least one row went and false when the id was not stored.
     */
    public synchronized boolean unblockUser(String id) {
        final SQLiteDatabase db = this.getReadableDatabase();
        boolean isUserUnblocked = false;
        int ret = -1;

        ret = db.delete("blokuserlist", "userid=?", new String[]{String.valueOf(id)});

        if (ret > 0) {
            isUserUnblocked = true;
        }
        db.close();

        return isUserUnblocked;
    }

}
