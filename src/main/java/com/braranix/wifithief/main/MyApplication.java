/*
 * Creates the shared database as the process starts, so later getInstance calls return the cached
 * one.
 */
package com.braranix.wifithief.main;

import android.app.Application;

import com.braranix.wifithief.db.AppDatabase;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppDatabase.getInstance(getApplicationContext());

    }

}
