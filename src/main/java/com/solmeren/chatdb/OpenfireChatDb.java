/*
 * Stores chat messages in the openfirechat table of the openfiredb database and answers
 * per-conversation and per-user queries about them. A conversation between a and b is matched by
 * senderid in (a,b) AND reciverid in (a,b), which also matches rows a sent to itself. Read state
 * is kept as the text "true" or "false" in ismessageread, and delivery as 0 or 1 in
 * isMessageDelivered. Every method is synchronized, gets a database, runs its statements and
 * closes it before returning. onUpgrade drops the table and runs onCreate again, so an upgrade
 * discards every stored message.
 */
package com.solmeren.chatdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solmeren.bean.ChatMessage;
import com.solmeren.bean.ChatUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class OpenfireChatDb extends SQLiteOpenHelper {

    public OpenfireChatDb(final Context context) {
        super(context, "openfiredb", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase sQLiteDatabase) {
        // isMessageDelivered defaults to 0, so rows written by insertMessage count as undelivered
        // until markDelivered sets 1.
        final String sql = "CREATE TABLE openfirechat(id INTEGER PRIMARY KEY,senderid TEXT,sendername TEXT,reciverid TEXT,message TEXT,message_id TEXT,servertime REAL,mobiletime TEXT,ismessageread TEXT,isMessageDelivered INTEGER DEFAULT 0,timeStamp TEXT )";
        sQLiteDatabase.execSQL(sql);

    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "openfirechat");
        onCreate(db);

    }

    // deletes the conversations between the user and each listed user;
    // the result reflects the last delete
    public synchronized boolean deleteConversationsWith(String userId,
                                                        ArrayList<ChatUser> senderids) {
        boolean messDeleted = false;
        final SQLiteDatabase db = this.getWritableDatabase();
        int ret = -1;

        // Each pass deletes the rows whose sender and receiver are both among userId and that
        // user. An empty list runs no delete and returns false.
        for (ChatUser chatbean : senderids) {
            ret = db.delete(
                    "openfirechat",
                    "senderid in (?,?) AND reciverid in (?,?)",
                    new String[]{String.valueOf(userId), String.valueOf(chatbean.getUserId()),
                            String.valueOf(userId), String.valueOf(chatbean.getUserId())});
            messDeleted = ret > 0;
        }
        db.close();

        return messDeleted;

    }

    /**
     * Counts rows from senderId to userId whose ismessageread text is exactly false, case
     * included. The rows are fetched only so that getCount can report how many there are.
     */
    public synchronized int countUnreadFrom(String userId, String senderId) {
        int count = 0;
        final SQLiteDatabase db = this.getReadableDatabase();
        final Cursor cursor = db.rawQuery("SELECT * FROM openfirechat WHERE "
                + "senderid IN (?) AND reciverid in (?) AND ismessageread='false'",
                new String[]{String.valueOf(senderId), String.valueOf(userId)});
        count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Loads both directions of the conversation in insertion order by id. Rows sent by userId
     * become messages with outgoing false and their stored delivery flag. The other rows get
     * outgoing true and delivered true, and their ismessageread is rewritten from isMessageRead on
     * the same handle while the cursor is still open.
     */
    public synchronized ArrayList<ChatMessage> getConversation(String userId,
                                                               String clickeduserid, boolean isMessageRead) {
        ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
        final SQLiteDatabase db = getReadableDatabase();
        Cursor c = db
                .rawQuery(
                        "select * from openfirechat where senderid in (?,?) AND reciverid in (?,?)order by id",
                        new String[]{String.valueOf(userId), String.valueOf(clickeduserid),
                                String.valueOf(userId), String.valueOf(clickeduserid)});
        // An empty conversation skips the loop and returns an empty list.
        if (c.moveToFirst()) {
            do {
                // The id is read as text only to be passed back into the update's where clause.
                String id = c.getString(c.getColumnIndex("id"));
                String senderid = c.getString(c.getColumnIndex("senderid"));
                String sendername = c
                        .getString(c.getColumnIndex("sendername"));
                String reciverid = c.getString(c.getColumnIndex("reciverid"));
                String message = c.getString(c.getColumnIndex("message"));
                String messageId = c.getString(c.getColumnIndex("message_id"));
                String servertime = c.getString(c
                        .getColumnIndex("servertime"));
                String mobiletime = c.getString(c
                        .getColumnIndex("mobiletime"));

                String timestamp = c.getString(c
                        .getColumnIndex("timeStamp"));

                int isMessageDelivered = c.getInt(c
                        .getColumnIndex("isMessageDelivered"));
                // equalsIgnoreCase means a sender id that differs only in case still counts as the
                // user's own message.
                if (userId.equalsIgnoreCase(senderid)) {
                    // The parsed servertime fills the constructor's mobileTime argument and
                    // mobiletime fills its serverTime argument. For example, stored servertime 100
                    // and mobiletime 200 give a message whose getServerTime returns 200.
                    ChatMessage chatMessage = new ChatMessage(false, senderid,
                            sendername, reciverid, message,
                            Long.parseLong(servertime),
                            Long.parseLong(mobiletime),
                            timestamp);
                    chatMessage.setDelivered(isMessageDelivered == 1);
                    chatMessage.setMessageId(messageId);
                    list.add(chatMessage);
                } else {

                    ChatMessage chatMessage = new ChatMessage(true, senderid,
                            sendername, reciverid, message,
                            Long.parseLong(servertime),
                            Long.parseLong(mobiletime),
                            timestamp);
                    // Messages from the other side are always marked delivered, whatever the
                    // stored column holds.
                    chatMessage.setDelivered(true);
                    chatMessage.setMessageId(messageId);
                    list.add(chatMessage);

                    // received messages get their read flag updated while the
                    // conversation is loaded
                    final ContentValues cv = new ContentValues();
                    // cv repeats values just read from the row, and ismessageread is the column
                    // the flag decides. Columns left out of cv, such as message_id, timeStamp and
                    // isMessageDelivered, keep their stored values.
                    cv.put("senderid", senderid);
                    cv.put("sendername", sendername);
                    cv.put("reciverid", reciverid);
                    cv.put("message", message);
                    cv.put("servertime", servertime);
                    cv.put("mobiletime", mobiletime);
                    // Passing false marks received messages unread again, even when they were read
                    // before.
                    if (isMessageRead) {
                        cv.put("ismessageread", "true");
                    } else {
                        cv.put("ismessageread", "false");
                    }

                    db.update("openfirechat", cv, "id= ?", new String[]{String.valueOf(id)});
                }
            } while (c.moveToNext());

        }
        c.close();
        db.close();

        return list;
    }

    /**
     * True when any row has userId as sender, whoever the receiver is.
     */
    public synchronized boolean hasMessagesFrom(String userId) {
        final SQLiteDatabase db = this.getReadableDatabase();
        boolean hasMessages = false;

        final Cursor c = db.rawQuery("select * from openfirechat "
                + "where senderid=?", new String[]{String.valueOf(userId)});

        hasMessages = c.moveToNext();
        c.close();
        db.close();

        return hasMessages;
    }

    /**
     * Counts distinct sender-to-receiver pairs that have at least one unread row, across all
     * users. Each unread row's pair text is compared with every key collected so far. For example,
     * unread rows a to b, a to b, b to a and c to b give 3, because the two directions count
     * separately.
     */
    public synchronized int countUnreadConversations() {
        int widgetCount = 0;

        final SQLiteDatabase db = this.getReadableDatabase();
        final ArrayList<ConversationKey> check = new ArrayList<ConversationKey>();
        Cursor cursor = db.rawQuery("select * from openfirechat", null);
        if (cursor.moveToFirst()) {
            do {
                final String id = cursor.getString(cursor.getColumnIndex("id"));
                final String senderid = cursor.getString(cursor
                        .getColumnIndex("senderid"));
                final String sendername = cursor.getString(cursor
                        .getColumnIndex("sendername"));
                final String reciverid = cursor.getString(cursor
                        .getColumnIndex("reciverid"));
                final String message = cursor.getString(cursor
                        .getColumnIndex("message"));
                final String servertime = cursor.getString(cursor
                        .getColumnIndex("servertime"));
                final String mobiletime = cursor.getString(cursor
                        .getColumnIndex("mobiletime"));
                final String ismessageread = cursor.getString(cursor
                        .getColumnIndex("ismessageread"));



                if (ismessageread.equalsIgnoreCase("false")) {

                    boolean toAssign = true;

                    for (int i = 0; i < check.size(); i++) {
                        // The comparison ignores case, so ids that differ only by case count as
                        // one pair.
                        if ((senderid + "," + reciverid)
                                .equalsIgnoreCase(check.get(i).toString())) {
                            toAssign = false;
                            break;
                        }
                    }

                    if (toAssign) {
                        widgetCount++;
                        check.add(new ConversationKey(this, senderid, reciverid));
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return widgetCount;
    }

    /**
     * The unread queries count the message only while read is "false".
     */
    public synchronized boolean insertMessage(String senderid, String sendername,
                                              String reciverid, String message, String id, long serverTime,
                                              long mobileTime, String read, String timestamp) {
        // The id goes into message_id, the key that markDelivered later matches, and
        // isMessageDelivered is left at its default. Returns true unless insert reports -1.
        long ret = 0;
        boolean insertedMessage = false;
        final SQLiteDatabase db = this.getWritableDatabase();

        final ContentValues cv = new ContentValues();
        cv.put("senderid", senderid);
        cv.put("sendername", sendername);
        cv.put("reciverid", reciverid);
        cv.put("message", message);
        cv.put("message_id", id);
        cv.put("servertime", serverTime);
        cv.put("mobiletime", mobileTime);
        cv.put("ismessageread", read);
        cv.put("timeStamp", timestamp);
        ret = db.insert("openfirechat", null, cv);

        if (ret != -1) {
            insertedMessage = true;
        }

        db.close();
        return insertedMessage;
    }

    /**
     * Deletes both directions between the two users in one statement. Returns true when at least
     * one row went.
     */
    public synchronized boolean deleteConversation(String userId, String clickeduserid) {
        boolean convDeleted = false;
        final SQLiteDatabase db = this.getWritableDatabase();
        int ret = -1;

        ret = db.delete(
                "openfirechat",
                "senderid in (?,?) AND reciverid in (?,?)",
                new String[]{String.valueOf(userId), String.valueOf(clickeduserid),
                        String.valueOf(userId), String.valueOf(clickeduserid)});

        if (ret > 0) {
            convDeleted = true;
        }
        db.close();

        return convDeleted;
    }

    /**
     * Sets isMessageDelivered to 1 on every row with this message_id. Returns false when no row
     * matched or when the update threw.
     */
    public synchronized boolean markDelivered(String messageId) {
        boolean marked = false;

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isMessageDelivered", 1);

        int ret;
        try {
            ret = db.update("openfirechat", values, "message_id=?", new String[]{String.valueOf(messageId)});
            if (ret > 0) {
                marked = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();

        return marked;
    }

    /**
     * Collects the receiver of each message the sender sent, then removes duplicates through a
     * HashSet. The returned order follows the set, not the id order of the query, and a sender
     * with no rows gets an empty list.
     */
    public synchronized ArrayList<String> getRecipientIds(String senderId) {
        ArrayList<String> ids = new ArrayList<String>();

        final SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM openfirechat WHERE senderid = ? ORDER BY id",
                new String[]{String.valueOf(senderId)});

        if (c.moveToFirst()) {
            do {
                ids.add(c.getString(c.getColumnIndex("reciverid")));
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        Set<String> hs = new HashSet<String>();
        hs.addAll(ids);
        ids.clear();
        ids.addAll(hs);
        Log.e("test", "size: " + ids.size());

        return ids;
    }

    /**
     * A sender and receiver pair; its text form is "senderid,reciverid".
     */
    static class ConversationKey {
        final OpenfireChatDb db;
        final String sender;
        final String receiver;

        ConversationKey(OpenfireChatDb db, String sender, String receiver) {
            this.db = db;
            this.sender = sender;
            this.receiver = receiver;
        }

        @Override
        public String toString() {
            // countUnreadConversations builds the same senderid,reciverid text to compare, so both
            // places must keep this exact format.
            return sender + "," + receiver;
        }
    }

}
