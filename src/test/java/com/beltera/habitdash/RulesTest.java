/*
 * Plain JVM unit tests, run without Robolectric, for the scheduling rule in
 * DefaultHabitService.getNextExecutionInMillis and for the two comparators that order habits. The
 * expected delay is recomputed on its own by stepping a Calendar minute by minute. Alarms are
 * built relative to the current time and weekday, so each case holds whenever the test runs.
 */
package com.beltera.habitdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltera.habitdash.comparator.HabitWithAlarmsAndCalendarComparator;
import com.beltera.habitdash.comparator.HabitWithAlarmsComparator;
import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitModel;
import com.beltera.habitdash.model.HabitStatus;
import com.beltera.habitdash.model.HabitWithAlarmsAndCalendarModel;
import com.beltera.habitdash.model.HabitWithAlarmsModel;
import com.beltera.habitdash.service.impl.DefaultHabitService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** The rules the jobs rest on: when an alarm runs next, and the order of habits in the lists. */
public class RulesTest {

    private final DefaultHabitService service = new DefaultHabitService(null, null);

    /** The next minute after now that is on one of the days at the alarm's time, found minute by minute. */
    private static long expectedDelay(AlarmModel alarm) {
        // The scan starts at now with seconds cut off and always moves at least one minute, so an
        // alarm at the current minute resolves to its next occurrence. At 10:15:30, a daily 10:15
        // alarm gives tomorrow at 10:15:00, a delay of 23 h 59 min 30 s. The alarm needs at least
        // one active day for the loop to end.
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        do {
            next.add(Calendar.MINUTE, 1);
        } while (!alarm.getActiveDayList().contains(next.get(Calendar.DAY_OF_WEEK))
                || next.get(Calendar.HOUR_OF_DAY) != alarm.getHourNumber() || next.get(Calendar.MINUTE) != alarm.getMinuteNumber());
        return next.getTimeInMillis() - now.getTimeInMillis();
    }

    private static int weekday(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        // Weekdays wrap across weeks: if today is Saturday (7), weekday(1) is Sunday (1).
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return day.get(Calendar.DAY_OF_WEEK);
    }

