/*
 * Checks that DefaultHabitService saves, replaces, archives, restores and deletes habits and lists
 * a day's habits, against a real Room database under Robolectric. Each service call reports back
 * through an OnRequestHabitsAndAlarmsResult callback. The test stores the callback's value in an
 * AtomicReference and uses idleUntil to poll it until it is set. Results are read back through the
 * DAOs inside inBackground, and every comparison of titles is made on a sorted list so query order
 * doesn't matter.
 */
package com.beltera.habitdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltera.habitdash.listener.OnRequestHabitsAndAlarmsResult;
import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitModel;
import com.beltera.habitdash.model.HabitStatus;
import com.beltera.habitdash.model.HabitWithAlarmsAndCalendarModel;
import com.beltera.habitdash.model.HabitWithAlarmsModel;
import com.beltera.habitdash.service.impl.DefaultHabitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/** The data layer as the service drives it, on a real Room database. */
@RunWith(RobolectricTestRunner.class)
public class HabitDataTest extends TestSupport {

    /**
     * Returns null for an id no habit has, which the first test relies on.
     */
    private static HabitWithAlarmsModel habitWithAlarms(long habitId) {
        return inBackground(() -> db().getHabitAndAlarmsDao().getHabitWithAlarms(habitId));
    }

    /**
     * The titles are sorted so the asserts don't depend on the order the query returns rows in.
     */
    private static List<String> titles(List<HabitWithAlarmsModel> habits) {
        return habits.stream().map(h -> h.getHabitModel().getTitle()).sorted().collect(Collectors.toList());
    }

    @Test
    public void newHabitIsStoredWithItsAlarms() {
        HabitModel habit = saveHabit("Read", alarm("07:00", 0, Calendar.MONDAY, Calendar.WEDNESDAY), alarm("21:15", 1, Calendar.FRIDAY));

        HabitWithAlarmsModel stored = habitWithAlarms(habit.getId());
        assertTrue(habit.getId() > 0);
        assertEquals("Read every day", stored.getHabitModel().getDescription());
        assertTrue(stored.getHabitModel().isActive());
        List<AlarmModel> alarms = new ArrayList<>(stored.getAlarmList());
        // The stored alarm order isn't relied on. The ids end in the index passed to alarm(), so
        // sorting by id puts index 0 first.
        alarms.sort((a, b) -> a.getId().compareTo(b.getId()));
        // The expected id is "alarm_", then the habit id, then the alarm's index, and the work
        // name must be that same string.
        assertEquals("alarm_" + habit.getId() + "_0", alarms.get(0).getId());
        assertEquals(alarms.get(0).getId(), alarms.get(0).getWorkName());
        assertEquals("07:00", alarms.get(0).getHour());
        // The active days are Calendar weekday numbers joined together: MONDAY is 2 and WEDNESDAY
        // is 4, giving "24".
        assertEquals("24", alarms.get(0).getActiveDays());
        assertTrue(alarms.get(1).isFriday() && !alarms.get(1).isMonday());
        // An id 100 past the new habit belongs to no habit here, so no row comes back.
        assertNull(habitWithAlarms(habit.getId() + 100));
    }

    @Test
    public void savingAnExistingHabitReplacesItsAlarms() {
        HabitModel habit = saveHabit("Run", alarm("06:00", 0, Calendar.MONDAY), alarm("18:00", 1, Calendar.TUESDAY));
        habit.setTitle("Run far");
        // No listener is passed because this test polls the database instead of waiting for a
        // callback. Passing a habit that already has an id updates that habit and replaces its
        // alarms.
        new DefaultHabitService(RuntimeEnvironment.getApplication(), null)
                .addNewHabitAndAlarms(habit, Collections.singletonList(alarm("05:30", 2, Calendar.SUNDAY)));
        // The wait ends once the two old alarms are gone and only the new one is left.
        idleUntil("alarms replaced", () -> habitWithAlarms(habit.getId()).getAlarmList().size() == 1);

        HabitWithAlarmsModel stored = habitWithAlarms(habit.getId());
        assertEquals("Run far", stored.getHabitModel().getTitle());
        assertEquals("05:30", stored.getAlarmList().get(0).getHour());
        // Still one habit, so saving again updated the row instead of adding a second one.
        assertEquals(1, allHabits().size());
    }

