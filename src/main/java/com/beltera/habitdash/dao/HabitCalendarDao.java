/*
 * Declares Room access to per-habit calendar entries: insert-or-replace, delete, and reads of
 * entries whose date falls in an inclusive range, returning either the earliest one or all of them
 * in ascending date order.
 */
package com.beltera.habitdash.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.beltera.habitdash.model.HabitCalendarModel;

import java.util.List;

@Dao
public interface HabitCalendarDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(HabitCalendarModel habitCalendarModel);

    @Delete
    void delete(HabitCalendarModel habitCalendarModel);

    /**
     * Returns null when no entry falls in the range.
     */
    @Query("SELECT * FROM HabitCalendarModel WHERE habitId=:habitId AND date BETWEEN :initDate AND :endDate ORDER BY date ASC LIMIT 1")
    HabitCalendarModel findHabitCalendarForHabitBetweenDates(long habitId, long initDate, long endDate);

    @Query("SELECT * FROM HabitCalendarModel WHERE habitId=:habitId AND date BETWEEN :initDate AND :endDate ORDER BY date ASC")
    List<HabitCalendarModel> findAllHabitCalendarsForHabitBetweenDates(long habitId, long initDate, long endDate);
}