    private static String time(int minutesFromNow) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutesFromNow);
        // Zero-padded "HH:mm" in the root locale keeps the digits ASCII. time(-90) taken at 00:30
        // gives "23:00".
        return String.format(Locale.ROOT, "%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
    }

    @Test
    public void nextRunIsTheNextDayAndTimeOfTheAlarm() {
        List<AlarmModel> alarms = Arrays.asList(
                TestSupport.alarm(time(0), 0, weekday(0)),                           // this minute of today
                TestSupport.alarm(time(-90), 0, weekday(0), weekday(3)),            // 90 minutes ago, today and a later day
                TestSupport.alarm(time(-90), 0, weekday(0), weekday(-2)),           // 90 minutes ago, today and an earlier day
                TestSupport.alarm(time(-90), 0, weekday(-1)),                       // an earlier weekday only
                TestSupport.alarm(time(-90), 0, weekday(1), weekday(2), weekday(5)), // from tomorrow on
                TestSupport.alarm("00:00", 0, 1, 2, 3, 4, 5, 6, 7),
                TestSupport.alarm("23:59", 0, 1, 2, 3, 4, 5, 6, 7));
        for (AlarmModel alarm : alarms) {
            // The service and the scan read the clock at slightly different moments, and the
            // 5-second tolerance allows for that.
            long delay = service.getNextExecutionInMillis(alarm, HabitStatus.NONE);
            assertTrue(alarm + " " + alarm.getActiveDayList() + " gives " + delay,
                    Math.abs(delay - expectedDelay(alarm)) < 5000);
        }
    }

    @Test
    public void repetitiveAlarmRepeatsOnlyWhileTheDayIsOpen() {
        // The only active day is two days ahead, so a normal run would be about two days off, far
        // from any repetition delay.
        AlarmModel alarm = TestSupport.alarm(time(-90), 0, weekday(2));
        alarm.setRepetitive(true);
        alarm.setRepetitionDelay(2000);
        // While the day is WAITING, a repetitive alarm fires again after its repetition delay,
        // with 5000 ms as the smallest delay: 2000 becomes 5000, and 900000 stays as it is.
        assertEquals(5000, service.getNextExecutionInMillis(alarm, HabitStatus.WAITING));
        alarm.setRepetitionDelay(900000);
        assertEquals(900000, service.getNextExecutionInMillis(alarm, HabitStatus.WAITING));
        // Once the day is CHECKED or CANCELLED, repetition stops and the next run is the normal
        // scheduled time.
        assertTrue(Math.abs(service.getNextExecutionInMillis(alarm, HabitStatus.CHECKED) - expectedDelay(alarm)) < 5000);
        assertTrue(Math.abs(service.getNextExecutionInMillis(alarm, HabitStatus.CANCELLED) - expectedDelay(alarm)) < 5000);
        // An alarm with no active days gives a delay of 0.
        assertEquals(0, service.getNextExecutionInMillis(TestSupport.alarm("08:00", 0), HabitStatus.NONE));
    }

    /**
     * Builds a habit with one Monday alarm for each given time. A null status leaves the day
     * without a calendar model.
     */
    private static HabitWithAlarmsAndCalendarModel day(String title, boolean active, HabitStatus status, String... hours) {
        HabitModel habit = new HabitModel();
        habit.setTitle(title);
        habit.setActive(active);
        HabitWithAlarmsAndCalendarModel model = new HabitWithAlarmsAndCalendarModel(habit);
        for (String hour : hours) {
            model.getAlarmList().add(TestSupport.alarm(hour, 0, Calendar.MONDAY));
        }
        if (status != null) {
            model.setHabitCalendarModel(new HabitCalendarModel(1, 0, status));
        }
        return model;
    }

    @Test
    public void todayOrdersActiveThenWaitingNoneDoneCancelledThenTimeThenTitle() {
        List<HabitWithAlarmsAndCalendarModel> habits = new ArrayList<>(Arrays.asList(
                day("Disabled", false, HabitStatus.WAITING, "05:00"),
                day("Cancelled", true, HabitStatus.CANCELLED, "05:00"),
                day("Done", true, HabitStatus.CHECKED, "05:00"),
                day("No status late", true, null, "21:00"),
                day("No status b", true, null, "07:30"),
                day("No status a", true, null, "07:30"),
                day("No alarm", true, null),
                day("Waiting", true, HabitStatus.WAITING, "23:00")));
        habits.sort(new HabitWithAlarmsAndCalendarComparator());
        // Active habits come before disabled ones, whatever their status. Among active habits the
        // order is waiting, no status, checked, cancelled. Within a status the earliest alarm time
        // comes first, then the title, and a habit without alarms follows those that have one.
        assertEquals(Arrays.asList("Waiting", "No status a", "No status b", "No status late", "No alarm", "Done", "Cancelled", "Disabled"),
                habits.stream().map(h -> h.getHabitModel().getTitle()).collect(Collectors.toList()));
    }

    @Test
    public void habitListsOrderActiveWithAlarmsByTimeThenTitle() {
        List<HabitWithAlarmsModel> habits = new ArrayList<>();
        for (HabitWithAlarmsAndCalendarModel day : Arrays.asList(
                day("Archived b", false, null, "01:00"), day("Archived a", false, null),
                day("No alarm", true, null), day("Late", true, null, "22:00"),
                day("Early b", true, null, "06:15"), day("Early a", true, null, "06:15"))) {
            habits.add(new HabitWithAlarmsModel(day.getHabitModel(), day.getAlarmList(), 0));
        }
        habits.sort(new HabitWithAlarmsComparator());
        // Active habits with alarms come first, by time and then title, followed by active habits
        // without alarms. Inactive habits go last, ordered by title with their alarms ignored, so
        // "Archived a" precedes "Archived b" despite the latter's 01:00 alarm.
        assertEquals(Arrays.asList("Early a", "Early b", "Late", "No alarm", "Archived a", "Archived b"),
                habits.stream().map(h -> h.getHabitModel().getTitle()).collect(Collectors.toList()));
    }
}
