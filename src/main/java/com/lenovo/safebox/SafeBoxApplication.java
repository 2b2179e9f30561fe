/*
 * Starts the analytics tracker once per process, before any activity or service of the app is
 * created.
 */
package com.lenovo.safebox;

import android.app.Application;

import com.lenovo.safebox.utils.ZenderenAnalyticsTracker;

public class SafeBoxApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any tracked event.
        ZenderenAnalyticsTracker.initialize(this);
    }
}
