/*
 * Declares Room access to alarms stored per habit: insert-or-replace, delete by entity or by
 * habit, and reads that only return alarms with active = 1.
 */
package com.beltera.habitdash.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.beltera.habitdash.model.AlarmModel;

import java.util.List;

@Dao
public interface AlarmDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AlarmModel alarmModel);

    @Delete
    void delete(AlarmModel... alarmModels);

    @Query("DELETE FROM AlarmModel WHERE habitId=:habitId")
    void deleteAllAlarmsForHabit(long habitId);

    @Query("SELECT * FROM AlarmModel WHERE habitId=:habitId AND active = 1")
    List<AlarmModel> findAlarmsForHabit(long habitId);

    /**
     * dayOfWeek is used as the whole LIKE pattern, so any wildcards must be in the argument
     * itself.
     */
    @Query("SELECT * FROM AlarmModel WHERE habitId=:habitId AND activeDays LIKE :dayOfWeek AND date BETWEEN :initDate AND :endDate AND active = 1")
    List<AlarmModel> findAlarmsForHabitBetweenDates(long habitId, String dayOfWeek, long initDate, long endDate);
}
