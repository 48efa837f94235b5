/*
 * Persists ScheduledEventEntity rows in the ScheduledEvent table, each holding a macAddress, a
 * type and a threshold Date that DateConverter turns into a Long timestamp and back. Inserts
 * replace a conflicting row, and deletes target one address and type. observeByMacAddress exposes
 * the rows for an address as a Flow that re-runs its query whenever the ScheduledEvent table
 * changes. Writes suspend and run in explicit transactions.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import co.vallenor.rest.data.db.model.ScheduledEventEntity;

import converter.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class ScheduledEventDaoImpl implements ScheduledEventDao {
    /**
     * One converter instance serves both insert binding and flow mapping.
     */
    private final DateConverter converter = new DateConverter();

    private final RoomDatabase database;

    private final EntityInsertionAdapter<ScheduledEventEntity> insertionAdapter;

    private final SharedSQLiteStatement deleteAdapter;

    public ScheduledEventDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ScheduledEventEntity>(database) {
            @Override
            protected String createQuery() {
                // OR REPLACE deletes the row that violates a table constraint and inserts the new
                // one, so re-inserting an event overwrites it instead of failing.
                return "INSERT OR REPLACE INTO `ScheduledEvent` (`macAddress`,`type`,`threshold`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ScheduledEventEntity value) {
                // macAddress and type are bound with bindString and no null branch, so both must
                // be non-null.
                statement.bindString(1, value.getMacAddress());
                statement.bindString(2, value.getType());
                // A null threshold, or one the converter maps to null, is stored as NULL.
                final Long _tmp = ScheduledEventDaoImpl.this.converter.toTimestamp(value.getThreshold());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM ScheduledEvent WHERE macAddress = ? AND type = ?";
                return query;
            }
        };
    }

    /**
     * Returns an empty list; the DateConverter this class needs is created by the class itself.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Flow<List<ScheduledEventEntity>> observeByMacAddress(final String macAddress) {
        final String _sql = "SELECT * FROM ScheduledEvent WHERE macAddress = ?";
        // The query is built and bound once, when the flow is created, not on each emission.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, macAddress);
        // Room re-runs the callable each time it sees ScheduledEvent change, emitting a fresh
        // list; false means no transaction wraps each run.
        return CoroutinesRoom.createFlow(database, false, new String[]{"ScheduledEvent"}, new Callable<List<ScheduledEventEntity>>() {
            @Override
            public List<ScheduledEventEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "threshold");
                    final List<ScheduledEventEntity> _result = new ArrayList<ScheduledEventEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ScheduledEventEntity _item;
                        final String _tmpMacAddress;
                        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final Long _tmpThreshold;
                        if (_cursor.isNull(_cursorIndexOfThreshold)) {
                            _tmpThreshold = null;
                        } else {
                            _tmpThreshold = _cursor.getLong(_cursorIndexOfThreshold);
                        }
                        final Date _tmpThreshold1;
                        _tmpThreshold1 = ScheduledEventDaoImpl.this.converter.fromTimestamp(_tmpThreshold);
                        // A NULL threshold column, or a timestamp the converter maps to null,
                        // throws here and ends the flow with that exception, since the entity
                        // takes a non-null Date.
                        if (_tmpThreshold1 == null) {
                            throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                        }
                        _item = new ScheduledEventEntity(_tmpMacAddress, _tmpType, _tmpThreshold1);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run; the bound query stays alive so later
                    // emissions can reuse it.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the pooled query once the callable itself is finalized, because every
                // emission of the flow reuses it.
                _statement.release();
            }
        });
    }

    @Override
    public Object insertEvent(final ScheduledEventEntity value,
            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // A single entity is written in its own transaction, committed only if the
                    // insert does not throw.
                    insertionAdapter.insert(value);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteEvent(final String macAddress, final String event,
            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
                int _argIndex = 1;
                _stmt.bindString(_argIndex, macAddress);
                // event is bound to the type column, so deleteEvent("AA", "x") removes the rows
                // whose macAddress is AA and whose type is x.
                _argIndex = 2;
                _stmt.bindString(_argIndex, event);
                try {
                    database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    // The statement is returned to the pool even when the delete or the
                    // transaction throws.
                    deleteAdapter.release(_stmt);
                }
            }
        }, continuation);
    }
}
