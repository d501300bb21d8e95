/*
 * Declares Room writes for habits; disable and restore flip the active column by id instead of
 * removing the row, so a disabled habit can be brought back.
 */
package com.beltera.habitdash.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.beltera.habitdash.model.HabitModel;

@Dao
public interface HabitDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(HabitModel habitModel);

    @Delete
    void delete(HabitModel... habitModels);

    @Query("UPDATE HabitModel SET active=0 WHERE id=:habitId")
    void disable(long habitId);

    @Query("UPDATE HabitModel SET active=1 WHERE id=:habitId")
    void restore(long habitId);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(HabitModel habitModel);

    /**
     * Overloads the varargs delete; a call with a single model resolves to this one.
     */
    @Delete
    void delete(HabitModel habitModel);
}
