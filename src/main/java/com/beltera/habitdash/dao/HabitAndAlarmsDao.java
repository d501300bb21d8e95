package com.beltera.habitdash.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;
import androidx.room.Transaction;

import com.beltera.habitdash.model.HabitModel;
import com.beltera.habitdash.model.HabitWithAlarmsAndCalendarModel;
import com.beltera.habitdash.model.HabitWithAlarmsModel;

import java.util.List;

/**
 * Habits read together with every alarm they have, active or not.
 */
@Dao
public interface HabitAndAlarmsDao {

    /**
     * The habit's alarms and day statuses go with it.
     */
    @Delete
    void delete(HabitModel habitModel);

    @Transaction
    @Query("SELECT * FROM HabitModel")
    List<HabitWithAlarmsModel> getAllHabitsWithAlarms();

    @Transaction
    @Query("SELECT * FROM HabitModel WHERE active = 1")
    List<HabitWithAlarmsModel> getAllActiveHabitsWithAlarms();

    @Transaction
    @Query("SELECT * FROM HabitModel WHERE active = 0")
    List<HabitWithAlarmsModel> getArchivedHabitWithAlarms();

    /**
     * Null when no habit has this id.
     */
    @Transaction
    @Query("SELECT * FROM HabitModel WHERE id = :habitId")
    HabitWithAlarmsModel getHabitWithAlarms(long habitId);

    /**
     * Each habit once that is active and has an active alarm on the given weekday, or that has a
     * status in the calendar range, so a disabled habit still shows on the days it has one. Only
     * the habit is filled in: alarm list empty, no calendar entry.
     */
    @Query("SELECT * FROM HabitModel WHERE (active = 1 AND id IN (SELECT habitId FROM AlarmModel WHERE active = 1 AND activeDays LIKE :dayOfWeek AND date BETWEEN :alarmInitDate AND :alarmEndDate)) OR id IN (SELECT habitId FROM HabitCalendarModel WHERE date BETWEEN :calendarInitDate AND :calendarEndDate)")
    List<HabitWithAlarmsAndCalendarModel> getAllActiveHabitsWithAlarmsBetweenDatesModel(String dayOfWeek, long alarmInitDate, long alarmEndDate, long calendarInitDate, long calendarEndDate);
}