    @Test
    public void archiveHidesAndRestoreBringsBack() {
        HabitModel habit = saveHabit("Stretch", alarm("08:00", 0, Calendar.MONDAY));
        saveHabit("Walk");
        AtomicReference<Long> archived = new AtomicReference<>();
        // Archiving reports through habitAndAlarmsDeleted, so that is the callback this listener
        // overrides.
        new DefaultHabitService(RuntimeEnvironment.getApplication(), new OnRequestHabitsAndAlarmsResult() {
            @Override
            public void habitAndAlarmsDeleted(Long habitId) {
                archived.set(habitId);
            }
        }).archiveHabitAndAlarms(habitWithAlarms(habit.getId()));
        idleUntil("archived", () -> archived.get() != null);

        assertEquals(List.of("Walk"), titles(inBackground(() -> db().getHabitAndAlarmsDao().getAllActiveHabitsWithAlarms())));
        List<HabitWithAlarmsModel> archive = inBackground(() -> db().getHabitAndAlarmsDao().getArchivedHabitWithAlarms());
        assertEquals(List.of("Stretch"), titles(archive));
        // The archived habit keeps its alarm rows, which gives a restore something to bring back.
        assertEquals(1, archive.get(0).getAlarmList().size());

        AtomicReference<Long> restored = new AtomicReference<>();
        new DefaultHabitService(RuntimeEnvironment.getApplication(), new OnRequestHabitsAndAlarmsResult() {
            @Override
            public void habitAndAlarmsRestored(Long habitId) {
                restored.set(habitId);
            }
        }).restoreHabitAndAlarms(archive.get(0));
        idleUntil("restored", () -> restored.get() != null);
        assertEquals(List.of("Stretch", "Walk"), titles(inBackground(() -> db().getHabitAndAlarmsDao().getAllActiveHabitsWithAlarms())));
        assertTrue(inBackground(() -> db().getHabitAndAlarmsDao().getArchivedHabitWithAlarms()).isEmpty());
    }

    @Test
    public void deleteRemovesTheHabitWithItsAlarmsAndDays() {
        HabitModel habit = saveHabit("Meditate", alarm("09:00", 0, Calendar.MONDAY), alarm("10:00", 1, Calendar.MONDAY));
        HabitModel kept = saveHabit("Journal", alarm("22:00", 0, Calendar.MONDAY));
        // A day-status row for the habit, so the test can check that deleting the habit removes it
        // too.
        inBackground(() -> db().getHabitCalendarDao().insert(new HabitCalendarModel(habit.getId(), System.currentTimeMillis(), HabitStatus.CHECKED)));
        AtomicReference<Long> deleted = new AtomicReference<>();
        new DefaultHabitService(RuntimeEnvironment.getApplication(), new OnRequestHabitsAndAlarmsResult() {
            @Override
            public void habitAndAlarmsDeleted(Long habitId) {
                deleted.set(habitId);
            }
        }).deleteHabitAndAlarms(habitWithAlarms(habit.getId()));
        idleUntil("deleted", () -> deleted.get() != null);

        assertNull(habitWithAlarms(habit.getId()));
        assertEquals(List.of("Journal"), titles(allHabits()));
        // Only the kept habit's single alarm is left; both alarms of the deleted habit are gone.
        assertEquals(1L, (long) inBackground(() -> count("SELECT COUNT(*) FROM AlarmModel")));
        assertEquals(0L, (long) inBackground(() -> count("SELECT COUNT(*) FROM HabitCalendarModel")));
        assertEquals(1, habitWithAlarms(kept.getId()).getAlarmList().size());
    }

