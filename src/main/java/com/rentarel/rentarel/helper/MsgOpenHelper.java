/*
 * Keeps chat messages in a per-name SQLite database with a single msg table, which
 * SQLiteOpenHelper creates on first open at schema version 1.
 */
package com.rentarel.rentarel.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MsgOpenHelper extends SQLiteOpenHelper{
    private static final int DATABASE_VERSION=1;
    /**
     * Each name gets its own database file, so name "bob" opens "messagebob.db".
     */
    public MsgOpenHelper(Context context,String name) {
        super(context, "message"+name+".db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column fills itself in; the other columns are free-form text.
        db.execSQL("create table if not exists msg"
                + "(id integer primary key autoincrement,mfrom varchar,"
                +"mto varchar,mfriend varchar,"
                +"mstatus varchar,mbody text,"
                +"mtime varchar(30))");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
