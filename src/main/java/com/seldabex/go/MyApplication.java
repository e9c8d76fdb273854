/*
 * Creates the database helper once, when the app process starts and before any activity runs, and
 * opens its database there. Screens then share this one instance through getDBHelperObject.
 */
package com.seldabex.go;

import android.app.Application;

import com.seldabex.go.util.Databasehelper;

/** Holds the app's one local database helper. */
public class MyApplication extends Application {

    Databasehelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = new Databasehelper(this);
        dbHelper.openDataBase();
    }

    public Databasehelper getDBHelperObject() {
        return dbHelper;
    }
}
