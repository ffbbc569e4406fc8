/*
 * Builds five tables on first creation, under whatever database name and version the caller
 * passes: googleregtable, favusertable, userProfilePicTable, country and city. The statements
 * share one try block, so an exception in any of them is printed and the rest are skipped, leaving
 * only the tables made before it. onUpgrade is empty, so a higher version changes no table.
 */
package com.solmeren.chatdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatTablesHelper extends SQLiteOpenHelper {

    public ChatTablesHelper(Context con, String name,
                            SQLiteDatabase.CursorFactory speFact, int version) {
        super(con, name, speFact, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE googleregtable(id integer primary key, user_id varchar(20), reg_key varchar(100))");
            // favouriteuserid is the primary key, so a second insert of the same id fails.
            // FavouriteUserStore checks for an existing row before inserting.
            db.execSQL("CREATE TABLE favusertable(favouriteuserid VARCHAR(50) NOT NULL ,favurl VARCHAR(50) NOT NULL ,favname VARCHAR(50) ,favservice VARCHAR(50) , PRIMARY KEY (favouriteuserid) )");
            db.execSQL("CREATE TABLE userProfilePicTable(userid VARCHAR(50) NOT NULL ,picurl1 VARCHAR(500) ,picurl2 VARCHAR(500) ,picurl3 VARCHAR(500), picurl4 VARCHAR(500) ,picurl5 VARCHAR(500) ,picurl6 VARCHAR(500) ,picurl7 VARCHAR(500))");
            db.execSQL("CREATE TABLE country(id VARCHAR(10) ,cname VARCHAR(100) NOT NULL)");
            db.execSQL("CREATE TABLE city(id VARCHAR(10) ,cid VARCHAR(10) NOT NULL,sid VARCHAR(10) NOT NULL,city VARCHAR(100) NOT NULL)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
