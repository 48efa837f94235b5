/*
 * Maps the content, content_cache, tags and content_series tables to entity objects, using Room's
 * RoomDatabase, SupportSQLiteStatement and Cursor APIs. Writes go through three
 * EntityInsertionAdapter instances built once in the constructor, and each adapter binds an
 * entity's getters to INSERT OR REPLACE placeholders. Every write runs inside a begin,
 * setTransactionSuccessful, end transaction, so a failing row rolls back its whole batch. Reads
 * bind their arguments when the method is called, then defer the cursor work to an RxJava Maybe or
 * Single, a suspending call, or a Flow that re-queries whenever the content table changes. Each
 * read walks its Cursor by column name, turns 0/1 integers back into booleans, and decodes stored
 * strings into lists through the two converter fields. getContentSeries reads one content row and
 * fills its series list from content_series through a keyed batch lookup.
 */
package com.lornerel.lib.domain.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lornerel.lib.domain.entity.StringEnumConverter;
import com.lornerel.lib.domain.entity.content.ContentCache;
import com.lornerel.lib.domain.entity.content.ContentItem;
import com.lornerel.lib.domain.entity.content.ContentItemWithSeries;
import com.lornerel.lib.domain.entity.content.ContentSeriesItem;
import co.vallenor.rest.data.db.model.Tag;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Concrete ContentDAO whose overridden methods all share the single __db handle and the two
 * converter instances declared below. Because of that, a row written by an adapter is decoded by
 * the readers with the same converters that encoded it.
 */
@SuppressWarnings("unchecked")
public final class ContentDAO_Impl extends ContentDAO {
  /**
   * Every adapter, statement, cursor and transaction in this class runs against this database; the
   * constructor also hands it to each insertion adapter.
   */
  private final RoomDatabase __db;

  /**
   * Serves both internalInsertEntity and internalInsertContentList. Its statement binds 27
   * placeholders in the exact order of its column list, so a new ContentItem column needs matching
   * edits in createQuery, in bind and in every content reader below.
   */
  private final EntityInsertionAdapter<ContentItem> __insertionAdapterOfContentItem;

  /**
   * Writes ContentCache rows with seven placeholders; internalInsertContentCache is its only user
   * here.
   */
  private final EntityInsertionAdapter<ContentCache> __insertionAdapterOfContentCache;

  /**
   * Writes Tag rows with five placeholders; internalInsertTagsList is its only user here.
   */
  private final EntityInsertionAdapter<Tag> __insertionAdapterOfTag;

  /**
   * Encodes the tagIds, altTagIds and mixIds lists as strings on write (toString) and decodes them
   * on read (fromString). The adapter and every reader share this one instance, which keeps the
   * stored format consistent between the two directions.
   */
  private final ContentItem.Converters __converters = new ContentItem.Converters();

  /**
   * Encodes and decodes the products list the same way that __converters does for the id lists,
   * shared between the ContentItem adapter and the readers.
   */
  private final StringEnumConverter __stringEnumConverter = new StringEnumConverter();

