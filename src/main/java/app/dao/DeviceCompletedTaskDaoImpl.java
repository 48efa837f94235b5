/*
 * Keeps completed task names for each device in the DeviceCompletedTask table, keyed by
 * macAddress. Writes are suspending Room calls run inside explicit transactions: batch inserts
 * drop rows that conflict with existing ones, and a pooled statement clears all tasks for one
 * address. A read returns every row stored for an address, and insertCompletedTask delegates to
 * the default body declared on CompletedTaskDao.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import co.vallenor.rest.data.db.model.DeviceCompletedTaskEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DeviceCompletedTaskDaoImpl implements CompletedTaskDao {
    private final RoomDatabase database;

    /**
     * INSERT OR IGNORE drops a row that violates a table constraint without raising an error, so
     * the rest of a batch still goes in.
     */
    private final EntityInsertionAdapter<DeviceCompletedTaskEntity> insertionAdapter;

    /**
     * Matches a single entity by both macAddress and taskName.
     */
    private final EntityDeletionOrUpdateAdapter<DeviceCompletedTaskEntity> deletionAdapter;

    private final SharedSQLiteStatement deleteAdapter;

    public DeviceCompletedTaskDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DeviceCompletedTaskEntity>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `DeviceCompletedTask` (`macAddress`,`taskName`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DeviceCompletedTaskEntity value) {
                // Both values are bound with bindString and no null branch, so both must be
                // non-null.
                statement.bindString(1, value.getMacAddress());
                statement.bindString(2, value.getTaskName());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DeviceCompletedTaskEntity>(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `DeviceCompletedTask` WHERE `macAddress` = ? AND `taskName` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DeviceCompletedTaskEntity value) {
                statement.bindString(1, value.getMacAddress());
                statement.bindString(2, value.getTaskName());
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM DeviceCompletedTask where macAddress = ?";
                return query;
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertCompletedTask(final String macAddress, final String taskName,
            Continuation<? super Unit> continuation) {
        // Delegates to the default body that CompletedTaskDao supplies through DefaultImpls,
        // passing this DAO as the receiver it works on.
        return CompletedTaskDao.DefaultImpls.insertCompletedTask(this, macAddress, taskName, continuation);
    }

    @Override
    public Object insertAll(final DeviceCompletedTaskEntity[] entities,
            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // All entities are inserted inside one transaction; an empty array inserts
                    // nothing and still commits.
                    insertionAdapter.insert(entities);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteTasks(final String macAddress, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquired before the transaction and released in the outer finally, so the pooled
                // statement is returned even if the delete throws.
                final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
                int _argIndex = 1;
                _stmt.bindString(_argIndex, macAddress);
                try {
                    database.beginTransaction();
                    try {
                        // Removes every task stored for the address; an address with no rows is
                        // not an error.
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteAdapter.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getCompletedTasks(final String macAddress,
            Continuation<? super List<DeviceCompletedTaskEntity>> continuation) {
        final String _sql = "SELECT * FROM DeviceCompletedTask where macAddress = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, macAddress);
        // The signal lets coroutine cancellation stop the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DeviceCompletedTaskEntity>>() {
            @Override
            public List<DeviceCompletedTaskEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                    final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
                    // Presized to the row count; with no rows the caller gets an empty list, never
                    // null.
                    final List<DeviceCompletedTaskEntity> _result = new ArrayList<DeviceCompletedTaskEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DeviceCompletedTaskEntity _item;
                        final String _tmpMacAddress;
                        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        final String _tmpTaskName;
                        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
                        _item = new DeviceCompletedTaskEntity(_tmpMacAddress,_tmpTaskName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the pooled query released whether mapping finished
                    // or threw.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
