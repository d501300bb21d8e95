/*
 * Implements HabitCalendarDao on a RoomDatabase, keeping rows keyed by habitId and date, with the
 * HabitStatus stored as its constant's name. insert and delete run their adapter inside a
 * transaction, which is rolled back unless setTransactionSuccessful is reached. The two range
 * queries bind habitId and the inclusive date bounds to a pooled query and rebuild each
 * HabitCalendarModel from the cursor. All conversion between HabitStatus and its stored text goes
 * through the two private helpers, and both throw on a value they don't list.
 */
package com.beltera.habitdash.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HabitCalendarDao_Impl implements HabitCalendarDao {
  // Database used for every statement and transaction here.
  private final RoomDatabase __db;

  // Binds habitId, date and status text, in that order, for insert.
  private final EntityInsertionAdapter<HabitCalendarModel> __insertionAdapterOfHabitCalendarModel;

  // Deletes by habitId and date together, ignoring the status of the passed model.
  private final EntityDeletionOrUpdateAdapter<HabitCalendarModel> __deletionAdapterOfHabitCalendarModel;

  public HabitCalendarDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHabitCalendarModel = new EntityInsertionAdapter<HabitCalendarModel>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes on the key is replaced, so saving a second status for the same habit
        // and date overwrites the first.
        return "INSERT OR REPLACE INTO `HabitCalendarModel` (`habitId`,`date`,`habitStatus`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HabitCalendarModel value) {
        stmt.bindLong(1, value.getHabitId());
        stmt.bindLong(2, value.getDate());
        if (value.getHabitStatus() == null) {
          stmt.bindNull(3);
        } else {
          // Stored as the constant's name, e.g. CHECKED becomes the text CHECKED; a null status
          // becomes SQL NULL.
          stmt.bindString(3, __HabitStatus_enumToString(value.getHabitStatus()));
        }
      }
    };
    this.__deletionAdapterOfHabitCalendarModel = new EntityDeletionOrUpdateAdapter<HabitCalendarModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `HabitCalendarModel` WHERE `habitId` = ? AND `date` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HabitCalendarModel value) {
        stmt.bindLong(1, value.getHabitId());
        stmt.bindLong(2, value.getDate());
      }
    };
  }

  @Override
  public long insert(final HabitCalendarModel habitCalendarModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the SQLite rowid of the new row; it is returned once
      // endTransaction has committed.
      long _result = __insertionAdapterOfHabitCalendarModel.insertAndReturnId(habitCalendarModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final HabitCalendarModel habitCalendarModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A model with no matching row deletes nothing and does not throw.
      __deletionAdapterOfHabitCalendarModel.handle(habitCalendarModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public HabitCalendarModel findHabitCalendarForHabitBetweenDates(final long habitId,
      final long initDate, final long endDate) {
    // ORDER BY date ASC LIMIT 1 picks the earliest entry in the inclusive range: with entries on
    // 150 and 180 and bounds 100 and 200, the one on 150 is returned.
    final String _sql = "SELECT * FROM HabitCalendarModel WHERE habitId=? AND date BETWEEN ? AND ? ORDER BY date ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, habitId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, initDate);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHabitId = CursorUtil.getColumnIndexOrThrow(_cursor, "habitId");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHabitStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "habitStatus");
      final HabitCalendarModel _result;
      // moveToFirst fails on an empty result, so when no entry is in the range the method returns
      // null.
      if(_cursor.moveToFirst()) {
        _result = new HabitCalendarModel();
        final long _tmpHabitId;
        _tmpHabitId = _cursor.getLong(_cursorIndexOfHabitId);
        _result.setHabitId(_tmpHabitId);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
        final HabitStatus _tmpHabitStatus;
        // Text outside the four known names throws IllegalArgumentException, aborting the read.
        _tmpHabitStatus = __HabitStatus_stringToEnum(_cursor.getString(_cursorIndexOfHabitStatus));
        _result.setHabitStatus(_tmpHabitStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HabitCalendarModel> findAllHabitCalendarsForHabitBetweenDates(final long habitId,
      final long initDate, final long endDate) {
    // Same filter without LIMIT: all entries of the habit in the range, oldest first, or an empty
    // list.
    final String _sql = "SELECT * FROM HabitCalendarModel WHERE habitId=? AND date BETWEEN ? AND ? ORDER BY date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, habitId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, initDate);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHabitId = CursorUtil.getColumnIndexOrThrow(_cursor, "habitId");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHabitStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "habitStatus");
      final List<HabitCalendarModel> _result = new ArrayList<HabitCalendarModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HabitCalendarModel _item;
        _item = new HabitCalendarModel();
        final long _tmpHabitId;
        _tmpHabitId = _cursor.getLong(_cursorIndexOfHabitId);
        _item.setHabitId(_tmpHabitId);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final HabitStatus _tmpHabitStatus;
        _tmpHabitStatus = __HabitStatus_stringToEnum(_cursor.getString(_cursorIndexOfHabitStatus));
        _item.setHabitStatus(_tmpHabitStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because HabitStatus is converted by the private helpers below rather than by a type
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps each of the four constants to its own name; a constant without a case reaches the default
  // and throws, which fails the insert and rolls it back.
  private String __HabitStatus_enumToString(final HabitStatus _value) {
    if (_value == null) {
      return null;
    } switch (_value) {
      case WAITING: return "WAITING";
      case CHECKED: return "CHECKED";
      case CANCELLED: return "CANCELLED";
      case NONE: return "NONE";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Inverse of __HabitStatus_enumToString; the match is case-sensitive, so stored text such as
  // checked in lower case throws.
  private HabitStatus __HabitStatus_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    } switch (_value) {
      case "WAITING": return HabitStatus.WAITING;
      case "CHECKED": return HabitStatus.CHECKED;
      case "CANCELLED": return HabitStatus.CANCELLED;
      case "NONE": return HabitStatus.NONE;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
