/*
 * Creates the habit schema when the database file is new, turns foreign keys on each time it
 * opens, and creates each DAO once, when it is first asked for. createOpenHelper wraps a
 * RoomOpenHelper delegate around the SQLite open-helper factory from the configuration. Room calls
 * createAllTables for a new file and onOpen on every open. The invalidation tracker follows the
 * three tables, so a write to any of them notifies Room's observers.
 */
package com.beltera.habitdash.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.beltera.habitdash.dao.AlarmDao;
import com.beltera.habitdash.dao.AlarmDao_Impl;
import com.beltera.habitdash.dao.HabitAndAlarmsDao;
import com.beltera.habitdash.dao.HabitAndAlarmsDao_Impl;
import com.beltera.habitdash.dao.HabitCalendarDao;
import com.beltera.habitdash.dao.HabitCalendarDao_Impl;
import com.beltera.habitdash.dao.HabitDao;
import com.beltera.habitdash.dao.HabitDao_Impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of HabitsDatabase. Alarms and day statuses belong to their habit: deleting
 * a habit deletes them too, so foreign keys are switched on for every connection.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HabitsDatabase_Impl extends HabitsDatabase {
  // Written into room_master_table when the tables are created, and passed to RoomOpenHelper as
  // both of its identity hashes.
  private static final String IDENTITY_HASH = "6f1c3b0e2a7d4c5e9b8a1d2c3e4f5a6b";

  // Each DAO field is volatile and filled once by its double-checked getter below.
  private volatile HabitDao _habitDao;

  private volatile AlarmDao _alarmDao;

  private volatile HabitCalendarDao _habitCalendarDao;

  private volatile HabitAndAlarmsDao _habitAndAlarmsDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // Schema version 1, the same as the @Database annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `HabitModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `active` INTEGER NOT NULL)");
        // An alarm's id is TEXT. Its habitId must name an existing habit, and deleting that habit
        // deletes the alarm.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AlarmModel` (`id` TEXT NOT NULL, `workName` TEXT, `hour` TEXT, `date` INTEGER NOT NULL, `habitId` INTEGER NOT NULL, `activeDays` TEXT, `monday` INTEGER NOT NULL, `tuesday` INTEGER NOT NULL, `wednesday` INTEGER NOT NULL, `thursday` INTEGER NOT NULL, `friday` INTEGER NOT NULL, `saturday` INTEGER NOT NULL, `sunday` INTEGER NOT NULL, `position` INTEGER NOT NULL, `notificationId` INTEGER NOT NULL, `repetitive` INTEGER NOT NULL, `repetitionDelay` INTEGER NOT NULL, `active` INTEGER NOT NULL, `ongoing` INTEGER NOT NULL, `autoCancel` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`habitId`) REFERENCES `HabitModel`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The index on habitId serves per-habit alarm lookups and the cascade on delete.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_AlarmModel_habitId` ON `AlarmModel` (`habitId`)");
        // The composite key allows at most one status per habit per date.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HabitCalendarModel` (`habitId` INTEGER NOT NULL, `date` INTEGER NOT NULL, `habitStatus` TEXT, PRIMARY KEY(`habitId`, `date`), FOREIGN KEY(`habitId`) REFERENCES `HabitModel`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        // The child tables are dropped before HabitModel, which they reference.
        db.execSQL("DROP TABLE IF EXISTS `AlarmModel`");
        db.execSQL("DROP TABLE IF EXISTS `HabitCalendarModel`");
        db.execSQL("DROP TABLE IF EXISTS `HabitModel`");
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        mDatabase = db;
        // Without this SQLite ignores ON DELETE CASCADE.
        db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    // The factory from the configuration opens the file named config.name and uses the callback
    // above.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    // These names must match the entity tables exactly, or their changes are not tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HabitModel", "AlarmModel", "HabitCalendarModel");
  }

  @Override
  public void clearAllTables() {
    // A blocking call, so it must not be made on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Children first, so no row is left pointing at a deleted habit.
      _db.execSQL("DELETE FROM `AlarmModel`");
      _db.execSQL("DELETE FROM `HabitCalendarModel`");
      _db.execSQL("DELETE FROM `HabitModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint flushes the write-ahead log, and VACUUM then shrinks the file. VACUUM
      // cannot run inside a transaction, hence the check before it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // HabitDao and HabitAndAlarmsDao need no type converters. The other two DAOs report their own.
    _typeConvertersMap.put(HabitDao.class, Collections.emptyList());
    _typeConvertersMap.put(AlarmDao.class, AlarmDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HabitCalendarDao.class, HabitCalendarDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HabitAndAlarmsDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public HabitDao getHabitDao() {
    // A fast path without locking once the DAO exists; the synchronized block then makes sure only
    // one instance is ever built.
    if (_habitDao != null) {
      return _habitDao;
    }
    synchronized (this) {
      if (_habitDao == null) {
        _habitDao = new HabitDao_Impl(this);
      }
      return _habitDao;
    }
  }

  @Override
  public AlarmDao getAlarmDao() {
    if (_alarmDao != null) {
      return _alarmDao;
    }
    synchronized (this) {
      if (_alarmDao == null) {
        _alarmDao = new AlarmDao_Impl(this);
      }
      return _alarmDao;
    }
  }

  @Override
  public HabitCalendarDao getHabitCalendarDao() {
    if (_habitCalendarDao != null) {
      return _habitCalendarDao;
    }
    synchronized (this) {
      if (_habitCalendarDao == null) {
        _habitCalendarDao = new HabitCalendarDao_Impl(this);
      }
      return _habitCalendarDao;
    }
  }

  @Override
  public HabitAndAlarmsDao getHabitAndAlarmsDao() {
    if (_habitAndAlarmsDao != null) {
      return _habitAndAlarmsDao;
    }
    synchronized (this) {
      if (_habitAndAlarmsDao == null) {
        _habitAndAlarmsDao = new HabitAndAlarmsDao_Impl(this);
      }
      return _habitAndAlarmsDao;
    }
  }
}
