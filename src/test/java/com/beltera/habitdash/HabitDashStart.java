package com.beltera.habitdash;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/**
 * Starts the app as the launcher does and writes pictures of its first screen to target/screens:
 * on a fresh install, then again once a habit exists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HabitDashStart extends TestSupport {

    @Test
    public void start() {
        open("start-fresh");
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        saveHabit("Drink water", alarm("08:30", 0, today), alarm("20:00", 1, today));
        open("start-with-habit");
    }

    private void open(String picture) {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            View data = controller.get().findViewById(R.id.today_content_data);
            idleUntil("Today tab", () -> data.getVisibility() == View.VISIBLE);
            savePng(draw(controller.get().getWindow().getDecorView()), picture);
        }
    }
}
