/*
 * Stores and reads ContentSeriesItem rows in the content_series table through Room, with each
 * public operation suspending on the continuation it is given. Inserts use a prepared statement
 * that binds all sixteen columns, lookups map one cursor row back into an item, and a pooled
 * delete statement removes rows by content_id. The item's position value travels in the content_id
 * column: it is bound there on insert and read back from there into setPosition. updateSeries runs
 * the inherited ContentSeriesUpdater logic inside a database transaction, so whatever that logic
 * writes commits or rolls back as one unit.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import co.vallenor.rest.data.model.ContentSeriesItem;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class ContentSeriesDaoImpl extends ContentSeriesUpdater {
    /**
     * Shared by the adapters and every callable below; all statements and transactions run against
     * this one database.
     */
    private final RoomDatabase database;

    /**
     * Reusable insert statement; INSERT OR ABORT makes a row that breaks a table constraint throw
     * instead of being skipped or replaced.
     */
    private final EntityInsertionAdapter<ContentSeriesItem> insertionAdapter;

    /**
     * Pooled delete statement, acquired and released around each use rather than compiled on every
     * call.
     */
    private final SharedSQLiteStatement deleteAdapter;

    public ContentSeriesDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ContentSeriesItem>(database) {
            @Override
            protected String createQuery() {
                // The column order here fixes the placeholder indexes used by bind; index 16 is
                // content_id, which receives the item's position.
                return "INSERT OR ABORT INTO `content_series` (`id`,`ordinal`,`title`,`description`,`narrator`,`author`,`red`,`blue`,`green`,`white`,`colorHex`,`sixCharacterColor`,`duration`,`imageUrl`,`mp3Url`,`content_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ContentSeriesItem value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getOrdinal());
                if (value.getTitleRaw() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getTitleRaw());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDescription());
                }
                if (value.getNarrator() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getNarrator());
                }
                if (value.getAuthor() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getAuthor());
                }
                if (value.getRed() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.getRed());
                }
                if (value.getBlue() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.getBlue());
                }
                if (value.getGreen() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, value.getGreen());
                }
                if (value.getWhite() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, value.getWhite());
                }
                if (value.getColorHex() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getColorHex());
                }
                if (value.getSixCharacterColor() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getSixCharacterColor());
                }
                if (value.getDuration() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, value.getDuration());
                }
                if (value.getImageUrlRaw() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getImageUrlRaw());
                }
                if (value.getMp3Url() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getMp3Url());
                }
                // Position goes into content_id; findSeriesItem reads it back from that same
                // column.
                statement.bindLong(16, value.getPosition());
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every row whose content_id matches, which may be zero, one or many rows.
                final String query = "DELETE from content_series WHERE content_id = ?";
                return query;
            }
        };
    }

    /**
     * No type converters are needed, since every column maps to a String, a number or a boxed
     * number.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Runs the inherited implementation; used from within the transaction in updateSeries.
    private Object callSuperUpdateSeries(long id, List<ContentSeriesItem> series,
            Continuation<? super Unit> continuation) {
        // Calling updateSeries here would re-enter the override below and recurse without end;
        // super reaches the inherited body instead.
        return super.updateSeries(id, series, continuation);
    }

    @Override
    public Object saveSeriesItems(final List<ContentSeriesItem> items,
            Continuation<? super Unit> continuation) {
        // The true flag runs the callable as a write in Room's transaction context, and the
        // explicit transaction below then covers the whole list.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // One insert runs per item. If any insert aborts, the exception skips
                    // setTransactionSuccessful and endTransaction rolls back every item from this
                    // call: for three items where the second breaks a constraint, none of the
                    // three remain. An empty list inserts nothing and still commits.
                    insertionAdapter.insert(items);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object findSeriesItem(final long id,
            Continuation<? super ContentSeriesItem> continuation) {
        final String _sql = "SELECT * FROM content_series WHERE id = ?";
        // Takes a pooled query with one argument slot; it is released in the finally below, after
        // the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // The signal lets a cancelled coroutine cancel the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false marks a plain read that needs no transaction context.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<ContentSeriesItem>() {
            @Override
            public ContentSeriesItem call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column indexes are looked up by name once per call; a missing column throws
                    // rather than reading the wrong field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
                    final int _cursorIndexOfTitleRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfNarrator = CursorUtil.getColumnIndexOrThrow(_cursor, "narrator");
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfRed = CursorUtil.getColumnIndexOrThrow(_cursor, "red");
                    final int _cursorIndexOfBlue = CursorUtil.getColumnIndexOrThrow(_cursor, "blue");
                    final int _cursorIndexOfGreen = CursorUtil.getColumnIndexOrThrow(_cursor, "green");
                    final int _cursorIndexOfWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "white");
                    final int _cursorIndexOfColorHex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
                    final int _cursorIndexOfSixCharacterColor = CursorUtil.getColumnIndexOrThrow(_cursor, "sixCharacterColor");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfImageUrlRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
                    final int _cursorIndexOfMp3Url = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3Url");
                    final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
                    final ContentSeriesItem _result;
                    // Only the first row is mapped; when no row has this id the result is null.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final int _tmpOrdinal;
                        _tmpOrdinal = _cursor.getInt(_cursorIndexOfOrdinal);
                        final String _tmpTitleRaw;
                        if (_cursor.isNull(_cursorIndexOfTitleRaw)) {
                            _tmpTitleRaw = null;
                        } else {
                            _tmpTitleRaw = _cursor.getString(_cursorIndexOfTitleRaw);
                        }
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        final String _tmpNarrator;
                        if (_cursor.isNull(_cursorIndexOfNarrator)) {
                            _tmpNarrator = null;
                        } else {
                            _tmpNarrator = _cursor.getString(_cursorIndexOfNarrator);
                        }
                        final String _tmpAuthor;
                        if (_cursor.isNull(_cursorIndexOfAuthor)) {
                            _tmpAuthor = null;
                        } else {
                            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                        }
                        // Nullable integer columns are checked with isNull first, because getInt
                        // cannot return null and a stored NULL would otherwise not come back as a
                        // null Integer.
                        final Integer _tmpRed;
                        if (_cursor.isNull(_cursorIndexOfRed)) {
                            _tmpRed = null;
                        } else {
                            _tmpRed = _cursor.getInt(_cursorIndexOfRed);
                        }
                        final Integer _tmpBlue;
                        if (_cursor.isNull(_cursorIndexOfBlue)) {
                            _tmpBlue = null;
                        } else {
                            _tmpBlue = _cursor.getInt(_cursorIndexOfBlue);
                        }
                        final Integer _tmpGreen;
                        if (_cursor.isNull(_cursorIndexOfGreen)) {
                            _tmpGreen = null;
                        } else {
                            _tmpGreen = _cursor.getInt(_cursorIndexOfGreen);
                        }
                        final Integer _tmpWhite;
                        if (_cursor.isNull(_cursorIndexOfWhite)) {
                            _tmpWhite = null;
                        } else {
                            _tmpWhite = _cursor.getInt(_cursorIndexOfWhite);
                        }
                        final String _tmpColorHex;
                        if (_cursor.isNull(_cursorIndexOfColorHex)) {
                            _tmpColorHex = null;
                        } else {
                            _tmpColorHex = _cursor.getString(_cursorIndexOfColorHex);
                        }
                        final String _tmpSixCharacterColor;
                        if (_cursor.isNull(_cursorIndexOfSixCharacterColor)) {
                            _tmpSixCharacterColor = null;
                        } else {
                            _tmpSixCharacterColor = _cursor.getString(_cursorIndexOfSixCharacterColor);
                        }
                        final Integer _tmpDuration;
                        if (_cursor.isNull(_cursorIndexOfDuration)) {
                            _tmpDuration = null;
                        } else {
                            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        }
                        final String _tmpImageUrlRaw;
                        if (_cursor.isNull(_cursorIndexOfImageUrlRaw)) {
                            _tmpImageUrlRaw = null;
                        } else {
                            _tmpImageUrlRaw = _cursor.getString(_cursorIndexOfImageUrlRaw);
                        }
                        final String _tmpMp3Url;
                        if (_cursor.isNull(_cursorIndexOfMp3Url)) {
                            _tmpMp3Url = null;
                        } else {
                            _tmpMp3Url = _cursor.getString(_cursorIndexOfMp3Url);
                        }
                        // The constructor takes fifteen values and position is not among them, so
                        // position is set afterwards from content_id.
                        _result = new ContentSeriesItem(_tmpId,_tmpOrdinal,_tmpTitleRaw,_tmpDescription,_tmpNarrator,_tmpAuthor,_tmpRed,_tmpBlue,_tmpGreen,_tmpWhite,_tmpColorHex,_tmpSixCharacterColor,_tmpDuration,_tmpImageUrlRaw,_tmpMp3Url);
                        final long _tmpPosition;
                        _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                        _result.setPosition(_tmpPosition);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the query returned to the pool whether mapping
                    // finished or threw.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteSeriesFor(final long id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired before the transaction and released in the
                // outer finally, so it is returned even when the delete or the transaction throws.
                final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
                int _argIndex = 1;
                // id is matched against content_id, not against the id column.
                _stmt.bindLong(_argIndex, id);
                try {
                    database.beginTransaction();
                    try {
                        // The count of deleted rows is ignored, so deleting nothing is not an
                        // error.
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
    public Object updateSeries(final long id,
            final List<ContentSeriesItem> series,
            final Continuation<? super Unit> $completion) {
        final ContentSeriesDaoImpl _this = this;
        // withTransaction suspends until a transaction is open, runs the block inside it and
        // commits when the block completes normally; an exception rolls back everything the
        // inherited logic wrote.
        return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
            @Override
            public Object invoke(Continuation<? super Unit> p1) {
                // The block's continuation p1 is passed on, so the inherited suspend logic resumes
                // inside the open transaction.
                return _this.callSuperUpdateSeries(id, series, p1);
            }
        }, $completion);
    }
}
