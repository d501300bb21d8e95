/*
 * Holds one lazily built Room database for the whole process. Its four DAOs are reached through
 * getInstance.
 */
package com.beltera.habitdash.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.beltera.habitdash.dao.AlarmDao;
import com.beltera.habitdash.dao.HabitAndAlarmsDao;
import com.beltera.habitdash.dao.HabitCalendarDao;
import com.beltera.habitdash.dao.HabitDao;
import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitModel;

/**
 * The app's one Room database of habits, their alarms and their day statuses.
 */
@Database(entities = {HabitModel.class, AlarmModel.class, HabitCalendarModel.class}, version = 1, exportSchema = false)
public abstract class HabitsDatabase extends RoomDatabase {

    // File name that Room gives the SQLite database.
    private static final String DATABASE_NAME = "habits_database";

    // Declared volatile so that a thread that reads a non-null value also sees a fully built
    // database.
    private static volatile HabitsDatabase INSTANCE;

    public static HabitsDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (HabitsDatabase.class) {
                // Checked again under the lock, so two threads racing past the first check build
                // only one database.
                if (INSTANCE == null) {
                    // Uses the application context, so the database does not keep an activity
                    // alive. No migrations are added, which matches schema version 1.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), HabitsDatabase.class, DATABASE_NAME)
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract HabitDao getHabitDao();

    public abstract AlarmDao getAlarmDao();

    public abstract HabitCalendarDao getHabitCalendarDao();

    public abstract HabitAndAlarmsDao getHabitAndAlarmsDao();
}
