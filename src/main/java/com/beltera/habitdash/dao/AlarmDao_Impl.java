/*
 * Implements AlarmDao on one RoomDatabase. insert, delete and deleteAllAlarmsForHabit each run a
 * prepared statement inside a transaction, which is rolled back unless setTransactionSuccessful is
 * reached before endTransaction. The constructor builds the three statement holders once, and the
 * write methods reuse them on every call. The two finder methods bind their arguments to a pooled
 * RoomSQLiteQuery, read the cursor by column name and rebuild each AlarmModel field by field.
 * Flags are stored as 1 or 0 and read back as true for any non-zero value, and text columns carry
 * SQL NULL as Java null in both directions.
 */
package com.beltera.habitdash.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beltera.habitdash.model.AlarmModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every method blocks the calling thread until its SQL has finished.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AlarmDao_Impl implements AlarmDao {
  // The one database that every adapter, statement and query in this class uses, and the source of
  // the transaction calls.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE text and the 20-column binding used by insert.
  private final EntityInsertionAdapter<AlarmModel> __insertionAdapterOfAlarmModel;

  // Holds the delete-by-id statement used by delete; only the id of each passed model is read.
  private final EntityDeletionOrUpdateAdapter<AlarmModel> __deletionAdapterOfAlarmModel;

  // Reusable DELETE by habitId; callers must acquire it, bind, execute and then release it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAlarmsForHabit;

  // Only builds the statement holders; no SQL is run until a method is called.
  public AlarmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarmModel = new EntityInsertionAdapter<AlarmModel>(__db) {
      @Override
      public String createQuery() {
        // The column list and the bind indices 1 to 20 below must stay in the same order. When a
        // row clashes with the primary key or a unique constraint, SQLite deletes the old row and
        // inserts this one, so inserting an alarm whose id already exists overwrites it instead of
        // failing.
        return "INSERT OR REPLACE INTO `AlarmModel` (`id`,`workName`,`hour`,`date`,`habitId`,`activeDays`,`monday`,`tuesday`,`wednesday`,`thursday`,`friday`,`saturday`,`sunday`,`position`,`notificationId`,`repetitive`,`repetitionDelay`,`active`,`ongoing`,`autoCancel`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmModel value) {
        // id, workName, hour and activeDays may be null and are stored as SQL NULL; the remaining
        // fields are primitives bound without a check.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getWorkName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkName());
        }
        if (value.getHour() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHour());
        }
        // date and habitId go in as longs; habitId is the column that deleteAllAlarmsForHabit and
        // both finders filter on.
        stmt.bindLong(4, value.getDate());
        stmt.bindLong(5, value.getHabitId());
        if (value.getActiveDays() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getActiveDays());
        }
        final int _tmp;
        // Each weekday flag becomes 1 or 0 at indices 7 to 13, Monday first; an alarm set only for
        // Monday and Friday writes 1 at 7 and 11 and 0 elsewhere.
        _tmp = value.isMonday() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isTuesday() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isWednesday() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isThursday() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isFriday() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isSaturday() ? 1 : 0;
        stmt.bindLong(12, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isSunday() ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        // position and notificationId are ints widened to long for binding.
        stmt.bindLong(14, value.getPosition());
        stmt.bindLong(15, value.getNotificationId());
        final int _tmp_7;
        // repetitive is a 1/0 flag at index 16, while repetitionDelay at 17 is bound as its full
        // long value.
        _tmp_7 = value.isRepetitive() ? 1 : 0;
        stmt.bindLong(16, _tmp_7);
        stmt.bindLong(17, value.getRepetitionDelay());
        final int _tmp_8;
        // active at index 18 is what both finders test with active = 1; storing false hides the
        // alarm from them without removing the row.
        _tmp_8 = value.isActive() ? 1 : 0;
        stmt.bindLong(18, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isOngoing() ? 1 : 0;
        stmt.bindLong(19, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isAutoCancel() ? 1 : 0;
        stmt.bindLong(20, _tmp_10);
      }
    };
    this.__deletionAdapterOfAlarmModel = new EntityDeletionOrUpdateAdapter<AlarmModel>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone; a null id binds NULL, and id = NULL is never true in SQL, so such a
        // model deletes nothing.
        return "DELETE FROM `AlarmModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllAlarmsForHabit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every alarm of the habit, active or not, unlike the finders, which keep only
        // active rows.
        final String _query = "DELETE FROM AlarmModel WHERE habitId=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AlarmModel alarmModel) {
    // Room rejects this blocking call when it is made from inside a suspending (coroutine)
    // transaction on this database.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAlarmModel.insert(alarmModel);
      __db.setTransactionSuccessful();
    } finally {
      // Always closes the transaction, committing only when it was marked successful.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AlarmModel... alarmModels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once per model within this one transaction, so a failure on any model also
      // rolls back the earlier ones; an empty array deletes nothing.
      __deletionAdapterOfAlarmModel.handleMultiple(alarmModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllAlarmsForHabit(final long habitId) {
    __db.assertNotSuspendingTransaction();
    // The acquired statement may still carry a previous call's argument, so habitId is bound again
    // each time before executing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAlarmsForHabit.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, habitId);
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored; a habit with no alarms simply deletes zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, and even on failure, so the statement is free for the next
      // call.
      __preparedStmtOfDeleteAllAlarmsForHabit.release(_stmt);
    }
  }

  @Override
  public List<AlarmModel> findAlarmsForHabit(final long habitId) {
    // Only alarms with active = 1 are returned; inactive alarms of the habit are skipped.
    final String _sql = "SELECT * FROM AlarmModel WHERE habitId=? AND active = 1";
    // Pooled query with one argument slot; it goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, habitId);
    __db.assertNotSuspendingTransaction();
    // The read runs without an explicit transaction; false asks for no cursor copy and null passes
    // no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the order in which SELECT * returns them doesn't matter; a
      // column missing from the table throws here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWorkName = CursorUtil.getColumnIndexOrThrow(_cursor, "workName");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHabitId = CursorUtil.getColumnIndexOrThrow(_cursor, "habitId");
      final int _cursorIndexOfActiveDays = CursorUtil.getColumnIndexOrThrow(_cursor, "activeDays");
      final int _cursorIndexOfMonday = CursorUtil.getColumnIndexOrThrow(_cursor, "monday");
      final int _cursorIndexOfTuesday = CursorUtil.getColumnIndexOrThrow(_cursor, "tuesday");
      final int _cursorIndexOfWednesday = CursorUtil.getColumnIndexOrThrow(_cursor, "wednesday");
      final int _cursorIndexOfThursday = CursorUtil.getColumnIndexOrThrow(_cursor, "thursday");
      final int _cursorIndexOfFriday = CursorUtil.getColumnIndexOrThrow(_cursor, "friday");
      final int _cursorIndexOfSaturday = CursorUtil.getColumnIndexOrThrow(_cursor, "saturday");
      final int _cursorIndexOfSunday = CursorUtil.getColumnIndexOrThrow(_cursor, "sunday");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfRepetitive = CursorUtil.getColumnIndexOrThrow(_cursor, "repetitive");
      final int _cursorIndexOfRepetitionDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "repetitionDelay");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfOngoing = CursorUtil.getColumnIndexOrThrow(_cursor, "ongoing");
      final int _cursorIndexOfAutoCancel = CursorUtil.getColumnIndexOrThrow(_cursor, "autoCancel");
      // Sized from the row count; when no rows match, the result is an empty list, never null.
      final List<AlarmModel> _result = new ArrayList<AlarmModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AlarmModel _item;
        _item = new AlarmModel();
        final String _tmpId;
        // A NULL text column is turned into null explicitly instead of being read with getString.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpWorkName;
        if (_cursor.isNull(_cursorIndexOfWorkName)) {
          _tmpWorkName = null;
        } else {
          _tmpWorkName = _cursor.getString(_cursorIndexOfWorkName);
        }
        _item.setWorkName(_tmpWorkName);
        final String _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getString(_cursorIndexOfHour);
        }
        _item.setHour(_tmpHour);
        final long _tmpDate;
        // Primitive columns are read without a null check, mirroring how insert binds them.
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final long _tmpHabitId;
        _tmpHabitId = _cursor.getLong(_cursorIndexOfHabitId);
        _item.setHabitId(_tmpHabitId);
        final String _tmpActiveDays;
        if (_cursor.isNull(_cursorIndexOfActiveDays)) {
          _tmpActiveDays = null;
        } else {
          _tmpActiveDays = _cursor.getString(_cursorIndexOfActiveDays);
        }
        _item.setActiveDays(_tmpActiveDays);
        final boolean _tmpMonday;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMonday);
        // Any non-zero value reads as true: 1 gives true and 0 gives false, the inverse of the 1/0
        // written by insert.
        _tmpMonday = _tmp != 0;
        _item.setMonday(_tmpMonday);
        final boolean _tmpTuesday;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTuesday);
        _tmpTuesday = _tmp_1 != 0;
        _item.setTuesday(_tmpTuesday);
        final boolean _tmpWednesday;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfWednesday);
        _tmpWednesday = _tmp_2 != 0;
        _item.setWednesday(_tmpWednesday);
        final boolean _tmpThursday;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfThursday);
        _tmpThursday = _tmp_3 != 0;
        _item.setThursday(_tmpThursday);
        final boolean _tmpFriday;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfFriday);
        _tmpFriday = _tmp_4 != 0;
        _item.setFriday(_tmpFriday);
        final boolean _tmpSaturday;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSaturday);
        _tmpSaturday = _tmp_5 != 0;
        _item.setSaturday(_tmpSaturday);
        final boolean _tmpSunday;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfSunday);
        _tmpSunday = _tmp_6 != 0;
        _item.setSunday(_tmpSunday);
        final int _tmpPosition;
        // position and notificationId are read as int, while date, habitId and repetitionDelay are
        // read as long.
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.setNotificationId(_tmpNotificationId);
        final boolean _tmpRepetitive;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfRepetitive);
        _tmpRepetitive = _tmp_7 != 0;
        _item.setRepetitive(_tmpRepetitive);
        final long _tmpRepetitionDelay;
        _tmpRepetitionDelay = _cursor.getLong(_cursorIndexOfRepetitionDelay);
        _item.setRepetitionDelay(_tmpRepetitionDelay);
        final boolean _tmpActive;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_8 != 0;
        _item.setActive(_tmpActive);
        final boolean _tmpOngoing;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfOngoing);
        _tmpOngoing = _tmp_9 != 0;
        _item.setOngoing(_tmpOngoing);
        final boolean _tmpAutoCancel;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfAutoCancel);
        _tmpAutoCancel = _tmp_10 != 0;
        _item.setAutoCancel(_tmpAutoCancel);
        _result.add(_item);
      }
      // Rows come back in SQLite's own order, since the query has no ORDER BY.
      return _result;
    } finally {
      // Runs even if mapping throws, closing the cursor and returning the query to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AlarmModel> findAlarmsForHabitBetweenDates(final long habitId, final String dayOfWeek,
      final long initDate, final long endDate) {
    // Maps rows exactly as findAlarmsForHabit does, with two more filters: activeDays LIKE
    // dayOfWeek, and date between initDate and endDate.
    final String _sql = "SELECT * FROM AlarmModel WHERE habitId=? AND activeDays LIKE ? AND date BETWEEN ? AND ? AND active = 1";
    // Four slots, filled in placeholder order: habitId, dayOfWeek, initDate, endDate.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, habitId);
    _argIndex = 2;
    // A null dayOfWeek binds NULL; activeDays LIKE NULL is never true, so the result is then
    // empty.
    if (dayOfWeek == null) {
      _statement.bindNull(_argIndex);
    } else {
      // dayOfWeek is the whole LIKE pattern. Without % or _ it matches only an activeDays value
      // equal to it, ignoring ASCII case, so matching a day inside a longer string needs wildcards
      // in the argument.
      _statement.bindString(_argIndex, dayOfWeek);
    }
    _argIndex = 3;
    // BETWEEN includes both ends: with initDate 100 and endDate 200, alarms dated 100 and 200 both
    // match, while an initDate greater than endDate matches nothing.
    _statement.bindLong(_argIndex, initDate);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWorkName = CursorUtil.getColumnIndexOrThrow(_cursor, "workName");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHabitId = CursorUtil.getColumnIndexOrThrow(_cursor, "habitId");
      final int _cursorIndexOfActiveDays = CursorUtil.getColumnIndexOrThrow(_cursor, "activeDays");
      final int _cursorIndexOfMonday = CursorUtil.getColumnIndexOrThrow(_cursor, "monday");
      final int _cursorIndexOfTuesday = CursorUtil.getColumnIndexOrThrow(_cursor, "tuesday");
      final int _cursorIndexOfWednesday = CursorUtil.getColumnIndexOrThrow(_cursor, "wednesday");
      final int _cursorIndexOfThursday = CursorUtil.getColumnIndexOrThrow(_cursor, "thursday");
      final int _cursorIndexOfFriday = CursorUtil.getColumnIndexOrThrow(_cursor, "friday");
      final int _cursorIndexOfSaturday = CursorUtil.getColumnIndexOrThrow(_cursor, "saturday");
      final int _cursorIndexOfSunday = CursorUtil.getColumnIndexOrThrow(_cursor, "sunday");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfRepetitive = CursorUtil.getColumnIndexOrThrow(_cursor, "repetitive");
      final int _cursorIndexOfRepetitionDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "repetitionDelay");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfOngoing = CursorUtil.getColumnIndexOrThrow(_cursor, "ongoing");
      final int _cursorIndexOfAutoCancel = CursorUtil.getColumnIndexOrThrow(_cursor, "autoCancel");
      // Empty list, not null, when no alarm passes all four filters.
      final List<AlarmModel> _result = new ArrayList<AlarmModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AlarmModel _item;
        _item = new AlarmModel();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpWorkName;
        if (_cursor.isNull(_cursorIndexOfWorkName)) {
          _tmpWorkName = null;
        } else {
          _tmpWorkName = _cursor.getString(_cursorIndexOfWorkName);
        }
        _item.setWorkName(_tmpWorkName);
        final String _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getString(_cursorIndexOfHour);
        }
        _item.setHour(_tmpHour);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final long _tmpHabitId;
        _tmpHabitId = _cursor.getLong(_cursorIndexOfHabitId);
        _item.setHabitId(_tmpHabitId);
        final String _tmpActiveDays;
        if (_cursor.isNull(_cursorIndexOfActiveDays)) {
          _tmpActiveDays = null;
        } else {
          _tmpActiveDays = _cursor.getString(_cursorIndexOfActiveDays);
        }
        _item.setActiveDays(_tmpActiveDays);
        final boolean _tmpMonday;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMonday);
        _tmpMonday = _tmp != 0;
        _item.setMonday(_tmpMonday);
        final boolean _tmpTuesday;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTuesday);
        _tmpTuesday = _tmp_1 != 0;
        _item.setTuesday(_tmpTuesday);
        final boolean _tmpWednesday;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfWednesday);
        _tmpWednesday = _tmp_2 != 0;
        _item.setWednesday(_tmpWednesday);
        final boolean _tmpThursday;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfThursday);
        _tmpThursday = _tmp_3 != 0;
        _item.setThursday(_tmpThursday);
        final boolean _tmpFriday;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfFriday);
        _tmpFriday = _tmp_4 != 0;
        _item.setFriday(_tmpFriday);
        final boolean _tmpSaturday;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSaturday);
        _tmpSaturday = _tmp_5 != 0;
        _item.setSaturday(_tmpSaturday);
        final boolean _tmpSunday;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfSunday);
        _tmpSunday = _tmp_6 != 0;
        _item.setSunday(_tmpSunday);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.setNotificationId(_tmpNotificationId);
        final boolean _tmpRepetitive;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfRepetitive);
        _tmpRepetitive = _tmp_7 != 0;
        _item.setRepetitive(_tmpRepetitive);
        final long _tmpRepetitionDelay;
        _tmpRepetitionDelay = _cursor.getLong(_cursorIndexOfRepetitionDelay);
        _item.setRepetitionDelay(_tmpRepetitionDelay);
        final boolean _tmpActive;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_8 != 0;
        _item.setActive(_tmpActive);
        final boolean _tmpOngoing;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfOngoing);
        _tmpOngoing = _tmp_9 != 0;
        _item.setOngoing(_tmpOngoing);
        final boolean _tmpAutoCancel;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfAutoCancel);
        _tmpAutoCancel = _tmp_10 != 0;
        _item.setAutoCancel(_tmpAutoCancel);
        _result.add(_item);
      }
      // Unordered, as the query has no ORDER BY.
      return _result;
    } finally {
      // Released even on failure, as in findAlarmsForHabit.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column maps directly to a String, long, int or boolean, so no type
  // converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
