/*
 * Callback contract for habit data requests. Every method has an empty default body, so an
 * implementer overrides only the answers it needs: the two list fragments override
 * allHabitsAndAlarmsResult, and TodayFragment overrides allHabitsAndCalendarsResult.
 */
package com.beltera.habitdash.listener;

import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitWithAlarmsAndCalendarModel;
import com.beltera.habitdash.model.HabitWithAlarmsModel;

import java.util.List;

public interface OnRequestHabitsAndAlarmsResult {
    default void habitAndAlarmsResult(final HabitWithAlarmsModel habit) { }

    default void allHabitsAndAlarmsResult(final List<HabitWithAlarmsModel> habitList) { }

    /**
     * TodayFragment passes calendarDate straight on to its adapter.
     */
    default void allHabitsAndCalendarsResult(final List<HabitWithAlarmsAndCalendarModel> habitWithCalendarModel, final long calendarDate) { }

    default void habitAndAlarmsDeleted(final Long habitId) { }

    default void habitAndAlarmsRestored(final Long habitId) { }

    default void habitWithAlarmsAndCalendarResult(final HabitWithAlarmsAndCalendarModel habitWithAlarmsAndCalendarModel, final long currentDate) { }

    default void allHabitCalendarsResult(final List<HabitCalendarModel> habitCalendarList, final Object extra) { }
}
