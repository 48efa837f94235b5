/*
 * Stores one LorvoTixInfoEntity per macAddress in lorvoTixInfo and reads it back. Writes go
 * through a cached insert-or-replace statement inside an explicit transaction, and a shared delete
 * statement prunes rows whose macAddress is absent from nightlights. Reads bind the address and
 * map the first matching row to an entity, or to null when none matches. internalGet runs that
 * query once per call. getLorvoTixInternal wraps it in a Flow that re-runs after writes to the
 * table.
 */
package com.lornerel.rest.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lornerel.rest.database.model.LorvoTixInfoEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room implementation of LorvoTixDao over the lorvoTixInfo table. The suspend methods run
 * their work through CoroutinesRoom.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LorvoTixDao_Impl extends LorvoTixDao {
  // Every statement, transaction and query below runs against this database.
  private final RoomDatabase __db;

  // Holds the compiled INSERT OR REPLACE, so internalUpdate acts as an upsert: a row that
  // conflicts on a unique constraint is deleted and the new one is written.
  private final EntityInsertionAdapter<LorvoTixInfoEntity> __insertionAdapterOfLorvoTixInfoEntity;

  // One compiled statement is reused across calls, so every acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOrphans;

  public LorvoTixDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLorvoTixInfoEntity = new EntityInsertionAdapter<LorvoTixInfoEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `lorvoTixInfo` (`macAddress`,`phase`,`years`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LorvoTixInfoEntity value) {
        // Bind positions 1 to 3 follow the column list in the INSERT text; a null string is bound
        // as SQL NULL.
        if (value.getMacAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMacAddress());
        }
        if (value.getPhase() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhase());
        }
        // years is a primitive int, so it is never null and is bound as a long.
        stmt.bindLong(3, value.getYears());
      }
    };
    this.__preparedStmtOfDeleteAllOrphans = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // If the subquery returns any NULL macAddress, NOT IN is null for every row and nothing is
        // deleted; a row whose own macAddress is null is never deleted either.
        final String _query = "DELETE FROM lorvoTixInfo WHERE macAddress not in (SELECT macAddress FROM nightlights)";
        return _query;
      }
    };
  }

  @Override
  protected Object internalUpdate(final LorvoTixInfoEntity entity,
      Continuation<? super Unit> continuation) {
    // The flag true marks the call as a write transaction. If insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfLorvoTixInfoEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllOrphans(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released in the finally after endTransaction, so the
        // shared statement goes back to its slot even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOrphans.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllOrphans.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  protected Object internalGet(final String macAddress,
      Continuation<? super LorvoTixInfoEntity> continuation) {
    final String _sql = "SELECT * FROM lorvoTixInfo WHERE macAddress = ?";
    // Taken from Room's pool with one argument slot; it is released in the finally of call, so it
    // must stay live until the callable has run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null address binds NULL, and macAddress = NULL never matches in SQL, so the result is then
    // null.
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    // Coroutine cancellation triggers this signal, which can abort a query still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LorvoTixInfoEntity>() {
      @Override
      public LorvoTixInfoEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
          final int _cursorIndexOfPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase");
          final int _cursorIndexOfYears = CursorUtil.getColumnIndexOrThrow(_cursor, "years");
          final LorvoTixInfoEntity _result;
          // Only the first row is read; with no match the continuation resumes with null.
          if(_cursor.moveToFirst()) {
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }
            final String _tmpPhase;
            if (_cursor.isNull(_cursorIndexOfPhase)) {
              _tmpPhase = null;
            } else {
              _tmpPhase = _cursor.getString(_cursorIndexOfPhase);
            }
            final int _tmpYears;
            _tmpYears = _cursor.getInt(_cursorIndexOfYears);
            _result = new LorvoTixInfoEntity(_tmpMacAddress,_tmpPhase,_tmpYears);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  protected Flow<LorvoTixInfoEntity> getLorvoTixInternal(final String macAddress) {
    final String _sql = "SELECT * FROM lorvoTixInfo WHERE macAddress = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    // The query re-runs whenever any write touches lorvoTixInfo, not only rows for this
    // macAddress, so the flow can emit an unchanged value again.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"lorvoTixInfo"}, new Callable<LorvoTixInfoEntity>() {
      @Override
      public LorvoTixInfoEntity call() throws Exception {
        // Runs again on every invalidation of lorvoTixInfo, reusing the same bound statement each
        // time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
          final int _cursorIndexOfPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase");
          final int _cursorIndexOfYears = CursorUtil.getColumnIndexOrThrow(_cursor, "years");
          final LorvoTixInfoEntity _result;
          if(_cursor.moveToFirst()) {
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }
            final String _tmpPhase;
            if (_cursor.isNull(_cursorIndexOfPhase)) {
              _tmpPhase = null;
            } else {
              _tmpPhase = _cursor.getString(_cursorIndexOfPhase);
            }
            final int _tmpYears;
            _tmpYears = _cursor.getInt(_cursorIndexOfYears);
            _result = new LorvoTixInfoEntity(_tmpMacAddress,_tmpPhase,_tmpYears);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must survive for later re-runs of the
          // flow.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when the callable is garbage-collected, since the
        // flow may re-run it at any time before that.
        _statement.release();
      }
    });
  }

  // No type converters are needed, because every column maps directly to a String or an int.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
