/*
 * Drives the Today tab through the real MainActivity. The tests save habits whose alarms fall on
 * today's weekday, then read the RecyclerView rows and the stored calendar rows. One test steps
 * the status button through its cycle and checks each stored status and icon. Another checks the
 * list order, the row of a disabled habit and its refusal to change. A third moves the horizontal
 * calendar to tomorrow and back to today through the bottom bar.
 */
package com.beltera.habitdash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitModel;
import com.beltera.habitdash.model.HabitStatus;
import com.beltera.horizontalcalendar.HorizontalCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The Today tab: the day's habits, their status button and the horizontal calendar. */
@RunWith(RobolectricTestRunner.class)
public class TodayTest extends TestSupport {

    /**
     * This is read once when the class loads; passing it to alarm() makes a habit due on the day
     * the test runs.
     */
    private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

    /**
     * RecyclerView's child count covers only laid-out rows, so this returns the titles currently
     * on screen, in screen order.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.content_habit_today_card_title)).getText().toString());
        }
        return titles;
    }

    /**
     * The query runs from the date that a HabitCalendarModel built for this moment carries up to
     * now; with no row found, the status counts as NONE.
     */
    private static HabitStatus statusToday(long habitId) {
        Calendar now = Calendar.getInstance();
        HabitCalendarModel day = inBackground(() -> db().getHabitCalendarDao()
                .findHabitCalendarForHabitBetweenDates(habitId, new HabitCalendarModel(habitId, now.getTimeInMillis()).getDate(), now.getTimeInMillis()));
        return day == null ? HabitStatus.NONE : day.getHabitStatus();
    }

    /**
     * This gives the drawable resource the button's image was created from, as Robolectric's
     * drawable shadow records it.
     */
    private static int icon(RecyclerView list, int position) {
        ImageView button = list.getChildAt(position).findViewById(R.id.content_habit_today_card_status_button);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void statusButtonCreatesCheckedThenCycles() {
        HabitModel habit = saveHabit("Push-ups", alarm("07:00", 0, TODAY));
        try (ActivityController<MainActivity> main = MainActivityTest.startMain()) {
            RecyclerView list = MainActivityTest.todayList(main.get());
            idleUntil("habit", () -> list.getChildCount() == 1);
            // A habit with no status row yet shows the outlined circle.
            assertEquals(R.drawable.ic_outline_circle_24, icon(list, 0));

            // The icons array matches this array index by index. The first click creates a CHECKED
            // row, and the next clicks step through CANCELLED and WAITING and then back to
            // CHECKED.
            HabitStatus[] cycle = {HabitStatus.CHECKED, HabitStatus.CANCELLED, HabitStatus.WAITING, HabitStatus.CHECKED};
            int[] icons = {R.drawable.ic_baseline_done, R.drawable.ic_baseline_cancel_24, R.drawable.ic_baseline_ongoing, R.drawable.ic_baseline_done};
            for (int i = 0; i < cycle.length; i++) {
                list.getChildAt(0).findViewById(R.id.content_habit_today_card_status_button).performClick();
                HabitStatus expected = cycle[i];
                // The icon is only compared once the database holds the expected status.
                idleUntil(expected + " stored", () -> statusToday(habit.getId()) == expected);
                assertEquals(icons[i], icon(list, 0));
            }
        }
    }

    @Test
    public void dayIsSortedAndADisabledHabitOnlyShowsItsMessage() {
        saveHabit("Early", alarm("07:00", 0, TODAY));
        HabitModel late = saveHabit("Late", alarm("20:00", 0, TODAY));
        HabitModel off = saveHabit("Off", alarm("06:00", 0, TODAY));
        // One timestamp is shared so both status rows land on the same day, today.
        long now = System.currentTimeMillis();
        inBackground(() -> {
            db().getHabitCalendarDao().insert(new HabitCalendarModel(late.getId(), now, HabitStatus.WAITING));
            db().getHabitCalendarDao().insert(new HabitCalendarModel(off.getId(), now, HabitStatus.CANCELLED));
            // Disabling comes after the CANCELLED row is stored, so the test can check later that
            // the click left that row unchanged.
            db().getHabitDao().disable(off.getId());
            return null;
        });
        try (ActivityController<MainActivity> main = MainActivityTest.startMain()) {
            RecyclerView list = MainActivityTest.todayList(main.get());
            idleUntil("three habits", () -> list.getChildCount() == 3);
            // The alarm times are 07:00, 20:00 and 06:00, but the expected order puts the WAITING
            // habit first and the disabled habit last.
            assertEquals(List.of("Late", "Early", "Off"), titles(list));
            // The disabled habit's row shows no chips.
            assertEquals(0, ((ViewGroup) list.getChildAt(2).findViewById(R.id.content_habit_today_card_chip_group)).getChildCount());

            // A click on a disabled habit only shows the error toast and leaves its stored status
            // alone.
            list.getChildAt(2).findViewById(R.id.content_habit_today_card_status_button).performClick();
            assertEquals(main.get().getString(R.string.habit_is_disabled_error), ShadowToast.getTextOfLatestToast());
            assertEquals(HabitStatus.CANCELLED, statusToday(off.getId()));
        }
    }

    @Test
    public void calendarPicksAnotherDayAndTodayInTheBottomBarComesBack() {
        // Calendar numbers weekdays 1 (SUNDAY) to 7 (SATURDAY), so SATURDAY wraps to SUNDAY; a
        // TUESDAY, which is 3, gives 4.
        int tomorrow = TODAY == Calendar.SATURDAY ? Calendar.SUNDAY : TODAY + 1;
        saveHabit("Today's", alarm("07:00", 0, TODAY));
        saveHabit("Tomorrow's", alarm("07:00", 0, tomorrow));
        try (ActivityController<MainActivity> main = MainActivityTest.startMain()) {
            RecyclerView list = MainActivityTest.todayList(main.get());
            idleUntil("today's habit", () -> titles(list).equals(List.of("Today's")));

            HorizontalCalendarView calendar = main.get().findViewById(R.id.today_list_calendar);
            dayCell(calendar, 1).performClick();
            idleUntil("tomorrow's habit", () -> titles(list).equals(List.of("Tomorrow's")));

            // The bottom bar's Today item must bring back today's list even while the calendar
            // shows another day.
            main.get().findViewById(R.id.home_bottom_navigation_today).performClick();
            idleUntil("today's habit again", () -> titles(list).equals(List.of("Today's")));
        }
    }

    /** The calendar's cell that many days after today. */
    private static View dayCell(HorizontalCalendarView calendar, int daysAfterToday) {
        // Cells are matched by the text of their first child against today's day of the month, not
        // zero-padded, for example "7".
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < calendar.getChildCount(); i++) {
            TextView dayNumber = (TextView) ((ViewGroup) calendar.getChildAt(i)).getChildAt(0);
            if (dayNumber.getText().toString().equals(today)) {
                // The first matching cell counts as today, and the cell that many places to its
                // right is returned.
                return calendar.getChildAt(i + daysAfterToday);
            }
        }
        throw new AssertionError("today is not on the calendar");
    }
}
