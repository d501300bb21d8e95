/*
 * Writes HabitModel rows. Each write runs in its own transaction. Insert and update both fill
 * slots 1 to 4 through bindHabit, and update adds the id in slot 5 for its WHERE clause. disable
 * and restore share execute, which binds the id into a reusable prepared statement that sets the
 * active flag to 0 or 1.
 */
package com.beltera.habitdash.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beltera.habitdash.model.HabitModel;

/**
 * Room implementation of HabitDao over the HabitModel table. The expanded flag of a habit is card
 * state and is not stored.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HabitDao_Impl implements HabitDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HabitModel> __insertionAdapterOfHabitModel;

  // Like the other delete adapters, this one matches on id alone.
  private final EntityDeletionOrUpdateAdapter<HabitModel> __deletionAdapterOfHabitModel;

  private final EntityDeletionOrUpdateAdapter<HabitModel> __updateAdapterOfHabitModel;

  // Shared statements are compiled once and handed out through acquire and release in execute.
  private final SharedSQLiteStatement __preparedStmtOfDisable;

  private final SharedSQLiteStatement __preparedStmtOfRestore;

  public HabitDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHabitModel = new EntityInsertionAdapter<HabitModel>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns the next id to a new habit.
        return "INSERT OR REPLACE INTO `HabitModel` (`id`,`title`,`description`,`active`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HabitModel value) {
        bindHabit(stmt, value);
      }
    };
    this.__deletionAdapterOfHabitModel = new EntityDeletionOrUpdateAdapter<HabitModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `HabitModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HabitModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfHabitModel = new EntityDeletionOrUpdateAdapter<HabitModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `HabitModel` SET `id` = ?,`title` = ?,`description` = ?,`active` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HabitModel value) {
        bindHabit(stmt, value);
        // Slot 5 is the WHERE id, and it takes the same value as slot 1, so the id never changes.
        // A model whose id is not in the table updates no row.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDisable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE HabitModel SET active=0 WHERE id=?";
      }
    };
    this.__preparedStmtOfRestore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE HabitModel SET active=1 WHERE id=?";
      }
    };
  }

  // Slots 1 to 4 follow the column order of both the insert and the update statements.
  private static void bindHabit(SupportSQLiteStatement stmt, HabitModel value) {
    stmt.bindLong(1, value.getId());
    if (value.getTitle() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getTitle());
    }
    if (value.getDescription() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getDescription());
    }
    // Stored as 1 or 0 in the NOT NULL active column.
    stmt.bindLong(4, value.isActive() ? 1 : 0);
  }

  @Override
  public long insert(final HabitModel habitModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the row written. For a model with id 0, AUTOINCREMENT picks one more
      // than the largest id ever used: if ids up to 7 have been used, the new habit gets 8.
      long _result = __insertionAdapterOfHabitModel.insertAndReturnId(habitModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final HabitModel... habitModels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All the given habits are deleted in one transaction, so either all of them go or none do.
      __deletionAdapterOfHabitModel.handleMultiple(habitModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final HabitModel habitModel) {
    // A single habit goes through the varargs overload as a one-element array.
    delete(new HabitModel[] {habitModel});
  }

  @Override
  public void update(final HabitModel habitModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfHabitModel.handle(habitModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void disable(final long habitId) {
    execute(__preparedStmtOfDisable, habitId);
  }

  @Override
  public void restore(final long habitId) {
    execute(__preparedStmtOfRestore, habitId);
  }

  // Binds the id, then runs the update in a transaction. The statement is released in finally, so
  // the shared statement can be reused after a failure. An unknown id changes no row, and the
  // alarm rows are not touched.
  private void execute(final SharedSQLiteStatement statement, final long habitId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    _stmt.bindLong(1, habitId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }
}