    /**
     * Runs a raw COUNT query and reads column 0 of its only row. The callers wrap it in
     * inBackground, and try-with-resources closes the cursor.
     */
    private static long count(String sql) {
        try (android.database.Cursor cursor = db().query(sql, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /**
     * A day lists the active habits with an active alarm on its weekday, and any habit with a
     * status that day, disabled ones included, each once.
     */
    @Test
    public void dayListsHabitsByWeekdayAndStatus() {
        // A fixed day at 15:00 means the weekday doesn't depend on when the test runs.
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 4, 15, 0);
        int weekday = day.get(Calendar.DAY_OF_WEEK);
        // Saturday is 7, the last Calendar weekday, so it wraps to Sunday (1). Otherwise the next
        // number is used, so WEDNESDAY (4) gives THURSDAY (5).
        int otherDay = weekday == Calendar.SATURDAY ? Calendar.SUNDAY : weekday + 1;
        saveHabit("On the day", alarm("07:00", 0, weekday), alarm("08:00", 1, weekday));
        saveHabit("Other day", alarm("07:00", 0, otherDay));
        // The alarm is on the right weekday but switched off, which should keep this habit off the
        // day's list.
        AlarmModel off = alarm("07:00", 0, weekday);
        off.setActive(false);
        saveHabit("Alarm off", off);
        HabitModel disabled = saveHabit("Disabled", alarm("07:00", 0, weekday));
        inBackground(() -> {
            db().getHabitDao().disable(disabled.getId());
            return null;
        });

        // Only the active habit with an active alarm on this weekday is listed. The other-day,
        // alarm-off and disabled habits are all left out.
        assertEquals(List.of("On the day"), habitsOn(day));
        HabitWithAlarmsAndCalendarModel onTheDay = habitsOnDay(day).get(0);
        assertEquals(2, onTheDay.getAlarmList().size());
        // No status has been recorded for this day yet, so the calendar part is null.
        assertNull(onTheDay.getHabitCalendarModel());

        // A status on this day for the disabled habit should now bring it into the list even
        // though it is disabled.
        inBackground(() -> db().getHabitCalendarDao().insert(new HabitCalendarModel(disabled.getId(), day.getTimeInMillis(), HabitStatus.CANCELLED)));
        List<HabitWithAlarmsAndCalendarModel> withStatus = habitsOnDay(day);
        assertEquals(List.of("Disabled", "On the day"), habitsOn(day));
        HabitWithAlarmsAndCalendarModel disabledOnTheDay = withStatus.stream()
                .filter(h -> h.getHabitModel().getId() == disabled.getId()).findFirst().get();
        assertFalse(disabledOnTheDay.getHabitModel().isActive());
        assertEquals(HabitStatus.CANCELLED, disabledOnTheDay.getHabitCalendarModel().getHabitStatus());
        // The disabled habit comes back with an empty alarm list, even though its alarm is on this
        // weekday.
        assertTrue(disabledOnTheDay.getAlarmList().isEmpty());

        // The clone leaves day unchanged; adding one day lands on otherDay, the weekday worked out
        // above.
        Calendar nextDay = (Calendar) day.clone();
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(List.of("Other day"), habitsOn(nextDay));
    }

    private static List<String> habitsOn(Calendar day) {
        return habitsOnDay(day).stream().map(h -> h.getHabitModel().getTitle()).sorted().collect(Collectors.toList());
    }

    /**
     * Asks the service for a day's habits by the day's time in milliseconds, then waits until the
     * callback has delivered the list.
     */
    private static List<HabitWithAlarmsAndCalendarModel> habitsOnDay(Calendar day) {
        AtomicReference<List<HabitWithAlarmsAndCalendarModel>> result = new AtomicReference<>();
        new DefaultHabitService(RuntimeEnvironment.getApplication(), new OnRequestHabitsAndAlarmsResult() {
            @Override
            public void allHabitsAndCalendarsResult(List<HabitWithAlarmsAndCalendarModel> habits, long calendarDate) {
                result.set(habits);
            }
        }).requestAllHabitsForGivenDate(day.getTimeInMillis());
        idleUntil("day's habits", () -> result.get() != null);
        return result.get();
    }
}
