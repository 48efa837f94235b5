/*
 * Stores play_history rows, each tied to a content id and a MAC address, and reads them back
 * either singly or as a live, type-filtered, newest-first history. Writes go through one INSERT OR
 * REPLACE adapter inside a transaction, so saving an entry that conflicts with an existing row
 * overwrites that row. recordPlay runs the superclass's logic inside withTransaction, so any
 * database calls that logic makes commit or roll back together. lastPlayed is stored as the number
 * DateConverter produces and must convert back to a Date on every read.
 */
package app.dao;

import kotlin.Unit;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabaseKt;

import co.vallenor.rest.data.db.model.PlayHistoryItemEntry;

import converter.DateConverter;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PlayHistoryDaoImpl extends PlayHistoryDao {
    /**
     * One converter turns a Date into the stored number on insert and back again on read; a value
     * that converts to null on read makes that query throw.
     */
    private final DateConverter dateConverter = new DateConverter();

    private final RoomDatabase database;

    /**
     * Compiled once and reused by every saveEntry call.
     */
    private final EntityInsertionAdapter<PlayHistoryItemEntry> insertionAdapter;

    public PlayHistoryDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PlayHistoryItemEntry>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `play_history` (`contentId`,`macAddress`,`lastPlayed`,`playedCount`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement, final PlayHistoryItemEntry entity) {
                // contentId and playedCount are plain numbers and macAddress has no null branch;
                // only lastPlayed can be bound as NULL, when the converter returns null.
                statement.bindLong(1, entity.getContentId());
                statement.bindString(2, entity.getMacAddress());
                final Long _tmp = PlayHistoryDaoImpl.this.dateConverter.toTimestamp(entity.getLastPlayed());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                statement.bindLong(4, entity.getPlayedCount());
            }
        };
    }

    /**
     * Reports no converter classes; the DateConverter used here is created as a field.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    /**
     * Gives the transaction block a path to the inherited recordPlay. Calling recordPlay itself
     * from inside the block would re-enter this override and recurse without end.
     */
    private Object forwardToSuper(long contentId, String macAddress, Continuation<? super Unit> continuation) {
        return super.recordPlay(contentId, macAddress, continuation);
    }


    @Override
    protected Flow<List<PlayHistoryItemEntry>> queryHistory(final String macAddress,
                                                           final List<String> types, final boolean filterEmpty,
                                                           final int limit) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ph.* ");
        _stringBuilder.append("\n");
        _stringBuilder.append("FROM play_history ph INNER JOIN content c ON (ph.contentId = c.id) ");
        _stringBuilder.append("\n");
        _stringBuilder.append("WHERE ph.macAddress = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        // The second argument set to 1 matches every content type
        _stringBuilder.append("AND (");
        _stringBuilder.append("?");
        _stringBuilder.append(" = 1 OR c.type in (");
        // The IN list gets one placeholder per type, so the SQL text depends on the list size:
        // with types [a, b] it reads c.type in (?,?).
        final int _inputSize = types.size();
        // With an empty types list no placeholders are added and the IN list is empty, so unless
        // the flag argument is 1 no row passes the type test.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append("))");
        _stringBuilder.append("\n");
        // Rows sort by the stored lastPlayed number, largest first; LIMIT caps the row count, and
        // SQLite treats a negative limit as no limit.
        _stringBuilder.append("ORDER BY lastPlayed DESC LIMIT ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // There are two fixed arguments before the IN list and one after it. With two types this
        // gives 2 + 2 + 1 = 5: the address at 1, the flag at 2, the types at 3 and 4, and the
        // limit at 5.
        final int _argCount = 2 + _inputSize + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindString(_argIndex, macAddress);
        _argIndex = 2;
        // filterEmpty supplies that flag: true binds 1, while false binds 0 and leaves filtering
        // to the type list.
        _statement.bindLong(_argIndex, filterEmpty ? 1L : 0L);
        _argIndex = 3;
        for (final String _item : types) {
            _statement.bindString(_argIndex, _item);
            _argIndex++;
        }
        _argIndex = 2 + _inputSize + 1;
        _statement.bindLong(_argIndex, limit);
        // Watches both tables, so a change to content, not only to play_history, runs the join
        // again and emits a new list.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"play_history",
                "content"}, new Callable<List<PlayHistoryItemEntry>>() {
            @Override
            public List<PlayHistoryItemEntry> call() throws Exception {
                final Cursor _cursor = DBUtil.query(PlayHistoryDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                    final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPlayed");
                    final int _cursorIndexOfPlayedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playedCount");
                    final List<PlayHistoryItemEntry> _result = new ArrayList<PlayHistoryItemEntry>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PlayHistoryItemEntry _item;
                        final long _tmpContentId;
                        _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
                        final String _tmpMacAddress;
                        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfLastPlayed)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfLastPlayed);
                        }
                        final Date _tmpLastPlayed;
                        // A NULL lastPlayed is passed to the converter as null; if no Date comes
                        // back, the whole list read throws.
                        _tmpLastPlayed = PlayHistoryDaoImpl.this.dateConverter.fromTimestamp(_tmp);
                        if (_tmpLastPlayed == null) {
                            throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                        }
                        final int _tmpPlayedCount;
                        _tmpPlayedCount = _cursor.getInt(_cursorIndexOfPlayedCount);
                        _item = new PlayHistoryItemEntry(_tmpContentId, _tmpMacAddress, _tmpLastPlayed, _tmpPlayedCount);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Released only when the Callable is collected, since the Flow runs the same bound
            // statement again on every invalidation.
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object findEntry(final long contentId, final String macAddress,
                            Continuation<? super PlayHistoryItemEntry> continuation) {
        // Both conditions must hold; the first matching row is returned, or null when there is
        // none.
        final String _sql = "SELECT * FROM play_history WHERE contentId = ? AND macAddress = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, contentId);
        _argIndex = 2;
        _statement.bindString(_argIndex, macAddress);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<PlayHistoryItemEntry>() {
            @Override
            public PlayHistoryItemEntry call() throws Exception {
                final Cursor _cursor = DBUtil.query(PlayHistoryDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                    final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPlayed");
                    final int _cursorIndexOfPlayedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playedCount");
                    final PlayHistoryItemEntry _result;
                    if (_cursor.moveToFirst()) {
                        final long _tmpContentId;
                        _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
                        final String _tmpMacAddress;
                        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfLastPlayed)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfLastPlayed);
                        }
                        final Date _tmpLastPlayed;
                        _tmpLastPlayed = PlayHistoryDaoImpl.this.dateConverter.fromTimestamp(_tmp);
                        if (_tmpLastPlayed == null) {
                            throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                        }
                        final int _tmpPlayedCount;
                        _tmpPlayedCount = _cursor.getInt(_cursorIndexOfPlayedCount);
                        _result = new PlayHistoryItemEntry(_tmpContentId, _tmpMacAddress, _tmpLastPlayed, _tmpPlayedCount);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Used for one run only, so it is released as soon as the cursor closes.
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object recordPlay(final long contentId, final String macAddress,
                             Continuation<? super Unit> continuation) {
        // withTransaction suspends until the block finishes, then commits on a normal return and
        // rolls back if the block throws.
        return RoomDatabaseKt.withTransaction(this.database, cont -> forwardToSuper(contentId, macAddress, cont), continuation);
    }

    @Override
    public Object saveEntry(final PlayHistoryItemEntry entry,
                            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The single insert gets its own transaction; a failure before
                // setTransactionSuccessful leaves the table unchanged.
                PlayHistoryDaoImpl.this.database.beginTransaction();
                try {
                    PlayHistoryDaoImpl.this.insertionAdapter.insert(entry);
                    PlayHistoryDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlayHistoryDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
