/*
 * Reads and writes rows of the content_series table as ContentSeriesItem objects through Room, and
 * each data method takes a Continuation so it can be called from a coroutine. The constructor
 * prepares two reusable statements on the shared RoomDatabase: an insertion adapter that binds all
 * sixteen columns, and a delete keyed by content_id. The insert and delete run through
 * CoroutinesRoom.execute and open their own transaction, while updateSeries runs the superclass's
 * logic inside withTransaction. loadEpisode maps at most one row back into an item and fills
 * content_id through a setter after construction.
 */
package com.lornerel.lib.domain.dao;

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

import com.lornerel.lib.domain.entity.content.ContentSeriesItem;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

@SuppressWarnings("all")
public final class ContentSeriesDAO_Impl extends ContentSeriesDAO {
  /**
   * Every statement and query below uses this database, and the transactions it opens are what
   * make the insert and delete atomic.
   */
  private final RoomDatabase db;

  /**
   * Built once in the constructor and reused for every insert, it turns each item in a list into
   * one execution of the INSERT OR REPLACE statement.
   */
  private final EntityInsertionAdapter<ContentSeriesItem> insertionAdapterOfContentSeriesItem;

  /**
   * Holds one DELETE statement that removeContentSeries acquires and binds, and must release after
   * each use so later calls can reuse it.
   */
  private final SharedSQLiteStatement preparedStmtOfRemoveContentSeries;

  /**
   * Both helpers keep a reference to the database passed in here, so they act on the same database
   * this DAO was created for.
   */
  public ContentSeriesDAO_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfContentSeriesItem = new EntityInsertionAdapter<ContentSeriesItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row with an existing key replace the stored row instead of failing.
        // The column order here fixes the bind indices 1 to 16 used in bind(); changing one means
        // changing both.
        return "INSERT OR REPLACE INTO `content_series` (`id`,`ordinal`,`title`,`description`,`narrator`,`author`,`red`,`blue`,`green`,`white`,`colorHex`,`sixCharacterColor`,`duration`,`imageUrl`,`mp3Url`,`content_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContentSeriesItem value) {
        // id, ordinal and contentId are bound without a null check, while every other column may
        // be null and gets an explicit bindNull.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOrdinal());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getNarrator() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNarrator());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAuthor());
        }
        // The colour channels and duration are checked for null before bindLong because unboxing a
        // null Integer would throw NullPointerException; for example, a null red stores SQL NULL
        // in column 7, and a red of 255 stores 255.
        if (value.getRed() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRed());
        }
        if (value.getBlue() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBlue());
        }
        if (value.getGreen() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getGreen());
        }
        if (value.getWhite() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getWhite());
        }
        if (value.getColorHex() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getColorHex());
        }
        if (value.getSixCharacterColor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSixCharacterColor());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getDuration());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getImageUrl());
        }
        if (value.getMp3Url() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMp3Url());
        }
        // content_id is bound at index 16 to match the last column in createQuery, and it is the
        // column removeContentSeries deletes by.
        stmt.bindLong(16, value.getContentId());
      }
    };
    this.preparedStmtOfRemoveContentSeries = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every series row that belongs to one content id; if no rows match, the statement
        // changes nothing and does not fail.
        final String _query = "DELETE from content_series WHERE content_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertContentSeriesItem(final List<ContentSeriesItem> items,
      Continuation<? super Unit> $cont) {
    // The true flag marks this work as a transaction, so Room runs it on its transaction executor
    // rather than the query executor.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One transaction wraps the whole list, so if any item fails, the rows already inserted
        // roll back and none are kept. An empty list commits nothing.
        db.beginTransaction();
        try {
          insertionAdapterOfContentSeriesItem.insert(items);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $cont);
  }

  @Override
  public Object updateSeries(final long contentId, final List<ContentSeriesItem> series,
      final Continuation<? super Unit> $completion) {
    // withTransaction runs the superclass's updateSeries inside a single Room transaction, so the
    // database calls it makes commit together, or roll back together if it throws.
    return RoomDatabaseKt.withTransaction(db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        // super is required here, because calling updateSeries on this object would reach this
        // override again and recurse without end.
        return ContentSeriesDAO_Impl.super.updateSeries(contentId, series, __cont);
      }
    }, $completion);
  }

  @Override
  public Object removeContentSeries(final long contentId, Continuation<? super Unit> $cont) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired on each call and bound before the transaction opens;
        // index 1 fills the single placeholder in the DELETE.
        final SupportSQLiteStatement _stmt = preparedStmtOfRemoveContentSeries.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, contentId);
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          // release runs in finally, after endTransaction, so the statement is handed back even
          // when the delete throws; skipping it would leave the statement held.
          preparedStmtOfRemoveContentSeries.release(_stmt);
        }
      }
    }, $cont);
  }

  @Override
  public Object loadEpisode(final long id, Continuation<? super ContentSeriesItem> $cont) {
    final String _sql = "SELECT * FROM content_series WHERE id = ?";
    // The query is acquired with one argument slot for the id and is bound here, before the
    // callable runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The cancellation signal lets the query be stopped when the caller's coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means a plain read, with no transaction around it.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<ContentSeriesItem>() {
      @Override
      public ContentSeriesItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before any row is read, so SELECT * maps
          // correctly whatever the table's column order is; a missing column throws
          // IllegalArgumentException even when no row matches.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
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
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfMp3Url = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3Url");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
          final ContentSeriesItem _result;
          // Only the first row is read, and if no row has this id the result is null; for example,
          // asking for id 42 with no stored row returns null rather than throwing.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpOrdinal;
            _tmpOrdinal = _cursor.getInt(_cursorIndexOfOrdinal);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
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
            final Integer _tmpRed;
            // Nullable number columns are checked with isNull first, because getInt on a NULL
            // column yields 0 and would turn a missing value into a real zero; text columns are
            // handled the same way so that NULL stays null.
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
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpMp3Url;
            if (_cursor.isNull(_cursorIndexOfMp3Url)) {
              _tmpMp3Url = null;
            } else {
              _tmpMp3Url = _cursor.getString(_cursorIndexOfMp3Url);
            }
            // The constructor takes fifteen values and content_id is not among them, so it is read
            // and set through setContentId right after.
            _result = new ContentSeriesItem(_tmpId,_tmpOrdinal,_tmpTitle,_tmpDescription,_tmpNarrator,_tmpAuthor,_tmpRed,_tmpBlue,_tmpGreen,_tmpWhite,_tmpColorHex,_tmpSixCharacterColor,_tmpDuration,_tmpImageUrl,_tmpMp3Url);
            final long _tmpContentId;
            _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
            _result.setContentId(_tmpContentId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query in finally returns the pooled
          // RoomSQLiteQuery even when mapping throws; the statement must not be used after
          // release.
          _cursor.close();
          _statement.release();
        }
      }
    }, $cont);
  }

  /**
   * Returns an empty list because no column of this table needs a type converter; each field maps
   * directly to a SQLite integer or text value.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
