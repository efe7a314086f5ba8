/*
 * Opens the SDK's SQLite database at version 2, which holds one table of saved accounts with
 * username, password and creation time.
 */
package com.quavavia.sdklib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    public DbHelper(Context context) {
        this(context, "llsdk_db.db", 2);
    }

    public DbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "llsdk_db_user" + " (" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "user" + " VARCHAR(16), " +
                "pwd" + " VARCHAR(32), " +
                "create_time" + " INTEGER)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
        // Any upgrade drops the table and recreates it, so saved accounts are lost.
        if (newVer > oldVer) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "llsdk_db_user");
            onCreate(sqLiteDatabase);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Keeps the platform default, which throws on a downgrade.
        super.onDowngrade(db, oldVer, newVer);
    }
}
