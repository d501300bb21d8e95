/*
 * Application subclass whose onCreate only calls the framework default.
 */
package com.beltera.habitdash;

import android.app.Application;

public class HabitDashApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
