/*
 * Loads habits for lists and the day view, most of them with every alarm they own. queryHabits
 * turns the rows of any habit query into HabitModel objects and releases the statement it is
 * given. queryHabitsWithAlarms runs that read inside a transaction and then makes one alarm query
 * per habit through queryAllAlarmsForHabit, which maps each row with the alarm converter. The
 * date-range query uses queryHabits alone, so its results carry no alarms. Each RoomSQLiteQuery is
 * released once it has been read, so a statement must not be bound or run again after being passed
 * in.
 */
package com.beltera.habitdash.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.model.HabitModel;
import com.beltera.habitdash.model.HabitWithAlarmsAndCalendarModel;
import com.beltera.habitdash.model.HabitWithAlarmsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of HabitAndAlarmsDao. Each habit query reads the habits first and then, in
 * the same transaction, all the alarms of each habit.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HabitAndAlarmsDao_Impl implements HabitAndAlarmsDao {
  // The database that every query and transaction here runs on; the same instance is passed to
  // each adapter.
  private final RoomDatabase __db;

  // Deletes by id alone, so only the id of the model passed to delete matters.
  private final EntityDeletionOrUpdateAdapter<HabitModel> __deletionAdapterOfHabitModel;

  public HabitAndAlarmsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfHabitModel = new EntityDeletionOrUpdateAdapter<HabitModel>(__db) {
      @Override
      public String createQuery() {
        // The foreign keys of AlarmModel and HabitCalendarModel cascade this delete.
        return "DELETE FROM `HabitModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HabitModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void delete(final HabitModel habitModel) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A habit whose id is not in the table deletes no row and throws nothing.
      __deletionAdapterOfHabitModel.handle(habitModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<HabitWithAlarmsModel> getAllHabitsWithAlarms() {
    return queryHabitsWithAlarms(RoomSQLiteQuery.acquire("SELECT * FROM HabitModel", 0));
  }

  @Override
  public List<HabitWithAlarmsModel> getAllActiveHabitsWithAlarms() {
    return queryHabitsWithAlarms(RoomSQLiteQuery.acquire("SELECT * FROM HabitModel WHERE active = 1", 0));
  }

  @Override
  public List<HabitWithAlarmsModel> getArchivedHabitWithAlarms() {
    return queryHabitsWithAlarms(RoomSQLiteQuery.acquire("SELECT * FROM HabitModel WHERE active = 0", 0));
  }

  @Override
  public HabitWithAlarmsModel getHabitWithAlarms(final long habitId) {
    // One slot, for the id of the habit to load.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM HabitModel WHERE id = ?", 1);
    _statement.bindLong(1, habitId);
    final List<HabitWithAlarmsModel> _result = queryHabitsWithAlarms(_statement);
    // The id is the primary key, so the list holds either zero habits or one.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<HabitWithAlarmsAndCalendarModel> getAllActiveHabitsWithAlarmsBetweenDatesModel(
      final String dayOfWeek, final long alarmInitDate, final long alarmEndDate,
      final long calendarInitDate, final long calendarEndDate) {
    // The same SQL as the interface's annotation, with the five placeholders filled in the order
    // bound below.
    final String _sql = "SELECT * FROM HabitModel WHERE (active = 1 AND id IN (SELECT habitId FROM AlarmModel WHERE active = 1 AND activeDays LIKE ? AND date BETWEEN ? AND ?)) OR id IN (SELECT habitId FROM HabitCalendarModel WHERE date BETWEEN ? AND ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // A null dayOfWeek binds NULL, and LIKE NULL is never true, so the only habits returned are
    // those with a calendar entry in range.
    if (dayOfWeek == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, dayOfWeek);
    }
    _statement.bindLong(2, alarmInitDate);
    _statement.bindLong(3, alarmEndDate);
    _statement.bindLong(4, calendarInitDate);
    _statement.bindLong(5, calendarEndDate);
    // A single read with no follow-up alarm queries, so no transaction is opened here.
    __db.assertNotSuspendingTransaction();
    final List<HabitWithAlarmsAndCalendarModel> _result = new ArrayList<>();
    // A habit is returned at most once, because it is matched by id IN, even when several of its
    // alarms or entries match.
    for (HabitModel _habit : queryHabits(_statement)) {
      _result.add(new HabitWithAlarmsAndCalendarModel(_habit));
    }
    return _result;
  }

  // The habits and their alarms are read in one transaction, so they form one consistent snapshot.
  // The read costs one query plus one per habit: for example, 5 habits take 6 queries.
  private List<HabitWithAlarmsModel> queryHabitsWithAlarms(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<HabitWithAlarmsModel> _result = new ArrayList<>();
      for (HabitModel _habit : queryHabits(_statement)) {
        final HabitWithAlarmsModel _item = new HabitWithAlarmsModel(_habit);
        // Adds to the list that the model itself holds, so that list must accept additions.
        _item.getAlarmList().addAll(queryAllAlarmsForHabit(_habit.getId()));
        _result.add(_item);
      }
      // Success is marked only after every alarm read has finished. An exception skips this line,
      // and endTransaction then rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Columns are looked up by name, so the column order of SELECT * does not matter. The expanded
  // flag has no column and keeps its default.
  private List<HabitModel> queryHabits(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      // The cursor's row count is only a starting capacity for the list.
      final List<HabitModel> _result = new ArrayList<HabitModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HabitModel _item = new HabitModel();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
        _item.setDescription(_cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
        // The flag is stored as an integer, and any value other than 0 reads as true.
        _item.setActive(_cursor.getInt(_cursorIndexOfActive) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement handed back to Room even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every alarm of the habit, active or not, unlike AlarmDao.findAlarmsForHabit.
   */
  private List<AlarmModel> queryAllAlarmsForHabit(final long habitId) {
    // Matches on habitId alone, with no filter on the active flag.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AlarmModel WHERE habitId = ?", 1);
    _statement.bindLong(1, habitId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AlarmModel> _result = new ArrayList<AlarmModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AlarmModel(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released here because this method acquired it.
      _statement.release();
    }
  }

  // Builds one AlarmModel from the cursor's current row, looking up every column by name.
  private AlarmModel __entityCursorConverter_AlarmModel(final Cursor cursor) {
    final AlarmModel _entity = new AlarmModel();
    // The alarm id is a TEXT column that cannot be NULL, so it is read as a string without a null
    // check.
    _entity.setId(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")));
    final int _cursorIndexOfWorkName = CursorUtil.getColumnIndexOrThrow(cursor, "workName");
    _entity.setWorkName(cursor.isNull(_cursorIndexOfWorkName) ? null : cursor.getString(_cursorIndexOfWorkName));
    final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(cursor, "hour");
    // setHour cannot take null, so a NULL hour keeps the model's default.
    if (!cursor.isNull(_cursorIndexOfHour)) {
      _entity.setHour(cursor.getString(_cursorIndexOfHour));
    }
    // date is an INTEGER NOT NULL column and is read as a long.
    _entity.setDate(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "date")));
    _entity.setHabitId(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "habitId")));
    _entity.setMonday(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "monday")) != 0);
    _entity.setTuesday(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "tuesday")) != 0);
    _entity.setWednesday(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "wednesday")) != 0);
    _entity.setThursday(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "thursday")) != 0);
    _entity.setFriday(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "friday")) != 0);
    _entity.setSaturday(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "saturday")) != 0);
    _entity.setSunday(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "sunday")) != 0);
    // Set after the day flags, whose setters rebuild it.
    final int _cursorIndexOfActiveDays = CursorUtil.getColumnIndexOrThrow(cursor, "activeDays");
    _entity.setActiveDays(cursor.isNull(_cursorIndexOfActiveDays) ? null : cursor.getString(_cursorIndexOfActiveDays));
    _entity.setPosition(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "position")));
    _entity.setNotificationId(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "notificationId")));
    _entity.setRepetitive(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "repetitive")) != 0);
    _entity.setRepetitionDelay(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "repetitionDelay")));
    // Each of these boolean columns holds 1 or 0, and any non-zero value reads as true.
    _entity.setActive(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "active")) != 0);
    _entity.setOngoing(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "ongoing")) != 0);
    _entity.setAutoCancel(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "autoCancel")) != 0);
    return _entity;
  }
}
