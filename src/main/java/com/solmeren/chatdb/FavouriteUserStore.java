/*
 * Stores favourite users in favusertable of ChatAppDb.sqlite, which is built through
 * ChatTablesHelper at version 1. Each public method is synchronized and wraps its work between
 * openDatabase and closeDatabase. Both helpers print and swallow exceptions. If opening fails, the
 * later statements fail inside their own catch blocks, so errors show only as printed stack
 * traces, and the methods return normally, with isFavourite giving false.
 */
package com.solmeren.chatdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solmeren.bean.HomeScreenCardUserInfoBean;

import java.util.ArrayList;

public class FavouriteUserStore {
    SQLiteOpenHelper dbHelper;
    SQLiteDatabase database;

    public FavouriteUserStore(Context context) {
        dbHelper = new ChatTablesHelper(context, "ChatAppDb.sqlite", null, 1);
    }

    private void openDatabase() {
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeDatabase() {
        try {
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row in one statement. An error is printed and the database is still closed.
     */
    public synchronized void clearFavourites() {
        openDatabase();
        try {
            database.execSQL("delete from favusertable");
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDatabase();
    }

    /**
     * For each bean, looks up its id and inserts only when no row exists. Ids already stored keep
     * their old url, name and service, and an id repeated in the list is added once. An exception
     * on one item is printed and the loop goes on to the next. An empty list just opens and closes
     * the database.
     */
    public synchronized void saveFavourites(ArrayList<HomeScreenCardUserInfoBean> favList) {
        openDatabase();
        Cursor cursor = null;
        for (int i = 0; i < favList.size(); i++) {
            try {
                boolean checkExist = false;
                String sqlAddFavorite = null;
                HomeScreenCardUserInfoBean uBean = favList.get(i);
                cursor = database.rawQuery("SELECT * FROM favusertable WHERE favouriteuserid=?",
                        new String[]{String.valueOf(uBean.getId())});
                while (cursor.moveToNext()) {
                    checkExist = true;
                }
                cursor.close();
                if (!checkExist) {
                    sqlAddFavorite = "INSERT INTO favusertable (favouriteuserid,favurl,favname,favservice) VALUES (?,?,?,?)";
                    // String.valueOf turns a null field into the text "null", so the NOT NULL
                    // columns still receive a value.
                    database.execSQL(sqlAddFavorite, new Object[]{String.valueOf(uBean.getId()),
                            String.valueOf(uBean.getImage()), String.valueOf(uBean.getName()),
                            String.valueOf(uBean.getService())});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the cursor from the last pass is still referenced here. The earlier ones were
        // closed inside the loop.
        if (cursor != null) {
            cursor.close();
        }
        closeDatabase();
    }

    /**
     * Returns true when a row with this id exists. A query error leaves the result false.
     */
    public synchronized boolean isFavourite(String uId) {
        openDatabase();
        boolean isFavourite = false;
        String selectQuery = null;
        Cursor cursor = null;
        try {
            selectQuery = "SELECT * FROM favusertable WHERE favouriteuserid=?";
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(uId)});
            isFavourite = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        closeDatabase();
        return isFavourite;
    }
}
