/*
 * Checks the Overview tab and the Year in pixels screen by drawing their views into bitmaps and
 * comparing pixel colours with colour resources, which is why native graphics mode is on. Day
 * statuses are written straight through the calendar DAO before the screens open. The drawn views
 * are then polled with idleUntil until the loaded data shows, and both tests save a screenshot
 * with savePng.
 */
package com.beltera.habitdash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitModel;
import com.beltera.habitdash.model.HabitStatus;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The Overview tab's seven-day strips and the Year in pixels screen, read from their pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverviewTest extends TestSupport {

    /**
     * Resolves a colour resource to the ARGB int that Bitmap.getPixel returns, so the two values
     * compare directly.
     */
    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    private static void status(long habitId, Calendar day, HabitStatus status) {
        // The insert runs through inBackground, keeping the database write off the main thread.
        inBackground(() -> db().getHabitCalendarDao().insert(new HabitCalendarModel(habitId, day.getTimeInMillis(), status)));
    }

    private static Calendar daysAgo(int days) {
        // Keeps the current time of day and moves back by whole calendar days, so daysAgo(0) is
        // now and daysAgo(1) is the same time yesterday.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    @Test
    public void stripShowsTheLastSevenDaysAndOpensYearInPixels() {
        HabitModel habit = saveHabit("Yoga");
        status(habit.getId(), daysAgo(0), HabitStatus.CHECKED);
        status(habit.getId(), daysAgo(1), HabitStatus.CANCELLED);
        status(habit.getId(), daysAgo(2), HabitStatus.WAITING);
        // Seven days ago falls outside the strip, whose oldest cell is six days ago, so that cell
        // must stay gray.
        status(habit.getId(), daysAgo(7), HabitStatus.CHECKED);
        try (ActivityController<MainActivity> main = MainActivityTest.startMain()) {
            ((BottomNavigationView) main.get().findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.home_bottom_navigation_overview);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView cards = main.get().findViewById(R.id.overview_list_content);
            idleUntil("card", () -> cards.getChildCount() == 1);
            View strip = cards.getChildAt(0).findViewById(R.id.component_habit_overvirew_smallyearinvixelsview);
            // Expected colours run from oldest to newest. Cells 0 to 3 have no status, cell 4 is
            // two days ago (waiting), cell 5 is yesterday (cancelled) and cell 6 is today
            // (checked).
            int[] expected = {R.color.light_gray, R.color.light_gray, R.color.light_gray, R.color.light_gray,
                    R.color.orange_300, R.color.red_400, R.color.green_500};
            idleUntil("coloured strip", () -> {
                Bitmap pixels = draw(strip);
                for (int day = 0; day < 7; day++) {
                    // Samples the centre of each seventh of the width, one sixth of the way down.
                    // For a strip 700 pixels wide, day 0 is at x 50 and day 6 at x 650. Any
                    // mismatch makes idleUntil draw again.
                    if (pixels.getPixel((int) ((day + 0.5f) * strip.getWidth() / 7), strip.getHeight() / 6) != color(expected[day])) {
                        return false;
                    }
                }
                return true;
            });
            savePng(draw(main.get().getWindow().getDecorView()), "overview");

            cards.getChildAt(0).findViewById(R.id.content_habit_card_content).performClick();
            Intent yearInPixels = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(YearInPixelsActivity.class.getName(), yearInPixels.getComponent().getClassName());
            // The card click opens Year in pixels for this habit, passed as the "HabitID" long
            // extra.
            assertEquals(habit.getId(), yearInPixels.getLongExtra("HabitID", -1));
        }
    }

    @Test
    public void yearInPixelsShowsStoredDaysAndTheYearDialogLoadsAnotherYear() {
        HabitModel habit = saveHabit("Guitar");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar thisYear = Calendar.getInstance();
        // Calendar.set keeps the current time of day. The two statuses lie in different years, so
        // each year's view shows only one of them.
        thisYear.set(year, Calendar.MARCH, 10);
        Calendar lastYear = Calendar.getInstance();
        lastYear.set(year - 1, Calendar.JULY, 31);
        status(habit.getId(), thisYear, HabitStatus.CHECKED);
        status(habit.getId(), lastYear, HabitStatus.CANCELLED);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YearInPixelsActivity.class).putExtra("HabitID", habit.getId());
        try (ActivityController<YearInPixelsActivity> controller = Robolectric.buildActivity(YearInPixelsActivity.class, intent).setup()) {
            YearInPixelsActivity activity = controller.get();
            View year_view = activity.findViewById(R.id.component_habit_overview_fullyearinpixelsview);
            idleUntil("March 10 done", () -> dayPixel(year_view, Calendar.MARCH, 10) == color(R.color.green_500));
            // A day whose status belongs to another year must look like a day with none, here
            // March 11 of the same year.
            assertEquals(dayPixel(year_view, Calendar.MARCH, 11), dayPixel(year_view, Calendar.JULY, 31));
            savePng(draw(activity.getWindow().getDecorView()), "year-in-pixels");

            TextView title = activity.findViewById(R.id.component_habit_overview_year_title);
            assertEquals(String.valueOf(year), title.getText().toString());
            title.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            NumberPicker picker = dialog.findViewById(R.id.dialog_number_picker);
            // The picker's top value is the current year. Choosing the year before and pressing OK
            // reloads the view for that year.
            assertEquals(year, picker.getMaxValue());
            picker.setValue(year - 1);
            dialog.findViewById(R.id.dialog_number_picker_button_ok).performClick();
            assertEquals(String.valueOf(year - 1), title.getText().toString());
            idleUntil("July 31 cancelled", () -> dayPixel(year_view, Calendar.JULY, 31) == color(R.color.red_400));
            assertEquals(dayPixel(year_view, Calendar.MARCH, 11), dayPixel(year_view, Calendar.MARCH, 10));
        }
    }

    /** The centre of a day's cell: twelve month columns, a row of initials, then 31 day rows. */
    private static int dayPixel(View view, int month, int day) {
        // Cells are half as tall as they are wide, and the day number is used directly as the row,
        // so row 0 holds the initials and day 1 sits in row 1. With 1200 pixels inside the padding
        // a cell is 100 by 50, and March 10 (month 2) is sampled at 250, 525 from the padding
        // corner.
        float cellWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 12f;
        float cellHeight = cellWidth / 2;
        return draw(view).getPixel((int) (view.getPaddingLeft() + (month + 0.5f) * cellWidth),
                (int) (view.getPaddingTop() + (day + 0.5f) * cellHeight));
    }
}
