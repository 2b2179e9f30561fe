package com.lenovo.safebox;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database; its table app_lock lists the packages of the locked apps in column pkg.
 */
public class PrivateSpaceHelper extends SQLiteOpenHelper {

    public PrivateSpaceHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS app_lock (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
