/*
 * Records one habit's status on one day, with the day stored as the timestamp of local midnight.
 * The no-argument constructor stamps today's midnight. The constructor that takes a date truncates
 * it to that day's midnight in the default time zone, and the status constructor adds a status on
 * top of that. getNextHabitStatus computes the status that follows the current one in a fixed
 * cycle.
 */
package com.beltera.habitdash.model;

import java.util.Calendar;

public class HabitCalendarModel {
    public static final HabitStatus DEFAULT_HABIT_STATUS = HabitStatus.WAITING;
    public static final int FIRST_HABIT_STATUS_IN_ORDER = 0;
    /**
     * The cycle order used by getNextHabitStatus is WAITING, CHECKED, CANCELLED, then back to
     * WAITING.
     */
    private static final HabitStatus[] HABIT_STATUS_ORDER = new HabitStatus[] {
            HabitStatus.WAITING, HabitStatus.CHECKED, HabitStatus.CANCELLED
    };
    private long habitId;
    private long date;
    private HabitStatus habitStatus = DEFAULT_HABIT_STATUS;

    public HabitCalendarModel() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        this.date = calendar.getTimeInMillis();
    }

    public HabitCalendarModel(final long habitId) {
        this();

        this.habitId = habitId;
    }

    public HabitCalendarModel(final long habitId, final long date) {
        this(habitId);

        // Truncation example: any time on a given day, such as 14:30, becomes 00:00:00.000 of that
        // same local day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        this.date = calendar.getTimeInMillis();
    }

    public HabitCalendarModel(final long habitId, final long date, final HabitStatus habitStatus) {
        this(habitId, date);

        this.habitStatus = habitStatus;
    }

    public long getHabitId() {
        return habitId;
    }

    public void setHabitId(final long habitId) {
        this.habitId = habitId;
    }

    public long getDate() {
        return date;
    }

    /**
     * Stores the value as given, without the midnight truncation the constructors apply.
     */
    public void setDate(final long date) {
        this.date = date;
    }

    public HabitStatus getHabitStatus() {
        return habitStatus;
    }

    public void setHabitStatus(final HabitStatus habitStatus) {
        this.habitStatus = habitStatus;
    }

    /**
     * Indexes the order by (getValue() + 1) mod 3, so a status whose value is 2 wraps to index 0,
     * WAITING. A null status also yields WAITING.
     */
    public HabitStatus getNextHabitStatus() {
        int nextValue = FIRST_HABIT_STATUS_IN_ORDER;
        if (this.habitStatus != null) {
            nextValue = (this.habitStatus.getValue() + 1) % HABIT_STATUS_ORDER.length;
        }

        return HABIT_STATUS_ORDER[nextValue];
    }

    @Override
    public String toString() {
        return "HabitCalendarModel{" +
                "habitId=" + habitId +
                ", date=" + date +
                ", habitStatus=" + habitStatus +
                '}';
    }
}