  /**
   * Only stores the database and creates the three adapters; no SQL runs here, so a caller can
   * build this object before any table is touched.
   */
  public ContentDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter: createQuery supplies the SQL and bind fills one statement per
    // ContentItem, for single items and for each element of a list.
    this.__insertionAdapterOfContentItem = new EntityInsertionAdapter<ContentItem>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes on a primary or unique key is deleted and the new
        // one is written, so inserting an item that already exists overwrites it instead of
        // failing the transaction.
        return "INSERT OR REPLACE INTO `content` (`id`,`title`,`isHidden`,`tagIds`,`altTagIds`,`mixIds`,`imageUrl`,`isNewItem`,`isAlarmOnly`,`displayOrder`,`description`,`author`,`narrator`,`mp3Url`,`wavUrl`,`red`,`blue`,`green`,`white`,`colorHex`,`duration`,`libraryVersion`,`libraryVersionDateAsString`,`tier`,`extent`,`type`,`products`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContentItem value) {
        // Placeholder indexes are 1-based and follow the column list above. id is a primitive
        // long, so it is bound with no null check.
        stmt.bindLong(1, value.getId());
        // A null getter result binds SQL NULL rather than passing null to bindString. The same
        // pattern repeats for each nullable string column below.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. Readers turn any non-zero integer back into true, so the
        // round trip keeps the value.
        _tmp = value.isHidden() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final String _tmp_1;
        // The list is encoded first. When the converter returns null, NULL is stored, and the
        // readers later pass that null back into fromString.
        _tmp_1 = __converters.toString(value.getTagIds());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final String _tmp_2;
        // altTagIds uses the same converter and the same null rule as tagIds.
        _tmp_2 = __converters.toString(value.getAltTagIds());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        final String _tmp_3;
        // mixIds uses the same converter and the same null rule.
        _tmp_3 = __converters.toString(value.getMixIds());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_3);
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImageUrl());
        }
        final int _tmp_4;
        // isNewItem is stored as 1 or 0, like isHidden.
        _tmp_4 = value.isNewItem() ? 1 : 0;
        stmt.bindLong(8, _tmp_4);
        final int _tmp_5;
        // isAlarmOnly is stored as 1 or 0, like isHidden.
        _tmp_5 = value.isAlarmOnly() ? 1 : 0;
        stmt.bindLong(9, _tmp_5);
        // displayOrder is a primitive int, widened to long by bindLong and never NULL.
        stmt.bindLong(10, value.getDisplayOrder());
        if (value.getDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescription());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAuthor());
        }
        if (value.getNarrator() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNarrator());
        }
        if (value.getMp3Url() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMp3Url());
        }
        if (value.getWavUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getWavUrl());
        }
        // The colour components are boxed and nullable. Binding NULL keeps a missing value
        // distinct from 0, which the readers preserve by reading them back as Integer.
        if (value.getRed() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getRed());
        }
        if (value.getBlue() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getBlue());
        }
        if (value.getGreen() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getGreen());
        }
        if (value.getWhite() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getWhite());
        }
        if (value.getColorHex() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getColorHex());
        }
        // duration and libraryVersion are nullable numbers bound the same way as the colour
        // components.
        if (value.getDuration() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getDuration());
        }
        if (value.getLibraryVersion() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getLibraryVersion());
        }
        if (value.getLibraryVersionDateAsString() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getLibraryVersionDateAsString());
        }
        // get_tier, get_extent and get_contentType fill the tier, extent and type columns. Object
        // and column names differ here, and the readers map them back by column name, so both
        // sides must change together.
        if (value.get_tier() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.get_tier());
        }
        if (value.get_extent() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.get_extent());
        }
        if (value.get_contentType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.get_contentType());
        }
        final String _tmp_6;
        // products is encoded by the string converter. A null encoding becomes NULL, and
        // fromString receives null for it on read.
        _tmp_6 = __stringEnumConverter.toString(value.getProducts());
        if (_tmp_6 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_6);
        }
      }
    };
    // Adapter for content_cache; it is used only by internalInsertContentCache in this class.
    this.__insertionAdapterOfContentCache = new EntityInsertionAdapter<ContentCache>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites any existing row that clashes on a primary or unique key, so a
        // repeated save for the same key replaces the earlier values.
        return "INSERT OR REPLACE INTO `content_cache` (`product`,`color`,`sound`,`windDown`,`localColor`,`localSound`,`localWindDown`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContentCache value) {
        // A null product is stored as NULL. Such a row can never be found by
        // internalQueryContentCacheBy, because product = ? is never true for NULL in SQL.
        if (value.getProduct() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProduct());
        }
        // The six remaining values are nullable Long values: each one is bound as an integer, or
        // as NULL when it is absent.
        if (value.getColor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getColor());
        }
        if (value.getSound() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getSound());
        }
        if (value.getWindDown() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getWindDown());
        }
        if (value.getLocalColor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getLocalColor());
        }
        if (value.getLocalSound() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getLocalSound());
        }
        if (value.getLocalWindDown() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getLocalWindDown());
        }
      }
    };
    // Adapter for tags, used by internalInsertTagsList.
    this.__insertionAdapterOfTag = new EntityInsertionAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE here too: a tag whose key already exists overwrites the stored one.
        return "INSERT OR REPLACE INTO `tags` (`id`,`text`,`detail`,`alarmOnly`,`displayOrder`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        // The primitive id and displayOrder are bound directly. text and detail may be NULL.
        stmt.bindLong(1, value.getId());
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        if (value.getDetail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDetail());
        }
        final int _tmp;
        // alarmOnly is stored as 1 or 0, with the same boolean rule the content adapter uses.
        _tmp = value.getAlarmOnly() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getDisplayOrder());
      }
    };
  }

  /**
   * Nothing runs until the Completable is subscribed, and each subscription inserts the whole list
   * again. A failure on any tag rolls back every tag in the list and reaches the subscriber
   * through onError.
   */
  @Override
  protected Completable internalInsertTagsList(final List<Tag> tags) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Opening one transaction around the adapter's loop makes all rows commit together.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTag.insert(tags);
          // Success is marked only after every row is written. endTransaction in the finally block
          // commits when this line ran and rolls back when the insert threw.
          __db.setTransactionSuccessful();
          // Completable discards the value; a Void callable has only null to return.
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Suspending insert of one item. CoroutinesRoom.execute with true runs the callable in Room's
   * transaction context. The Object result is how a Kotlin suspend function appears from Java:
   * either Unit or a suspension marker that is resumed through continuation.
   */
  @Override
  protected Object internalInsertEntity(final ContentItem contentItem,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit begin, success, end sequence keeps the insert and its commit together
        // inside the transaction context that was requested above.
        __db.beginTransaction();
        try {
          __insertionAdapterOfContentItem.insert(contentItem);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the value that a Kotlin suspend function returning Unit completes
          // with.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Lazy single-row write: the row is saved only on subscription, inside its own transaction, and
   * errors go to onError.
   */
  @Override
  protected Completable internalInsertContentCache(final ContentCache contentCache) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfContentCache.insert(contentCache);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Suspending batch insert: every item is written in one transaction, so the list is stored in
   * full or not at all. An empty list writes nothing and commits an empty transaction.
   */
  @Override
  protected Object internalInsertContentList(final List<ContentItem> contentItems,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The adapter binds and executes one statement per element, in list order. A later
          // element with the same key as an earlier one replaces it, through OR REPLACE.
          __insertionAdapterOfContentItem.insert(contentItems);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Binds product when the method is called, but queries only on subscription. The Maybe emits the
   * row, or completes empty when no row matches, because Maybe.fromCallable treats a null return
   * as empty.
   */
  @Override
  protected Maybe<ContentCache> internalQueryContentCacheBy(final String product) {
    final String _sql = "SELECT * FROM content_cache WHERE product = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null product binds NULL. Since product = NULL is never true, the Maybe then always
    // completes empty.
    if (product == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, product);
    }
    return Maybe.fromCallable(new Callable<ContentCache>() {
      @Override
      public ContentCache call() throws Exception {
        // The cursor is not copied and no cancellation signal is passed, since an Rx read has no
        // coroutine to cancel.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query. getColumnIndexOrThrow throws if
          // a column is missing, and the Maybe reports that throw as an error.
          final int _cursorIndexOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "product");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
          final int _cursorIndexOfWindDown = CursorUtil.getColumnIndexOrThrow(_cursor, "windDown");
          final int _cursorIndexOfLocalColor = CursorUtil.getColumnIndexOrThrow(_cursor, "localColor");
          final int _cursorIndexOfLocalSound = CursorUtil.getColumnIndexOrThrow(_cursor, "localSound");
          final int _cursorIndexOfLocalWindDown = CursorUtil.getColumnIndexOrThrow(_cursor, "localWindDown");
          final ContentCache _result;
          // Only the first row is mapped; if several rows share the product, the rest are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpProduct;
            // Each value is read behind an isNull check, so a NULL column becomes null rather than
            // 0 or an empty string.
            if (_cursor.isNull(_cursorIndexOfProduct)) {
              _tmpProduct = null;
            } else {
              _tmpProduct = _cursor.getString(_cursorIndexOfProduct);
            }
            final Long _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getLong(_cursorIndexOfColor);
            }
            final Long _tmpSound;
            if (_cursor.isNull(_cursorIndexOfSound)) {
              _tmpSound = null;
            } else {
              _tmpSound = _cursor.getLong(_cursorIndexOfSound);
            }
            final Long _tmpWindDown;
            if (_cursor.isNull(_cursorIndexOfWindDown)) {
              _tmpWindDown = null;
            } else {
              _tmpWindDown = _cursor.getLong(_cursorIndexOfWindDown);
            }
            final Long _tmpLocalColor;
            if (_cursor.isNull(_cursorIndexOfLocalColor)) {
              _tmpLocalColor = null;
            } else {
              _tmpLocalColor = _cursor.getLong(_cursorIndexOfLocalColor);
            }
            final Long _tmpLocalSound;
            if (_cursor.isNull(_cursorIndexOfLocalSound)) {
              _tmpLocalSound = null;
            } else {
              _tmpLocalSound = _cursor.getLong(_cursorIndexOfLocalSound);
            }
            final Long _tmpLocalWindDown;
            if (_cursor.isNull(_cursorIndexOfLocalWindDown)) {
              _tmpLocalWindDown = null;
            } else {
              _tmpLocalWindDown = _cursor.getLong(_cursorIndexOfLocalWindDown);
            }
            // The constructor arguments follow the same order as the INSERT columns in the
            // content_cache adapter.
            _result = new ContentCache(_tmpProduct,_tmpColor,_tmpSound,_tmpWindDown,_tmpLocalColor,_tmpLocalSound,_tmpLocalWindDown);
          } else {
            // A null result here is what turns into an empty completion of the Maybe.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including a throw from getColumnIndexOrThrow.
          _cursor.close();
        }
      }

      // The bound statement must outlive a single query, because each new subscription calls
      // call() again with it. It goes back to Room's pool only when the garbage collector
      // finalizes this callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a Flow that emits the items for the given ids and emits again whenever Room
   * invalidates the content table, for example after either content insert in this class.
   */
  @Override
  protected Flow<List<ContentItem>> internalQueryContentItemsByWithUpdates(final long[] ids) {
    // Builds one placeholder per id: ids {4, 9, 12} give "SELECT * FROM content WHERE id IN
    // (?,?,?)".
    StringBuilder stringBuilder = StringUtil.newStringBuilder();
    stringBuilder.append("SELECT * FROM content WHERE id IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(stringBuilder, _inputSize);
    stringBuilder.append(")");
    final String _sql = stringBuilder.toString();
    // One argument per placeholder and no others, so the count equals ids.length.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the ids in array order: for {4, 9, 12}, index 1 gets 4, index 2 gets 9 and index 3
    // gets 12.
    for (long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // createFlow runs the query when collection starts and again after each change to the listed
    // table "content". false means that each run is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"content"}, new Callable<List<ContentItem>>() {
      @Override
      public List<ContentItem> call() throws Exception {
        // Every re-run reuses the statement bound above, which is why its release is left to
        // finalize rather than a finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The same 27 column lookups appear in every content reader. Each lookup throws if the
          // table lacks the column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
          final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIds");
          final int _cursorIndexOfAltTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "altTagIds");
          final int _cursorIndexOfMixIds = CursorUtil.getColumnIndexOrThrow(_cursor, "mixIds");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfIsNewItem = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewItem");
          final int _cursorIndexOfIsAlarmOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarmOnly");
          final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfNarrator = CursorUtil.getColumnIndexOrThrow(_cursor, "narrator");
          final int _cursorIndexOfMp3Url = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3Url");
          final int _cursorIndexOfWavUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "wavUrl");
          final int _cursorIndexOfRed = CursorUtil.getColumnIndexOrThrow(_cursor, "red");
          final int _cursorIndexOfBlue = CursorUtil.getColumnIndexOrThrow(_cursor, "blue");
          final int _cursorIndexOfGreen = CursorUtil.getColumnIndexOrThrow(_cursor, "green");
          final int _cursorIndexOfWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "white");
          final int _cursorIndexOfColorHex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfLibraryVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "libraryVersion");
          final int _cursorIndexOfLibraryVersionDateAsString = CursorUtil.getColumnIndexOrThrow(_cursor, "libraryVersionDateAsString");
          final int _cursorIndexOf_tier = CursorUtil.getColumnIndexOrThrow(_cursor, "tier");
          final int _cursorIndexOf_extent = CursorUtil.getColumnIndexOrThrow(_cursor, "extent");
          final int _cursorIndexOf_contentType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "products");
          // Presized to the row count, so adding items does not grow the list.
          final List<ContentItem> _result = new ArrayList<ContentItem>(_cursor.getCount());
          // The query has no ORDER BY, so the list follows SQLite's row order, not the order of
          // ids. An id repeated in the array still matches its row only once.
          while(_cursor.moveToNext()) {
            final ContentItem _item;
            final long _tmpId;
            // id and displayOrder are primitives read without a null check; every other nullable
            // column is read behind isNull.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final boolean _tmpIsHidden;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
            // Any non-zero integer reads back as true, matching the 1/0 the adapter writes.
            _tmpIsHidden = _tmp != 0;
            final List<Long> _tmpTagIds;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTagIds)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTagIds);
            }
            // The converter receives the raw stored string, which is null when the column is NULL,
            // and rebuilds the list.
            _tmpTagIds = __converters.fromString(_tmp_1);
            final List<Long> _tmpAltTagIds;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAltTagIds)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfAltTagIds);
            }
            _tmpAltTagIds = __converters.fromString(_tmp_2);
            final List<Long> _tmpMixIds;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfMixIds)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMixIds);
            }
            _tmpMixIds = __converters.fromString(_tmp_3);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final boolean _tmpIsNewItem;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsNewItem);
            _tmpIsNewItem = _tmp_4 != 0;
            final boolean _tmpIsAlarmOnly;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsAlarmOnly);
            _tmpIsAlarmOnly = _tmp_5 != 0;
            final int _tmpDisplayOrder;
            _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpAuthor;
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _tmpAuthor = null;
            } else {
              _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            }
            final String _tmpNarrator;
            if (_cursor.isNull(_cursorIndexOfNarrator)) {
              _tmpNarrator = null;
            } else {
              _tmpNarrator = _cursor.getString(_cursorIndexOfNarrator);
            }
            final String _tmpMp3Url;
            if (_cursor.isNull(_cursorIndexOfMp3Url)) {
              _tmpMp3Url = null;
            } else {
              _tmpMp3Url = _cursor.getString(_cursorIndexOfMp3Url);
            }
            final String _tmpWavUrl;
            if (_cursor.isNull(_cursorIndexOfWavUrl)) {
              _tmpWavUrl = null;
            } else {
              _tmpWavUrl = _cursor.getString(_cursorIndexOfWavUrl);
            }
            // The colour and number columns come back as boxed Integer, so a NULL stays null
            // instead of becoming 0.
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
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            final Integer _tmpLibraryVersion;
            if (_cursor.isNull(_cursorIndexOfLibraryVersion)) {
              _tmpLibraryVersion = null;
            } else {
              _tmpLibraryVersion = _cursor.getInt(_cursorIndexOfLibraryVersion);
            }
            final String _tmpLibraryVersionDateAsString;
            if (_cursor.isNull(_cursorIndexOfLibraryVersionDateAsString)) {
              _tmpLibraryVersionDateAsString = null;
            } else {
              _tmpLibraryVersionDateAsString = _cursor.getString(_cursorIndexOfLibraryVersionDateAsString);
            }
            // The tier, extent and type columns feed the constructor arguments that the adapter
            // reads through get_tier, get_extent and get_contentType.
            final String _tmp_tier;
            if (_cursor.isNull(_cursorIndexOf_tier)) {
              _tmp_tier = null;
            } else {
              _tmp_tier = _cursor.getString(_cursorIndexOf_tier);
            }
            final String _tmp_extent;
            if (_cursor.isNull(_cursorIndexOf_extent)) {
              _tmp_extent = null;
            } else {
              _tmp_extent = _cursor.getString(_cursorIndexOf_extent);
            }
            final String _tmp_contentType;
            if (_cursor.isNull(_cursorIndexOf_contentType)) {
              _tmp_contentType = null;
            } else {
              _tmp_contentType = _cursor.getString(_cursorIndexOf_contentType);
            }
            final List<String> _tmpProducts;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfProducts)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfProducts);
            }
            // products is decoded by the same converter instance that encoded it on insert.
            _tmpProducts = __stringEnumConverter.fromString(_tmp_6);
            // The argument order must match the ContentItem constructor, which here follows the
            // INSERT column order.
            _item = new ContentItem(_tmpId,_tmpTitle,_tmpIsHidden,_tmpTagIds,_tmpAltTagIds,_tmpMixIds,_tmpImageUrl,_tmpIsNewItem,_tmpIsAlarmOnly,_tmpDisplayOrder,_tmpDescription,_tmpAuthor,_tmpNarrator,_tmpMp3Url,_tmpWavUrl,_tmpRed,_tmpBlue,_tmpGreen,_tmpWhite,_tmpColorHex,_tmpDuration,_tmpLibraryVersion,_tmpLibraryVersionDateAsString,_tmp_tier,_tmp_extent,_tmp_contentType,_tmpProducts);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs only when this callable is garbage-collected, after the Flow can no longer re-run
        // it.
        _statement.release();
      }
    });
  }

  /**
   * One-shot suspending form of the id query: the same SQL and binding as the Flow variant, run
   * once with no re-query on later changes.
   */
  @Override
  protected Object internalQueryContentItemsBy(final long[] ids,
      final Continuation<? super List<ContentItem>> continuation) {
    StringBuilder stringBuilder = StringUtil.newStringBuilder();
    // ids {4, 9} produce "IN (?,?)", with indexes 1 and 2 bound to 4 and 9 below.
    stringBuilder.append("SELECT * FROM content WHERE id IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(stringBuilder, _inputSize);
    stringBuilder.append(")");
    final String _sql = stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Room uses this signal to cancel the running SQLite query when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a plain read, with no transaction context.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ContentItem>>() {
      @Override
      public List<ContentItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
          final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIds");
          final int _cursorIndexOfAltTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "altTagIds");
          final int _cursorIndexOfMixIds = CursorUtil.getColumnIndexOrThrow(_cursor, "mixIds");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfIsNewItem = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewItem");
          final int _cursorIndexOfIsAlarmOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarmOnly");
          final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfNarrator = CursorUtil.getColumnIndexOrThrow(_cursor, "narrator");
          final int _cursorIndexOfMp3Url = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3Url");
          final int _cursorIndexOfWavUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "wavUrl");
          final int _cursorIndexOfRed = CursorUtil.getColumnIndexOrThrow(_cursor, "red");
          final int _cursorIndexOfBlue = CursorUtil.getColumnIndexOrThrow(_cursor, "blue");
          final int _cursorIndexOfGreen = CursorUtil.getColumnIndexOrThrow(_cursor, "green");
          final int _cursorIndexOfWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "white");
          final int _cursorIndexOfColorHex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfLibraryVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "libraryVersion");
          final int _cursorIndexOfLibraryVersionDateAsString = CursorUtil.getColumnIndexOrThrow(_cursor, "libraryVersionDateAsString");
          final int _cursorIndexOf_tier = CursorUtil.getColumnIndexOrThrow(_cursor, "tier");
          final int _cursorIndexOf_extent = CursorUtil.getColumnIndexOrThrow(_cursor, "extent");
          final int _cursorIndexOf_contentType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "products");
          // The list is presized to the row count. Row order is SQLite's, as in the Flow variant.
          final List<ContentItem> _result = new ArrayList<ContentItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContentItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final boolean _tmpIsHidden;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
            _tmpIsHidden = _tmp != 0;
            final List<Long> _tmpTagIds;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTagIds)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTagIds);
            }
            _tmpTagIds = __converters.fromString(_tmp_1);
            final List<Long> _tmpAltTagIds;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAltTagIds)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfAltTagIds);
            }
            _tmpAltTagIds = __converters.fromString(_tmp_2);
            final List<Long> _tmpMixIds;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfMixIds)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMixIds);
            }
            _tmpMixIds = __converters.fromString(_tmp_3);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final boolean _tmpIsNewItem;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsNewItem);
            _tmpIsNewItem = _tmp_4 != 0;
            final boolean _tmpIsAlarmOnly;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsAlarmOnly);
            _tmpIsAlarmOnly = _tmp_5 != 0;
            final int _tmpDisplayOrder;
            _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpAuthor;
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _tmpAuthor = null;
            } else {
              _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            }
            final String _tmpNarrator;
            if (_cursor.isNull(_cursorIndexOfNarrator)) {
              _tmpNarrator = null;
            } else {
              _tmpNarrator = _cursor.getString(_cursorIndexOfNarrator);
            }
            final String _tmpMp3Url;
            if (_cursor.isNull(_cursorIndexOfMp3Url)) {
              _tmpMp3Url = null;
            } else {
              _tmpMp3Url = _cursor.getString(_cursorIndexOfMp3Url);
            }
            final String _tmpWavUrl;
            if (_cursor.isNull(_cursorIndexOfWavUrl)) {
              _tmpWavUrl = null;
            } else {
              _tmpWavUrl = _cursor.getString(_cursorIndexOfWavUrl);
            }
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
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            final Integer _tmpLibraryVersion;
            if (_cursor.isNull(_cursorIndexOfLibraryVersion)) {
              _tmpLibraryVersion = null;
            } else {
              _tmpLibraryVersion = _cursor.getInt(_cursorIndexOfLibraryVersion);
            }
            final String _tmpLibraryVersionDateAsString;
            if (_cursor.isNull(_cursorIndexOfLibraryVersionDateAsString)) {
              _tmpLibraryVersionDateAsString = null;
            } else {
              _tmpLibraryVersionDateAsString = _cursor.getString(_cursorIndexOfLibraryVersionDateAsString);
            }
            final String _tmp_tier;
            if (_cursor.isNull(_cursorIndexOf_tier)) {
              _tmp_tier = null;
            } else {
              _tmp_tier = _cursor.getString(_cursorIndexOf_tier);
            }
            final String _tmp_extent;
            if (_cursor.isNull(_cursorIndexOf_extent)) {
              _tmp_extent = null;
            } else {
              _tmp_extent = _cursor.getString(_cursorIndexOf_extent);
            }
            final String _tmp_contentType;
            if (_cursor.isNull(_cursorIndexOf_contentType)) {
              _tmp_contentType = null;
            } else {
              _tmp_contentType = _cursor.getString(_cursorIndexOf_contentType);
            }
            final List<String> _tmpProducts;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfProducts)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfProducts);
            }
            _tmpProducts = __stringEnumConverter.fromString(_tmp_6);
            // The column-by-column mapping above is identical to the Flow variant, so a schema
            // change must be mirrored in both.
            _item = new ContentItem(_tmpId,_tmpTitle,_tmpIsHidden,_tmpTagIds,_tmpAltTagIds,_tmpMixIds,_tmpImageUrl,_tmpIsNewItem,_tmpIsAlarmOnly,_tmpDisplayOrder,_tmpDescription,_tmpAuthor,_tmpNarrator,_tmpMp3Url,_tmpWavUrl,_tmpRed,_tmpBlue,_tmpGreen,_tmpWhite,_tmpColorHex,_tmpDuration,_tmpLibraryVersion,_tmpLibraryVersionDateAsString,_tmp_tier,_tmp_extent,_tmp_contentType,_tmpProducts);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released straight after use because this callable runs once per method call, unlike
          // the Rx and Flow readers that keep it for re-runs.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns a Single that runs the type query on each subscription. The result is a list that is
   * empty when nothing matches, so the Single succeeds rather than failing on no rows.
   */
  @Override
  protected Single<List<ContentItem>> internalQueryContentBy(final String type) {
    final String _sql = "SELECT * FROM content WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null type binds NULL, which matches no row, so the Single emits an empty list.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // RxRoom.createSingle wraps the callable; exceptions from the query become onError.
    return RxRoom.createSingle(new Callable<List<ContentItem>>() {
      @Override
      public List<ContentItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
          final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIds");
          final int _cursorIndexOfAltTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "altTagIds");
          final int _cursorIndexOfMixIds = CursorUtil.getColumnIndexOrThrow(_cursor, "mixIds");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfIsNewItem = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewItem");
          final int _cursorIndexOfIsAlarmOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarmOnly");
          final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfNarrator = CursorUtil.getColumnIndexOrThrow(_cursor, "narrator");
          final int _cursorIndexOfMp3Url = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3Url");
          final int _cursorIndexOfWavUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "wavUrl");
          final int _cursorIndexOfRed = CursorUtil.getColumnIndexOrThrow(_cursor, "red");
          final int _cursorIndexOfBlue = CursorUtil.getColumnIndexOrThrow(_cursor, "blue");
          final int _cursorIndexOfGreen = CursorUtil.getColumnIndexOrThrow(_cursor, "green");
          final int _cursorIndexOfWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "white");
          final int _cursorIndexOfColorHex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfLibraryVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "libraryVersion");
          final int _cursorIndexOfLibraryVersionDateAsString = CursorUtil.getColumnIndexOrThrow(_cursor, "libraryVersionDateAsString");
          final int _cursorIndexOf_tier = CursorUtil.getColumnIndexOrThrow(_cursor, "tier");
          final int _cursorIndexOf_extent = CursorUtil.getColumnIndexOrThrow(_cursor, "extent");
          final int _cursorIndexOf_contentType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "products");
          // One ContentItem per matching row; hidden items are included here, unlike
          // internalFindContentItemsByType.
          final List<ContentItem> _result = new ArrayList<ContentItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContentItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final boolean _tmpIsHidden;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
            _tmpIsHidden = _tmp != 0;
            final List<Long> _tmpTagIds;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTagIds)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTagIds);
            }
            _tmpTagIds = __converters.fromString(_tmp_1);
            final List<Long> _tmpAltTagIds;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAltTagIds)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfAltTagIds);
            }
            _tmpAltTagIds = __converters.fromString(_tmp_2);
            final List<Long> _tmpMixIds;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfMixIds)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMixIds);
            }
            _tmpMixIds = __converters.fromString(_tmp_3);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final boolean _tmpIsNewItem;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsNewItem);
            _tmpIsNewItem = _tmp_4 != 0;
            final boolean _tmpIsAlarmOnly;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsAlarmOnly);
            _tmpIsAlarmOnly = _tmp_5 != 0;
            final int _tmpDisplayOrder;
            _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpAuthor;
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _tmpAuthor = null;
            } else {
              _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            }
            final String _tmpNarrator;
            if (_cursor.isNull(_cursorIndexOfNarrator)) {
              _tmpNarrator = null;
            } else {
              _tmpNarrator = _cursor.getString(_cursorIndexOfNarrator);
            }
            final String _tmpMp3Url;
            if (_cursor.isNull(_cursorIndexOfMp3Url)) {
              _tmpMp3Url = null;
            } else {
              _tmpMp3Url = _cursor.getString(_cursorIndexOfMp3Url);
            }
            final String _tmpWavUrl;
            if (_cursor.isNull(_cursorIndexOfWavUrl)) {
              _tmpWavUrl = null;
            } else {
              _tmpWavUrl = _cursor.getString(_cursorIndexOfWavUrl);
            }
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
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            final Integer _tmpLibraryVersion;
            if (_cursor.isNull(_cursorIndexOfLibraryVersion)) {
              _tmpLibraryVersion = null;
            } else {
              _tmpLibraryVersion = _cursor.getInt(_cursorIndexOfLibraryVersion);
            }
            final String _tmpLibraryVersionDateAsString;
            if (_cursor.isNull(_cursorIndexOfLibraryVersionDateAsString)) {
              _tmpLibraryVersionDateAsString = null;
            } else {
              _tmpLibraryVersionDateAsString = _cursor.getString(_cursorIndexOfLibraryVersionDateAsString);
            }
            final String _tmp_tier;
            if (_cursor.isNull(_cursorIndexOf_tier)) {
              _tmp_tier = null;
            } else {
              _tmp_tier = _cursor.getString(_cursorIndexOf_tier);
            }
            final String _tmp_extent;
            if (_cursor.isNull(_cursorIndexOf_extent)) {
              _tmp_extent = null;
            } else {
              _tmp_extent = _cursor.getString(_cursorIndexOf_extent);
            }
            final String _tmp_contentType;
            if (_cursor.isNull(_cursorIndexOf_contentType)) {
              _tmp_contentType = null;
            } else {
              _tmp_contentType = _cursor.getString(_cursorIndexOf_contentType);
            }
            final List<String> _tmpProducts;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfProducts)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfProducts);
            }
            _tmpProducts = __stringEnumConverter.fromString(_tmp_6);
            _item = new ContentItem(_tmpId,_tmpTitle,_tmpIsHidden,_tmpTagIds,_tmpAltTagIds,_tmpMixIds,_tmpImageUrl,_tmpIsNewItem,_tmpIsAlarmOnly,_tmpDisplayOrder,_tmpDescription,_tmpAuthor,_tmpNarrator,_tmpMp3Url,_tmpWavUrl,_tmpRed,_tmpBlue,_tmpGreen,_tmpWhite,_tmpColorHex,_tmpDuration,_tmpLibraryVersion,_tmpLibraryVersionDateAsString,_tmp_tier,_tmp_extent,_tmp_contentType,_tmpProducts);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Kept until garbage collection because every subscription to the Single re-runs call()
        // with this statement.
        _statement.release();
      }
    });
  }

  /**
   * Suspending type query that also drops hidden items. isHidden = 0 matches exactly the rows the
   * adapter wrote with isHidden false, since it stores booleans as 1 or 0.
   */
  @Override
  protected Object internalFindContentItemsByType(final String type,
      final Continuation<? super List<ContentItem>> continuation) {
    final String _sql = "SELECT * FROM content WHERE type = ? AND isHidden = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null type matches nothing and yields an empty list.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // Lets the coroutine's cancellation interrupt the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ContentItem>>() {
      @Override
      public List<ContentItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
          final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIds");
          final int _cursorIndexOfAltTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "altTagIds");
          final int _cursorIndexOfMixIds = CursorUtil.getColumnIndexOrThrow(_cursor, "mixIds");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfIsNewItem = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewItem");
          final int _cursorIndexOfIsAlarmOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarmOnly");
          final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfNarrator = CursorUtil.getColumnIndexOrThrow(_cursor, "narrator");
          final int _cursorIndexOfMp3Url = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3Url");
          final int _cursorIndexOfWavUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "wavUrl");
          final int _cursorIndexOfRed = CursorUtil.getColumnIndexOrThrow(_cursor, "red");
          final int _cursorIndexOfBlue = CursorUtil.getColumnIndexOrThrow(_cursor, "blue");
          final int _cursorIndexOfGreen = CursorUtil.getColumnIndexOrThrow(_cursor, "green");
          final int _cursorIndexOfWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "white");
          final int _cursorIndexOfColorHex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfLibraryVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "libraryVersion");
          final int _cursorIndexOfLibraryVersionDateAsString = CursorUtil.getColumnIndexOrThrow(_cursor, "libraryVersionDateAsString");
          final int _cursorIndexOf_tier = CursorUtil.getColumnIndexOrThrow(_cursor, "tier");
          final int _cursorIndexOf_extent = CursorUtil.getColumnIndexOrThrow(_cursor, "extent");
          final int _cursorIndexOf_contentType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "products");
          // The result list never contains a hidden item, so every _tmpIsHidden below reads false
          // for rows written by the adapter.
          final List<ContentItem> _result = new ArrayList<ContentItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContentItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final boolean _tmpIsHidden;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
            _tmpIsHidden = _tmp != 0;
            final List<Long> _tmpTagIds;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTagIds)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTagIds);
            }
            _tmpTagIds = __converters.fromString(_tmp_1);
            final List<Long> _tmpAltTagIds;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAltTagIds)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfAltTagIds);
            }
            _tmpAltTagIds = __converters.fromString(_tmp_2);
            final List<Long> _tmpMixIds;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfMixIds)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMixIds);
            }
            _tmpMixIds = __converters.fromString(_tmp_3);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final boolean _tmpIsNewItem;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsNewItem);
            _tmpIsNewItem = _tmp_4 != 0;
            final boolean _tmpIsAlarmOnly;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsAlarmOnly);
            _tmpIsAlarmOnly = _tmp_5 != 0;
            final int _tmpDisplayOrder;
            _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpAuthor;
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _tmpAuthor = null;
            } else {
              _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            }
            final String _tmpNarrator;
            if (_cursor.isNull(_cursorIndexOfNarrator)) {
              _tmpNarrator = null;
            } else {
              _tmpNarrator = _cursor.getString(_cursorIndexOfNarrator);
            }
            final String _tmpMp3Url;
            if (_cursor.isNull(_cursorIndexOfMp3Url)) {
              _tmpMp3Url = null;
            } else {
              _tmpMp3Url = _cursor.getString(_cursorIndexOfMp3Url);
            }
            final String _tmpWavUrl;
            if (_cursor.isNull(_cursorIndexOfWavUrl)) {
              _tmpWavUrl = null;
            } else {
              _tmpWavUrl = _cursor.getString(_cursorIndexOfWavUrl);
            }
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
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            final Integer _tmpLibraryVersion;
            if (_cursor.isNull(_cursorIndexOfLibraryVersion)) {
              _tmpLibraryVersion = null;
            } else {
              _tmpLibraryVersion = _cursor.getInt(_cursorIndexOfLibraryVersion);
            }
            final String _tmpLibraryVersionDateAsString;
            if (_cursor.isNull(_cursorIndexOfLibraryVersionDateAsString)) {
              _tmpLibraryVersionDateAsString = null;
            } else {
              _tmpLibraryVersionDateAsString = _cursor.getString(_cursorIndexOfLibraryVersionDateAsString);
            }
            final String _tmp_tier;
            if (_cursor.isNull(_cursorIndexOf_tier)) {
              _tmp_tier = null;
            } else {
              _tmp_tier = _cursor.getString(_cursorIndexOf_tier);
            }
            final String _tmp_extent;
            if (_cursor.isNull(_cursorIndexOf_extent)) {
              _tmp_extent = null;
            } else {
              _tmp_extent = _cursor.getString(_cursorIndexOf_extent);
            }
            final String _tmp_contentType;
            if (_cursor.isNull(_cursorIndexOf_contentType)) {
              _tmp_contentType = null;
            } else {
              _tmp_contentType = _cursor.getString(_cursorIndexOf_contentType);
            }
            final List<String> _tmpProducts;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfProducts)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfProducts);
            }
            _tmpProducts = __stringEnumConverter.fromString(_tmp_6);
            _item = new ContentItem(_tmpId,_tmpTitle,_tmpIsHidden,_tmpTagIds,_tmpAltTagIds,_tmpMixIds,_tmpImageUrl,_tmpIsNewItem,_tmpIsAlarmOnly,_tmpDisplayOrder,_tmpDescription,_tmpAuthor,_tmpNarrator,_tmpMp3Url,_tmpWavUrl,_tmpRed,_tmpBlue,_tmpGreen,_tmpWhite,_tmpColorHex,_tmpDuration,_tmpLibraryVersion,_tmpLibraryVersionDateAsString,_tmp_tier,_tmp_extent,_tmp_contentType,_tmpProducts);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released in the same finally as the cursor, since this read is one-shot.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Loads one content row and its content_series rows as a ContentItemWithSeries, or null when no
   * row has the id.
   */
  @Override
  public Object getContentSeries(final long contentId,
      final Continuation<? super ContentItemWithSeries> continuation) {
    final String _sql = "SELECT * FROM content WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // contentId is a primitive long, so there is no null branch as there is for the string
    // arguments.
    _statement.bindLong(_argIndex, contentId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // true plus the explicit begin and end below read the content row and its series rows inside
    // one transaction, so both queries see the same committed data.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<ContentItemWithSeries>() {
      @Override
      public ContentItemWithSeries call() throws Exception {
        __db.beginTransaction();
        try {
          // The cursor is walked twice: first to collect keys, then to build the result.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
            final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIds");
            final int _cursorIndexOfAltTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "altTagIds");
            final int _cursorIndexOfMixIds = CursorUtil.getColumnIndexOrThrow(_cursor, "mixIds");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
            final int _cursorIndexOfIsNewItem = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewItem");
            final int _cursorIndexOfIsAlarmOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarmOnly");
            final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfNarrator = CursorUtil.getColumnIndexOrThrow(_cursor, "narrator");
            final int _cursorIndexOfMp3Url = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3Url");
            final int _cursorIndexOfWavUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "wavUrl");
            final int _cursorIndexOfRed = CursorUtil.getColumnIndexOrThrow(_cursor, "red");
            final int _cursorIndexOfBlue = CursorUtil.getColumnIndexOrThrow(_cursor, "blue");
            final int _cursorIndexOfGreen = CursorUtil.getColumnIndexOrThrow(_cursor, "green");
            final int _cursorIndexOfWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "white");
            final int _cursorIndexOfColorHex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfLibraryVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "libraryVersion");
            final int _cursorIndexOfLibraryVersionDateAsString = CursorUtil.getColumnIndexOrThrow(_cursor, "libraryVersionDateAsString");
            final int _cursorIndexOf_tier = CursorUtil.getColumnIndexOrThrow(_cursor, "tier");
            final int _cursorIndexOf_extent = CursorUtil.getColumnIndexOrThrow(_cursor, "extent");
            final int _cursorIndexOf_contentType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "products");
            // Maps each content id to the list that will receive its series rows. The lists are
            // created here and filled in place by the fetch helper.
            final LongSparseArray<ArrayList<ContentSeriesItem>> _collectionContentSeries = new LongSparseArray<ArrayList<ContentSeriesItem>>();
            // First pass: one empty list per distinct id; an id met again reuses the list already
            // in the map.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<ContentSeriesItem> _tmpRelation = _collectionContentSeries.get(_tmpKey);
              if (_tmpRelation == null) {
                _tmpRelation = new ArrayList<ContentSeriesItem>();
                _collectionContentSeries.put(_tmpKey, _tmpRelation);
              }
            }
            // Rewinds the cursor to before the first row after the key pass. The helper runs its
            // own query and never touches this cursor.
            _cursor.moveToPosition(-1);
            // Fills every list in the map with its matching content_series rows, using one IN
            // query, or several when the keys exceed the bind limit.
            __fetchRelationshipcontentSeriesAscomLornerelLibDomainEntityContentContentSeriesItem(_collectionContentSeries);
            final ContentItemWithSeries _result;
            // Only the first row becomes the result; when no row has this id, the method returns
            // null and the collected lists go unused.
            if(_cursor.moveToFirst()) {
              final ContentItem _tmp;
              // The item is null only when every column of the row is NULL; any non-null column
              // builds a full ContentItem.
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfIsHidden) && _cursor.isNull(_cursorIndexOfTagIds) && _cursor.isNull(_cursorIndexOfAltTagIds) && _cursor.isNull(_cursorIndexOfMixIds) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfIsNewItem) && _cursor.isNull(_cursorIndexOfIsAlarmOnly) && _cursor.isNull(_cursorIndexOfDisplayOrder) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfAuthor) && _cursor.isNull(_cursorIndexOfNarrator) && _cursor.isNull(_cursorIndexOfMp3Url) && _cursor.isNull(_cursorIndexOfWavUrl) && _cursor.isNull(_cursorIndexOfRed) && _cursor.isNull(_cursorIndexOfBlue) && _cursor.isNull(_cursorIndexOfGreen) && _cursor.isNull(_cursorIndexOfWhite) && _cursor.isNull(_cursorIndexOfColorHex) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfLibraryVersion) && _cursor.isNull(_cursorIndexOfLibraryVersionDateAsString) && _cursor.isNull(_cursorIndexOf_tier) && _cursor.isNull(_cursorIndexOf_extent) && _cursor.isNull(_cursorIndexOf_contentType) && _cursor.isNull(_cursorIndexOfProducts))) {
                final long _tmpId;
                // Same mapping as the list readers, with the temporaries renumbered because _tmp
                // already holds the item.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                  _tmpTitle = null;
                } else {
                  _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final boolean _tmpIsHidden;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsHidden);
                // Any non-zero integer reads back as true, as in the other readers.
                _tmpIsHidden = _tmp_1 != 0;
                final List<Long> _tmpTagIds;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfTagIds)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfTagIds);
                }
                // tagIds decoded from the stored string, or from null when the column is NULL.
                _tmpTagIds = __converters.fromString(_tmp_2);
                final List<Long> _tmpAltTagIds;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfAltTagIds)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfAltTagIds);
                }
                _tmpAltTagIds = __converters.fromString(_tmp_3);
                final List<Long> _tmpMixIds;
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfMixIds)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getString(_cursorIndexOfMixIds);
                }
                _tmpMixIds = __converters.fromString(_tmp_4);
                final String _tmpImageUrl;
                if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                  _tmpImageUrl = null;
                } else {
                  _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                }
                final boolean _tmpIsNewItem;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsNewItem);
                _tmpIsNewItem = _tmp_5 != 0;
                final boolean _tmpIsAlarmOnly;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsAlarmOnly);
                _tmpIsAlarmOnly = _tmp_6 != 0;
                final int _tmpDisplayOrder;
                _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                  _tmpDescription = null;
                } else {
                  _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                  _tmpAuthor = null;
                } else {
                  _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpNarrator;
                if (_cursor.isNull(_cursorIndexOfNarrator)) {
                  _tmpNarrator = null;
                } else {
                  _tmpNarrator = _cursor.getString(_cursorIndexOfNarrator);
                }
                final String _tmpMp3Url;
                if (_cursor.isNull(_cursorIndexOfMp3Url)) {
                  _tmpMp3Url = null;
                } else {
                  _tmpMp3Url = _cursor.getString(_cursorIndexOfMp3Url);
                }
                final String _tmpWavUrl;
                if (_cursor.isNull(_cursorIndexOfWavUrl)) {
                  _tmpWavUrl = null;
                } else {
                  _tmpWavUrl = _cursor.getString(_cursorIndexOfWavUrl);
                }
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
                final Integer _tmpDuration;
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                  _tmpDuration = null;
                } else {
                  _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                }
                final Integer _tmpLibraryVersion;
                if (_cursor.isNull(_cursorIndexOfLibraryVersion)) {
                  _tmpLibraryVersion = null;
                } else {
                  _tmpLibraryVersion = _cursor.getInt(_cursorIndexOfLibraryVersion);
                }
                final String _tmpLibraryVersionDateAsString;
                if (_cursor.isNull(_cursorIndexOfLibraryVersionDateAsString)) {
                  _tmpLibraryVersionDateAsString = null;
                } else {
                  _tmpLibraryVersionDateAsString = _cursor.getString(_cursorIndexOfLibraryVersionDateAsString);
                }
                final String _tmp_tier;
                if (_cursor.isNull(_cursorIndexOf_tier)) {
                  _tmp_tier = null;
                } else {
                  _tmp_tier = _cursor.getString(_cursorIndexOf_tier);
                }
                final String _tmp_extent;
                if (_cursor.isNull(_cursorIndexOf_extent)) {
                  _tmp_extent = null;
                } else {
                  _tmp_extent = _cursor.getString(_cursorIndexOf_extent);
                }
                final String _tmp_contentType;
                if (_cursor.isNull(_cursorIndexOf_contentType)) {
                  _tmp_contentType = null;
                } else {
                  _tmp_contentType = _cursor.getString(_cursorIndexOf_contentType);
                }
                final List<String> _tmpProducts;
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfProducts)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getString(_cursorIndexOfProducts);
                }
                // The products string goes through the shared string converter, as in the list
                // readers.
                _tmpProducts = __stringEnumConverter.fromString(_tmp_7);
                _tmp = new ContentItem(_tmpId,_tmpTitle,_tmpIsHidden,_tmpTagIds,_tmpAltTagIds,_tmpMixIds,_tmpImageUrl,_tmpIsNewItem,_tmpIsAlarmOnly,_tmpDisplayOrder,_tmpDescription,_tmpAuthor,_tmpNarrator,_tmpMp3Url,_tmpWavUrl,_tmpRed,_tmpBlue,_tmpGreen,_tmpWhite,_tmpColorHex,_tmpDuration,_tmpLibraryVersion,_tmpLibraryVersionDateAsString,_tmp_tier,_tmp_extent,_tmp_contentType,_tmpProducts);
              } else {
                _tmp = null;
              }
              final ArrayList<ContentSeriesItem> _tmpContentSeriesCollection;
              final long _tmpKey_1;
              // The id is read again as the lookup key into the map filled above. The empty-list
              // fallback keeps the series collection non-null even if the key is missing.
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              final ArrayList<ContentSeriesItem> _tmpRelation_1 = _collectionContentSeries.get(_tmpKey_1);
              if (_tmpRelation_1 != null) {
                _tmpContentSeriesCollection = _tmpRelation_1;
              } else {
                _tmpContentSeriesCollection = new ArrayList<ContentSeriesItem>();
              }
              // Pairs the item, which may be null per the all-NULL check, with its series list,
              // which may be empty.
              _result = new ContentItemWithSeries(_tmp,_tmpContentSeriesCollection);
            } else {
              _result = null;
            }
            // Marked successful before returning, so the outer endTransaction commits. Any throw
            // above skips this line, the transaction rolls back, and the exception reaches the
            // caller.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Closed and released in the inner finally, so this happens before endTransaction in
            // the outer one.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list: both converters used here are created as fields, so the database
   * builder has no converter instances to provide for this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Loads the content_series rows whose content_id is a key of _map and appends each row to that
   * key's list. Keys with no rows keep their empty lists. Nothing is returned because the lists
   * are the caller's own objects.
   */
  private void __fetchRelationshipcontentSeriesAscomLornerelLibDomainEntityContentContentSeriesItem(
      final LongSparseArray<ArrayList<ContentSeriesItem>> _map) {
    // An empty map would produce an IN clause with no placeholders, so the helper returns before
    // building any SQL.
    if (_map.isEmpty()) {
      return;
    }
    // Example: with 2100 keys and a limit of 999, the loop below makes three calls, with chunks of
    // 999, 999 and 102 keys.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Fetch in chunks to stay under SQLite's bind parameter limit
      LongSparseArray<ArrayList<ContentSeriesItem>> _tmpInnerMap = new LongSparseArray<ArrayList<ContentSeriesItem>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      // _tmpIndex counts entries in the current chunk; _mapIndex walks the whole map.
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        // Each chunk entry points at the caller's list object, so filling a chunk fills the
        // caller's map.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk holds exactly the limit, which is not greater than it, so the recursive
        // call takes the direct-query path below instead of chunking again.
        if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipcontentSeriesAscomLornerelLibDomainEntityContentContentSeriesItem(_tmpInnerMap);
          // A fresh map starts the next chunk, because the previous map was already handed to the
          // recursive call.
          _tmpInnerMap = new LongSparseArray<ArrayList<ContentSeriesItem>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the leftover keys; in the 2100-key example, these are the last 102.
      if(_tmpIndex > 0) {
        __fetchRelationshipcontentSeriesAscomLornerelLibDomainEntityContentContentSeriesItem(_tmpInnerMap);
      }
      // Returns here so that the full map is not queried again after all its chunks.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects the series columns explicitly, including content_id, which links each row back to a
    // map key.
    _stringBuilder.append("SELECT `id`,`ordinal`,`title`,`description`,`narrator`,`author`,`red`,`blue`,`green`,`white`,`colorHex`,`sixCharacterColor`,`duration`,`imageUrl`,`mp3Url`,`content_id` FROM `content_series` WHERE `content_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bound argument per key: keys {3, 7} produce "IN (?,?)".
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in keyAt order. LongSparseArray keeps its keys in ascending order, so {7, 3}
    // binds 3 and then 7.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // The cursor is not copied and no cancellation signal is passed. The helper runs on the
    // caller's thread, inside its transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing. If content_id is absent, the helper stops
      // and every list stays empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "content_id");
      if (_itemKeyIndex == -1) {
        return;
      }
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
      // The query has no ORDER BY on ordinal, so each list holds its rows in SQLite's order and
      // callers must sort if they need ordinal order.
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // A row whose content_id is not a key in _map is skipped rather than added to a new list.
        final ArrayList<ContentSeriesItem> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final ContentSeriesItem _item_1;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final int _tmpOrdinal;
          // ordinal is a primitive int read without a null check; the other nullable columns below
          // use isNull.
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
          // sixCharacterColor is read as a separate string column alongside colorHex; the two are
          // never derived from each other here.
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
          // The constructor takes 15 values. content_id is not among them and is set just after
          // construction.
          _item_1 = new ContentSeriesItem(_tmpId,_tmpOrdinal,_tmpTitle,_tmpDescription,_tmpNarrator,_tmpAuthor,_tmpRed,_tmpBlue,_tmpGreen,_tmpWhite,_tmpColorHex,_tmpSixCharacterColor,_tmpDuration,_tmpImageUrl,_tmpMp3Url);
          // The link column is copied onto the item through its setter, because the constructor
          // has no parameter for it.
          _item_1.setContentId(_cursor.getLong(_cursorIndexOfContentId));
          // Appends to the shared list, so the result shows up in getContentSeries' map without
          // any return value.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed whether the loop ends normally or a column lookup throws.
      _cursor.close();
    }
  }
}
