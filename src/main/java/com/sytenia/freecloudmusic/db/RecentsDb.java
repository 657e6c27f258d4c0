/*
 * Opens recents.db and, on first creation, builds its single table from RecentsInfo.CREATE_TABLE.
 */
package com.sytenia.freecloudmusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The recents database, holding the table of RecentsInfo.
 */
public class RecentsDb extends SQLiteOpenHelper {

    private static final String DB_NAME = "recents.db";
    private static final int DB_VERSION = 1;

    public RecentsDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RecentsInfo.CREATE_TABLE);
    }

    /**
     * onUpgrade does nothing, so raising DB_VERSION alone leaves the existing schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
