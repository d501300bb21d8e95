/*
 * Checks the statistics tab's per-habit counts. It stores one habit with four statuses in the
 * first days of this year and one CHECKED status on the last day of the year before. It stores a
 * second habit with no statuses. It then opens the tab from the bottom navigation and compares
 * both rows' text, so statuses from other years must not be counted.
 */
package com.beltera.habitdash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltera.habitdash.fragment.StatisticsFragment;
import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitModel;
import com.beltera.habitdash.model.HabitStatus;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/** The charts tab counts this year's statuses per habit. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends TestSupport {

    @Test
    public void countsThisYearsStatusesPerHabit() {
        // Only this habit gets calendar rows; the second one is there to prove a habit without
        // rows still gets a row of zeros.
        HabitModel habit = saveHabit("Swim");
        saveHabit("Cook");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // These are written on January 1 to 4: two CHECKED, one CANCELLED and one WAITING, which
        // the first row expects as "Done: 2 · Cancelled: 1 · Waiting: 1".
        HabitStatus[] statuses = {HabitStatus.CHECKED, HabitStatus.CHECKED, HabitStatus.CANCELLED, HabitStatus.WAITING};
        inBackground(() -> {
            Calendar day = Calendar.getInstance();
            day.set(year, Calendar.JANUARY, 1, 12, 0);
            for (HabitStatus status : statuses) {
                db().getHabitCalendarDao().insert(new HabitCalendarModel(habit.getId(), day.getTimeInMillis(), status));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            // The three-field set keeps the 12:00 time set earlier, so this row falls at noon on
            // the previous year's last day, outside the counted year.
            day.set(year - 1, Calendar.DECEMBER, 31);
            // Returning the insert's result lets the lambda serve as the Callable that
            // inBackground needs.
            return db().getHabitCalendarDao().insert(new HabitCalendarModel(habit.getId(), day.getTimeInMillis(), HabitStatus.CHECKED));
        });

        try (ActivityController<MainActivity> main = MainActivityTest.startMain()) {
            ((BottomNavigationView) main.get().findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.home_bottom_navigation_charts);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(StatisticsFragment.class, main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
            ViewGroup rows = main.get().findViewById(R.id.statistics_list_content);
            // Both rows must exist and the second must have text, so the assertions never read a
            // row that is still empty.
            idleUntil("counts", () -> rows.getChildCount() == 2 && ((TextView) rows.getChildAt(1)).length() > 0);
            assertEquals("Swim\nDone: 2 · Cancelled: 1 · Waiting: 1", ((TextView) rows.getChildAt(0)).getText().toString());
            assertEquals("Cook\nDone: 0 · Cancelled: 0 · Waiting: 0", ((TextView) rows.getChildAt(1)).getText().toString());
        }
    }
}
