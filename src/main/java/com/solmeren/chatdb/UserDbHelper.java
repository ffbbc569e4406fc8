/*
 * Keeps a local list of chat users in one SQLite table, one row per user id, holding name, image
 * URL, last message, online flag, message time and a contact flag. saveUser and saveContact first
 * query for the id, then update the row if one exists or insert a new one. getAllUsers and
 * isContact read columns by position, so they depend on the column order created in onCreate. Most
 * public methods are synchronized on the helper, and several close the database when done, so the
 * next call reopens it through SQLiteOpenHelper.
 */
package com.solmeren.chatdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solmeren.bean.ChatUser;

import java.util.ArrayList;

public class UserDbHelper extends SQLiteOpenHelper {
    public UserDbHelper(Context context) {
        // Database file name and schema version 1; raising the version makes SQLiteOpenHelper run
        // onUpgrade, which drops the table.
        super(context, "openfirechatuserdb", null, 1);
    }

    /**
     * Returns every row as a ChatUser, and an empty table gives an empty list. Columns are read by
     * index: 1 userid, 2 username, 3 userimageurl, 4 userlastmessage, 5 uiserisonline and 6
     * lastmessagetime, with 0 being the row id.
     */
    public synchronized ArrayList<ChatUser> getAllUsers() {
        ArrayList<ChatUser> chatUserArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from openfirechatuserlist";
        Cursor cursor;
        cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String userId = cursor.getString(1);
                String userName = cursor.getString(2);
                String userImageUrl = cursor.getString(3);
                String userlastMessage = cursor.getString(4);
                String isuseronline = cursor.getString(5);
                String lastmessagetime = cursor.getString(6);
                try {
                    // lastmessagetime is stored as text, so it is parsed here. A row added only by
                    // saveContact has no time, so Long.parseLong(null) throws and that row stays
                    // out of the list until saveUser sets a time. The constructor takes the last
                    // message before the image URL, unlike the column order.
                    ChatUser chatUser = new ChatUser(userId, userName, userlastMessage, userImageUrl, Long.parseLong(lastmessagetime), isuseronline);
                    chatUserArrayList.add(chatUser);
                } catch (Exception e) {
                    // rows whose message time can't be parsed are skipped
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return chatUserArrayList;

    }

    /**
     * Clears the stored last message for a user and writes the other columns back with their
     * current values; a userid with no row changes nothing.
     */
    public synchronized void refreshUser(String userId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "select * from openfirechatuserlist where userid = ?";
        Cursor cursor;
        cursor = db.rawQuery(selectQuery, new String[]{userId});
        ContentValues contentValues;


        // clear the last message of every matching row
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    contentValues = new ContentValues();
                    String name = cursor.getString(2);
                    String imageUri = cursor.getString(3);
                    String isOnline = cursor.getString(5);
                    String lastmessagetime = cursor.getString(6);
                    contentValues.put("username", name);
                    contentValues.put("userimageurl", imageUri);
                    contentValues.put("userlastmessage", "");
                    contentValues.put("uiserisonline", isOnline);
                    contentValues.put("lastmessagetime", lastmessagetime);
                    // The update matches on userid rather than on the cursor row, so each pass
                    // updates every row with that id.
                    db.update("openfirechatuserlist", contentValues, "userid= ?", new String[]{userId});
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    /**
     * Deletes the rows for each ChatUser's user id. An id with no row deletes nothing, and an
     * empty list only opens and closes the database.
     */
    public synchronized void deleteUsers(ArrayList<ChatUser> userIds) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (ChatUser chatUser : userIds) {
            db.delete("openfirechatuserlist", "userid=?", new String[]{chatUser.getUserId()});
        }
        db.close();
    }

    /**
     * Marks a user as a contact, updating name and flag when a row exists or inserting one
     * otherwise. Returns true only when a new row was inserted; an update, even a successful one,
     * gives false, as does a failed insert (-1). A null imageUrl leaves the stored image unchanged
     * on update and null on insert.
     */
    public synchronized boolean saveContact(String userId, String userName, String imageUrl) {
        boolean decision = false;
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery = "select * from openfirechatuserlist where userid = ?";
        Cursor cursor;
        cursor = db.rawQuery(selectQuery, new String[]{userId});
        ContentValues contentValues;
        if (cursor.getCount() > 0) {
            contentValues = new ContentValues();
            contentValues.put("username", userName);
            if (imageUrl != null)
                contentValues.put("userimageurl", imageUrl);
            contentValues.put("iscontact", 1);
            db.update("openfirechatuserlist", contentValues, "userid= ?", new String[]{userId});
        } else {
            contentValues = new ContentValues();
            contentValues.put("userid", userId);
            contentValues.put("username", userName);
            if (imageUrl != null)
                contentValues.put("userimageurl", imageUrl);
            contentValues.put("iscontact", 1);
            long checkValue = db.insert("openfirechatuserlist", null, contentValues);
            if (checkValue != -1) {
                decision = true;
            }
        }

        cursor.close();
        db.close();
        return decision;
    }

    /**
     * Upserts a user's chat summary. The update branch leaves iscontact alone, so a user already
     * marked as a contact keeps the flag, while new rows start at 0. Returns true only for an
     * insert. lastMessageTime goes into a TEXT column; for example, 42 is stored as text and
     * getAllUsers parses it back to 42.
     */
    public synchronized boolean saveUser(String userId, String userName, String imageUrl, String lastMessage, String userIsOnline, long lastMessageTime) {
        boolean decision = false;
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery = "select * from openfirechatuserlist where userid = ?";
        Cursor cursor;
        cursor = db.rawQuery(selectQuery, new String[]{userId});
        ContentValues contentValues;
        if (cursor.getCount() > 0) {
            contentValues = new ContentValues();
            contentValues.put("username", userName);
            if (imageUrl != null)
                contentValues.put("userimageurl", imageUrl);
            contentValues.put("userlastmessage", lastMessage);
            contentValues.put("uiserisonline", userIsOnline);
            contentValues.put("lastmessagetime", lastMessageTime);
            db.update("openfirechatuserlist", contentValues, "userid= ?", new String[]{userId});
        } else {
            contentValues = new ContentValues();
            contentValues.put("userid", userId);
            contentValues.put("username", userName);
            if (imageUrl != null)
                contentValues.put("userimageurl", imageUrl);
            contentValues.put("userlastmessage", lastMessage);
            contentValues.put("uiserisonline", userIsOnline);
            contentValues.put("lastmessagetime", lastMessageTime);
            contentValues.put("iscontact", 0);
            long checkValue = db.insert("openfirechatuserlist", null, contentValues);
            if (checkValue != -1) {
                decision = true;
            }
        }

        cursor.close();
        db.close();
        return decision;
    }


    /**
     * Sets iscontact to 1 on an existing row and returns true. It never inserts, and it returns
     * false when the user has no row or any exception is thrown.
     */
    public boolean markAsContact(String userId) {
        boolean decision = false;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "select * from openfirechatuserlist where userid = ?";
            Cursor cursor;
            cursor = db.rawQuery(selectQuery, new String[]{userId});
            if (cursor.getCount() > 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("iscontact", 1);
                db.update("openfirechatuserlist", contentValues, "userid= ?", new String[]{userId});
                decision = true;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return decision;
    }

    /**
     * Reads column 7 (iscontact) of the first row with this user id. Returns false when there is
     * no row, the value isn't 1, or it can't be parsed.
     */
    public boolean isContact(String userId) {
        boolean decision = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "select * from openfirechatuserlist where userid = ?";
            Cursor cursor;
            cursor = db.rawQuery(selectQuery, new String[]{userId});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    if (Integer.parseInt(cursor.getString(7)) == 1)
                        decision = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        return decision;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The index-based reads rely on these column positions, from id at 0 through iscontact at
        // 7.
        String CREATE_MESSAGE_TABLE = "CREATE TABLE " +
                "openfirechatuserlist" + "(id INTEGER PRIMARY KEY," + "userid TEXT," +
                "username TEXT," + "userimageurl TEXT," + "userlastmessage TEXT,"
                + "uiserisonline TEXT," + "lastmessagetime TEXT, iscontact INTEGER" + " )";
        db.execSQL(CREATE_MESSAGE_TABLE);
    }


    /**
     * Upgrading discards every stored row and recreates an empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if exist

        db.execSQL("DROP TABLE IF EXISTS openfirechatuserlist");
        // Create tables again
        onCreate(db);
    }


}
