/*
 * Declares the habit operations the app relies on: adding, archiving, restoring and deleting a
 * habit together with its alarms, saving calendar entries, and computing an alarm's next run time.
 * Every request method returns void, so whatever it fetches does not come back through the call
 * itself.
 */
package com.beltera.habitdash.service;

import android.content.Context;

import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitModel;
import com.beltera.habitdash.model.HabitStatus;
import com.beltera.habitdash.model.HabitWithAlarmsModel;

import java.util.List;

public interface HabitService {

    void addNewHabitAndAlarms(HabitModel habitModel, List<AlarmModel> alarmsWithIdList);

    void addOrUpdateHabitCalendar(HabitCalendarModel calendar);

    void archiveHabitAndAlarms(HabitWithAlarmsModel habitWithAlarms);

    void deleteHabitAndAlarms(HabitWithAlarmsModel habitWithAlarms);

    /**
     * Implementations that do not override this hand callers null, so a caller needing a Context
     * must check for it.
     */
    default Context getContext() { return null; }

    long getNextExecutionInMillis(AlarmModel alarm, HabitStatus habitStatus);

    void requestAllActiveHabitsAndAlarms();

    void requestAllHabitCalendarsForGivenDate(long habitId, long startDateMillis, long endDateMillis, Object holder);

    void requestAllHabitCalendarsForGivenYear(long habitId, int year);

    void requestAllHabitsAndAlarms();

    void requestAllHabitsForGivenDate(long dateMillis);

    void requestAllHabitsForToday();

    void requestArchivedHabitAndAlarms();

    void requestHabitAndAlarms(long habitId);

    void requestHabitForGivenDate(long dateMillis, long habitId);

    void restoreHabitAndAlarms(HabitWithAlarmsModel habitWithAlarms);

}
