/*
 * Stores and reads content items, tags and content series rows in a Room database. Writes pass
 * through two insert-or-replace adapters inside a transaction. Reads map cursor rows back into
 * ContentItem objects: once per call through a suspending execute, or as a Flow that re-runs
 * whenever the content table changes. The single-item lookup also gathers content_series rows
 * keyed by content_id through queryContentSeries and pairs them with the item in a
 * ContentWithSeries. Two converter fields, shared by all methods, flatten list fields into one
 * text column on write and parse them back on read.
 */
package app.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import co.vallenor.rest.data.db.model.Tag;
import co.vallenor.rest.data.model.ContentItem;
import co.vallenor.rest.data.model.ContentSeriesItem;

import kotlinx.coroutines.flow.Flow;

import relation.ContentWithSeries;

import converter.ListConverter;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Fills in the abstract read and save methods of ContentDao. Every method works through the one
 * database handed to the constructor, so all reads and writes here share its connection pool and
 * transaction state.
 */
public final class ContentDao2
        extends ContentDao {
    /**
     * Turns a List<Long> into one text column with idsToString and back with parseIds. Both
     * directions must go through this same codec, or the stored text will not parse back into the
     * same list.
     */
    private final ContentItem.IdListCodec itemConverter
            = new ContentItem.IdListCodec();
    /**
     * Does the same job for the products column, which holds strings, not ids. It uses idsToString
     * on write and parseList on read.
     */
    private final ListConverter listConverter = new ListConverter();
    /**
     * The single database behind every query, transaction and insertion adapter in this class.
     */
    private final RoomDatabase database;
    /**
     * Writes rows to the tags table. Only saveTags uses it, and always inside a transaction that
     * saveTags opens.
     */
    private final EntityInsertionAdapter<Tag> tagInsertionAdapter;
    /**
     * Writes rows to the content table. Both saveContentItem and saveContentItems use it, each
     * inside its own transaction.
     */
    private final EntityInsertionAdapter<ContentItem> contentInsertionAdapter;

    /**
     * Field initializers run before this body, so itemConverter and listConverter already exist
     * when the anonymous adapters below capture this instance. Their bind methods call the
     * converters only later, at insert time.
     */
    public ContentDao2(RoomDatabase _database) {
        this.database = _database;
        this.tagInsertionAdapter = new EntityInsertionAdapter<Tag>(_database) {
            @Override
            protected String createQuery() {
                // With OR REPLACE, a new row that clashes with a stored row on a unique key
                // replaces that row instead of failing. Saving the same tag twice therefore leaves
                // one row holding the later values.
                return "INSERT OR REPLACE INTO `tags` (`id`,`text`,`detail`,`alarmOnly`,`displayOrder`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(
                    SupportSQLiteStatement stmt,
                    Tag value) {
                // Parameters are bound by position, 1 to 5, in the column order of createQuery.
                // Reordering one side without the other silently writes values into the wrong
                // columns.
                stmt.bindLong(1, value.getId());
                // Android's bindString throws IllegalArgumentException for a null value, so
                // getText must never return null here.
                stmt.bindString(2, value.getText());
                // Detail is the only tag column checked for null. A missing detail is stored as
                // SQL NULL, because bindString would reject a null string.
                if (value.getDetail() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDetail());
                }
                // SQLite has no boolean type, so the flag is stored as 1 or 0. Readers must treat
                // any non-zero value as true.
                final int _tmp = value.getAlarmOnly() ? 1 : 0;
                stmt.bindLong(4, _tmp);
                stmt.bindLong(5, value.getDisplayOrder());
            }
        };
        this.contentInsertionAdapter = new EntityInsertionAdapter<ContentItem>(
                _database) {
            @Override
            protected String createQuery() {
                // Twenty-seven columns and twenty-seven placeholders. The bind method below must
                // fill every position from 1 to 27 in exactly this column order.
                return "INSERT OR REPLACE INTO `content` (`id`,`title`,`isHidden`,`tagIds`,`altTagIds`,`mixIds`,`imageUrl`,`isNewItem`,`isAlarmOnly`,`displayOrder`,`description`,`author`,`narrator`,`mp3Url`,`wavUrl`,`red`,`blue`,`green`,`white`,`colorHex`,`duration`,`libraryVersion`,`libraryVersionDateAsString`,`tier`,`extent`,`type`,`products`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(
                    SupportSQLiteStatement stmt,
                    ContentItem value) {
                // Every getter passed straight to bindString without a null check must return
                // non-null, since a null string makes bindString throw IllegalArgumentException.
                // The insert then fails and its transaction rolls back.
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getTitle());
                final int _tmp = value.isLooping() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                // List fields are flattened to text by itemConverter before binding. The read
                // methods turn that text back into List<Long> with parseIds.
                stmt.bindString(4, itemConverter
                        .idsToString(value.getStepIds()));
                stmt.bindString(5, itemConverter
                        .idsToString(value.getTagIds()));
                stmt.bindString(6, itemConverter
                        .idsToString(value.getMixIds()));
                stmt.bindString(7, value.getSubtitle());
                // Each boolean is bound as 1 for true and 0 for false. The queries below filter
                // with isHidden = 0 and read flags back as getInt != 0.
                final int _tmp_1 = value.isNewItem() ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                final int _tmp_2 = value.isAlarmOnly() ? 1 : 0;
                stmt.bindLong(9, _tmp_2);
                stmt.bindLong(10, value.getLevel());
                stmt.bindString(11, value.getDescription());
                // Each nullable text column is tested first. A null value becomes SQL NULL through
                // bindNull instead of reaching bindString, which would throw.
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
                // The colour components are boxed Integers. Passing a null one to bindLong would
                // throw NullPointerException while unboxing, so the null test must come first.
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
                // Duration and libraryVersion follow the same null-then-bindLong pattern, so
                // absent values stay NULL in the row instead of being stored as 0.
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
                if (value.getLibraryVersionString() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getLibraryVersionString());
                }
                stmt.bindString(24, value.getTier());
                stmt.bindString(25, value.getExtent());
                stmt.bindString(26, value.getContentType());
                // Products is a list of strings, so it goes through listConverter rather than the
                // id codec. It fills the last placeholder, position 27.
                stmt.bindString(27, listConverter
                        .idsToString(value.getProducts()));
            }
        };
    }

    /**
     * Always returns the same empty, immutable list. No other classes are named.
     */
    public static List<Class<?>> dependencies() {
        return Collections.<Class<?>>emptyList();
    }

    /**
     * Lets the chunked fetch call queryContentSeries through a lambda whose return type is
     * Kotlin's Unit. It always returns Unit.INSTANCE after filling the given chunk.
     */
    private Unit loadSeriesBatch(
            LongSparseArray<ArrayList<ContentSeriesItem>> batch) {
        this.queryContentSeries(batch);
        return Unit.INSTANCE;
    }

    /**
     * Works by filling the map in place. Keys are content ids, and each value is the list that
     * matching series rows are appended to. Callers must put an empty list under every key before
     * calling, because rows whose content_id has no list are dropped. Nothing is returned.
     */
    private void queryContentSeries(
            LongSparseArray<ArrayList<ContentSeriesItem>> to) {
        // An empty map needs no query, so the method returns at once and leaves the map unchanged.
        if (to.isEmpty()) {
            return;
        }
        // Too many keys for one query: fetch them in smaller chunks
        if (to.size() > 999) {
            ContentDao2 _this = this;
            // With more than 999 keys, for example 2500, RelationUtil splits them into chunks of
            // at most 999. It calls loadSeriesBatch for each chunk, and each call re-enters this
            // method below the limit. The true flag marks the values as lists, which are filled in
            // place.
            RelationUtil.recursiveFetchLongSparseArray(to, true,
                    map -> _this.loadSeriesBatch(map));
            return;
        }
        // Builds the IN clause with one placeholder per key. For three keys the SQL ends with IN
        // (?,?,?).
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(
                "SELECT `id`,`ordinal`,`title`,`description`,`narrator`,`author`,`red`,`blue`,`green`,`white`,`colorHex`,`sixCharacterColor`,`duration`,`imageUrl`,`mp3Url`,`content_id` FROM `content_series` WHERE `content_id` IN (");
        final int _inputSize = to.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The query's only arguments are the keys, so the argument count equals the map size.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        // SQLite parameters start at 1. Keys are bound in the map's index order, keyAt(0) first.
        int _argIndex = 1;
        for (int _i = 0; _i < to.size(); _i++) {
            long _item = to.keyAt(_i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Unlike findContentItem's query, this cursor is read in a single forward pass.
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            // getColumnIndex returns -1 instead of throwing when content_id is missing. In that
            // case the method returns with every list left empty, and the finally block still
            // closes the cursor.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor,
                    "content_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            while (_cursor.moveToNext()) {
                // The row's content_id selects the list to append to. A missing list yields null
                // and the row is skipped.
                final ArrayList<ContentSeriesItem> _tmpRelation = to.get(_cursor
                        .getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final long _tmpId;
                    // Columns are read by fixed positions 0 to 15 that match the SELECT list
                    // above. Changing that list means renumbering every read here, including the
                    // content_id read at position 15.
                    _tmpId = _cursor.getLong(0);
                    final int _tmpOrdinal;
                    _tmpOrdinal = _cursor.getInt(1);
                    final String _tmpTitle;
                    // Each nullable text column is tested with isNull first, so a SQL NULL stays
                    // null in the item.
                    if (_cursor.isNull(2)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _cursor.getString(2);
                    }
                    final String _tmpDescription;
                    if (_cursor.isNull(3)) {
                        _tmpDescription = null;
                    } else {
                        _tmpDescription = _cursor.getString(3);
                    }
                    final String _tmpNarrator;
                    if (_cursor.isNull(4)) {
                        _tmpNarrator = null;
                    } else {
                        _tmpNarrator = _cursor.getString(4);
                    }
                    final String _tmpAuthor;
                    if (_cursor.isNull(5)) {
                        _tmpAuthor = null;
                    } else {
                        _tmpAuthor = _cursor.getString(5);
                    }
                    final Integer _tmpRed;
                    // For a NULL column, getInt would return 0. The isNull test keeps an absent
                    // colour value distinct from a real zero.
                    if (_cursor.isNull(6)) {
                        _tmpRed = null;
                    } else {
                        _tmpRed = _cursor.getInt(6);
                    }
                    final Integer _tmpBlue;
                    if (_cursor.isNull(7)) {
                        _tmpBlue = null;
                    } else {
                        _tmpBlue = _cursor.getInt(7);
                    }
                    final Integer _tmpGreen;
                    if (_cursor.isNull(8)) {
                        _tmpGreen = null;
                    } else {
                        _tmpGreen = _cursor.getInt(8);
                    }
                    final Integer _tmpWhite;
                    if (_cursor.isNull(9)) {
                        _tmpWhite = null;
                    } else {
                        _tmpWhite = _cursor.getInt(9);
                    }
                    final String _tmpColorHex;
                    if (_cursor.isNull(10)) {
                        _tmpColorHex = null;
                    } else {
                        _tmpColorHex = _cursor.getString(10);
                    }
                    final String _tmpSixCharacterColor;
                    if (_cursor.isNull(11)) {
                        _tmpSixCharacterColor = null;
                    } else {
                        _tmpSixCharacterColor = _cursor.getString(11);
                    }
                    final Integer _tmpDuration;
                    if (_cursor.isNull(12)) {
                        _tmpDuration = null;
                    } else {
                        _tmpDuration = _cursor.getInt(12);
                    }
                    final String _tmpImageUrl;
                    if (_cursor.isNull(13)) {
                        _tmpImageUrl = null;
                    } else {
                        _tmpImageUrl = _cursor.getString(13);
                    }
                    final String _tmpMp3Url;
                    if (_cursor.isNull(14)) {
                        _tmpMp3Url = null;
                    } else {
                        _tmpMp3Url = _cursor.getString(14);
                    }
                    // The fifteen values go to the constructor in SELECT order. content_id is not
                    // a constructor argument; it is set afterwards with setPosition.
                    final ContentSeriesItem _item_1 = new ContentSeriesItem(_tmpId, _tmpOrdinal, _tmpTitle, _tmpDescription, _tmpNarrator, _tmpAuthor, _tmpRed, _tmpBlue, _tmpGreen, _tmpWhite, _tmpColorHex, _tmpSixCharacterColor, _tmpDuration, _tmpImageUrl, _tmpMp3Url);
                    _item_1.setPosition(_cursor.getLong(15));
                    // Rows are appended in the order the cursor returns them. The SQL has no ORDER
                    // BY, so the list order follows whatever SQLite yields.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            // Closing in finally releases the cursor even when mapping a row throws.
            _cursor.close();
        }
    }

    /**
     * Suspending lookup of one content item together with its series rows. The statement is
     * prepared when the method is called, the callable runs through CoroutinesRoom.execute, and
     * the returned Object follows Kotlin's convention for suspend functions called from Java.
     */
    @Override
    public Object findContentItem(long id,
                                  Continuation<? super ContentWithSeries> $completion) {
        // SELECT * leaves the column order to the table. Columns are found by name below, so
        // adding or moving table columns does not shift the reads.
        final String _sql = "SELECT * FROM content WHERE id = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final CancellationSignal _cancellationSignal =
                DBUtil.createCancellationSignal();
        final Callable<ContentWithSeries> _callable = new
                Callable<ContentWithSeries>() {
                    @Override
                    public ContentWithSeries call() throws Exception {
                        // Starts as null, so a call that finds no row returns null.
                        ContentWithSeries _result = null;
                        // The true argument differs from the other reads here. This cursor is
                        // walked twice, once to collect ids and once to build the item, with the
                        // series query run in between.
                        final Cursor _cursor = DBUtil.query(database, _statement, true,
                                null);
                        try {
                            // getColumnIndexOrThrow throws IllegalArgumentException if a content
                            // column is missing. A schema mismatch fails loudly here, while the
                            // series query instead skips a missing key column.
                            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "id");
                            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "title");
                            final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "isHidden");
                            final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "tagIds");
                            final int _cursorIndexOfAltTagIds = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "altTagIds");
                            final int _cursorIndexOfMixIds = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "mixIds");
                            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "imageUrl");
                            final int _cursorIndexOfIsNewItem = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "isNewItem");
                            final int _cursorIndexOfIsAlarmOnly = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "isAlarmOnly");
                            final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "displayOrder");
                            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "description");
                            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "author");
                            final int _cursorIndexOfNarrator = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "narrator");
                            final int _cursorIndexOfMp3Url = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "mp3Url");
                            final int _cursorIndexOfWavUrl = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "wavUrl");
                            final int _cursorIndexOfRed = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "red");
                            final int _cursorIndexOfBlue = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "blue");
                            final int _cursorIndexOfGreen = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "green");
                            final int _cursorIndexOfWhite = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "white");
                            final int _cursorIndexOfColorHex = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "colorHex");
                            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "duration");
                            final int _cursorIndexOfLibraryVersion =
                                    CursorUtil.getColumnIndexOrThrow(_cursor,
                                            "libraryVersion");
                            final int _cursorIndexOfLibraryVersionString =
                                    CursorUtil.getColumnIndexOrThrow(_cursor,
                                            "libraryVersionDateAsString");
                            final int _cursorIndexOfTier = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "tier");
                            final int _cursorIndexOfExtent = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "extent");
                            final int _cursorIndexOfContentType =
                                    CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                            final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "products");
                            // Maps each content id in the result to an empty list. The first pass
                            // fills the keys and queryContentSeries then fills the lists.
                            final LongSparseArray<ArrayList<ContentSeriesItem>> _collectionSeries =
                                    new LongSparseArray<ArrayList<ContentSeriesItem>>();
                            while (_cursor.moveToNext()) {
                                final long _tmpKey;
                                _tmpKey = _cursor.getLong(_cursorIndexOfId);
                                // The containsKey check keeps one list per id even if the same id
                                // appears on several rows, so an earlier list is never replaced.
                                if (!_collectionSeries.containsKey(_tmpKey)) {
                                    _collectionSeries.put(_tmpKey, new ArrayList<ContentSeriesItem>());
                                }
                            }
                            // Rewinds the cursor once the ids have been collected, so it can be
                            // read again after the series query.
                            _cursor.moveToPosition(-1);
                            // Must run after every id is in the map and before the item is built.
                            // The list taken from the map below is then already filled.
                            queryContentSeries(_collectionSeries);
                            // Only the first row becomes the result, and any further rows are
                            // ignored. An empty cursor leaves the result null.
                            if (_cursor.moveToFirst()) {
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                final String _tmpTitle;
                                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                                final boolean _tmpIsHidden;
                                final int _tmp;
                                _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
                                // A stored 1 or 0 is turned back into a boolean. Any non-zero
                                // value counts as true.
                                _tmpIsHidden = _tmp != 0;
                                final String _tmpTagIds;
                                _tmpTagIds = _cursor.getString(_cursorIndexOfTagIds);
                                final List<Long> _tmpTagIds_1;
                                // Reverses idsToString from the write side, giving back the
                                // List<Long> stored in this column.
                                _tmpTagIds_1 =
                                        itemConverter.parseIds(_tmpTagIds);
                                final String _tmpAltTagIds;
                                _tmpAltTagIds = _cursor.getString(_cursorIndexOfAltTagIds);
                                final List<Long> _tmpAltTagIds_1;
                                _tmpAltTagIds_1 =
                                        itemConverter.parseIds(_tmpAltTagIds);
                                final String _tmpMixIds;
                                _tmpMixIds = _cursor.getString(_cursorIndexOfMixIds);
                                final List<Long> _tmpMixIds_1;
                                _tmpMixIds_1 =
                                        itemConverter.parseIds(_tmpMixIds);
                                final String _tmpImageUrl;
                                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                                final boolean _tmpIsNewItem;
                                final int _tmp_1;
                                _tmp_1 = _cursor.getInt(_cursorIndexOfIsNewItem);
                                _tmpIsNewItem = _tmp_1 != 0;
                                final boolean _tmpIsAlarmOnly;
                                final int _tmp_2;
                                _tmp_2 = _cursor.getInt(_cursorIndexOfIsAlarmOnly);
                                _tmpIsAlarmOnly = _tmp_2 != 0;
                                final int _tmpDisplayOrder;
                                _tmpDisplayOrder =
                                        _cursor.getInt(_cursorIndexOfDisplayOrder);
                                final String _tmpDescription;
                                _tmpDescription =
                                        _cursor.getString(_cursorIndexOfDescription);
                                final String _tmpAuthor;
                                // Nullable columns are read only after an isNull test, mirroring
                                // the bindNull branches on the write side.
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
                                // For NULL, getInt would give 0, so the test keeps a missing
                                // colour as null instead of zero.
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
                                final String _tmpLibraryVersionString;
                                if (_cursor.isNull(_cursorIndexOfLibraryVersionString)) {
                                    _tmpLibraryVersionString = null;
                                } else {
                                    _tmpLibraryVersionString = _cursor.getString(_cursorIndexOfLibraryVersionString);
                                }
                                final String _tmpTier;
                                _tmpTier = _cursor.getString(_cursorIndexOfTier);
                                final String _tmpExtent;
                                _tmpExtent = _cursor.getString(_cursorIndexOfExtent);
                                final String _tmpContentType;
                                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                                final String _tmpProducts;
                                _tmpProducts = _cursor.getString(_cursorIndexOfProducts);
                                final List<String> _tmpProducts_1;
                                // Products text is parsed with listConverter, the same converter
                                // that wrote it.
                                _tmpProducts_1 =
                                        listConverter.parseList(_tmpProducts);
                                final ContentItem _tmpContent = new ContentItem(_tmpId, _tmpTitle,
                                        _tmpIsHidden, _tmpTagIds_1, _tmpAltTagIds_1, _tmpMixIds_1,
                                        _tmpImageUrl, _tmpIsNewItem, _tmpIsAlarmOnly,
                                        _tmpDisplayOrder, _tmpDescription, _tmpAuthor, _tmpNarrator,
                                        _tmpMp3Url, _tmpWavUrl, _tmpRed, _tmpBlue, _tmpGreen,
                                        _tmpWhite, _tmpColorHex, _tmpDuration, _tmpLibraryVersion,
                                        _tmpLibraryVersionString, _tmpTier, _tmpExtent,
                                        _tmpContentType, _tmpProducts_1);
                                // Looks up the list under the same id used as the key in the first
                                // pass. For this row it is never null, though it is empty when no
                                // series rows matched.
                                final ArrayList<ContentSeriesItem> _tmpSeriesCollection =
                                        _collectionSeries.get(_cursor.getLong(_cursorIndexOfId));
                                _result = new ContentWithSeries(_tmpContent, _tmpSeriesCollection);
                            } else {
                                _result = null;
                            }
                            return _result;
                        } finally {
                            // Closes the cursor and releases the statement on every exit. Each
                            // call builds its own statement, so nothing is reused afterwards.
                            _cursor.close();
                            _statement.release();
                        }
                    }
                };
        // The false argument means no transaction is opened around the read. The method suspends
        // until the callable returns its result or throws.
        return CoroutinesRoom.execute(database, false, _cancellationSignal,
                _callable, $completion);
    }

    /**
     * One-shot suspending read of every visible content item of a given type.
     */
    @Override
    protected Object queryContentItemsByType(String type,
                                             Continuation<? super List<ContentItem>> $completion) {
        // isHidden = 0 keeps only rows whose flag was stored as 0. For example, two rows of the
        // same type stored with 0 and 1 yield a one-item list.
        final String _sql = "SELECT * FROM content WHERE type = ? AND isHidden = 0";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // bindString throws IllegalArgumentException for a null type, so callers must pass a
        // value.
        _statement.bindString(_argIndex, type);
        final CancellationSignal _cancellationSignal =
                DBUtil.createCancellationSignal();
        final Callable<List<ContentItem>> _callable = new Callable<List<ContentItem>>() {
            @Override
            public List<ContentItem> call() throws Exception {
                // A single forward pass over the cursor is enough, since no nested query runs
                // while it is open.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
                    final int _cursorIndexOfLibraryVersionString = CursorUtil.getColumnIndexOrThrow(_cursor, "libraryVersionDateAsString");
                    final int _cursorIndexOfTier = CursorUtil.getColumnIndexOrThrow(_cursor, "tier");
                    final int _cursorIndexOfExtent = CursorUtil.getColumnIndexOrThrow(_cursor, "extent");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "products");
                    // Presized to the row count, so the list does not grow while filling.
                    final List<ContentItem> _result = new ArrayList<ContentItem>(_cursor.getCount());
                    // Each row is mapped field by field in the same way findContentItem maps its
                    // first row, but here without series data.
                    while (_cursor.moveToNext()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final boolean _tmpIsHidden;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
                        _tmpIsHidden = _tmp != 0;
                        final String _tmpTagIds;
                        _tmpTagIds = _cursor.getString(_cursorIndexOfTagIds);
                        final List<Long> _tmpTagIds_1;
                        _tmpTagIds_1 = itemConverter.parseIds(_tmpTagIds);
                        final String _tmpAltTagIds;
                        _tmpAltTagIds = _cursor.getString(_cursorIndexOfAltTagIds);
                        final List<Long> _tmpAltTagIds_1;
                        _tmpAltTagIds_1 = itemConverter.parseIds(_tmpAltTagIds);
                        final String _tmpMixIds;
                        _tmpMixIds = _cursor.getString(_cursorIndexOfMixIds);
                        final List<Long> _tmpMixIds_1;
                        _tmpMixIds_1 = itemConverter.parseIds(_tmpMixIds);
                        final String _tmpImageUrl;
                        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        final boolean _tmpIsNewItem;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNewItem);
                        _tmpIsNewItem = _tmp_1 != 0;
                        final boolean _tmpIsAlarmOnly;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsAlarmOnly);
                        _tmpIsAlarmOnly = _tmp_2 != 0;
                        final int _tmpDisplayOrder;
                        _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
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
                        final String _tmpLibraryVersionString;
                        if (_cursor.isNull(_cursorIndexOfLibraryVersionString)) {
                            _tmpLibraryVersionString = null;
                        } else {
                            _tmpLibraryVersionString = _cursor.getString(_cursorIndexOfLibraryVersionString);
                        }
                        final String _tmpTier;
                        _tmpTier = _cursor.getString(_cursorIndexOfTier);
                        final String _tmpExtent;
                        _tmpExtent = _cursor.getString(_cursorIndexOfExtent);
                        final String _tmpContentType;
                        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        final String _tmpProducts;
                        _tmpProducts = _cursor.getString(_cursorIndexOfProducts);
                        final List<String> _tmpProducts_1;
                        _tmpProducts_1 = listConverter.parseList(_tmpProducts);
                        final ContentItem _item = new ContentItem(_tmpId, _tmpTitle,
                                _tmpIsHidden, _tmpTagIds_1, _tmpAltTagIds_1, _tmpMixIds_1,
                                _tmpImageUrl, _tmpIsNewItem, _tmpIsAlarmOnly,
                                _tmpDisplayOrder, _tmpDescription, _tmpAuthor, _tmpNarrator,
                                _tmpMp3Url, _tmpWavUrl, _tmpRed, _tmpBlue, _tmpGreen, _tmpWhite,
                                _tmpColorHex, _tmpDuration, _tmpLibraryVersion,
                                _tmpLibraryVersionString, _tmpTier, _tmpExtent, _tmpContentType,
                                _tmpProducts_1);
                        _result.add(_item);
                    }
                    // Returns an empty list, never null, when no row matches.
                    return _result;
                } finally {
                    // The cursor is closed and the statement released in finally, so the statement
                    // serves this single run only.
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(database, false, _cancellationSignal,
                _callable, $completion);
    }

    /**
     * Saves the whole list in one transaction. If any insert throws, the transaction is never
     * marked successful, and endTransaction rolls back the rows this call already wrote.
     */
    @Override
    protected Object saveContentItems(List<ContentItem> items,
                                      Continuation<? super Unit> $completion) {
        // The true argument asks execute to run the callable as transactional work rather than as
        // a plain query.
        return CoroutinesRoom.execute(database, true, new
                Callable<Unit>() {
                    @Override
                    public Unit call() throws Exception {
                        // The explicit begin and end bracket the insert. Every row of this call
                        // commits together or not at all.
                        database.beginTransaction();
                        try {
                            // Each item goes through the OR REPLACE statement, so an item clashing
                            // with a stored row replaces that row.
                            contentInsertionAdapter.insert(items);
                            // Reached only when the insert returned normally. Skipping it on an
                            // exception is what makes endTransaction roll back.
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                }, $completion);
    }

    /**
     * Saves a single item with the same transaction pattern as saveContentItems.
     */
    @Override
    protected Object saveContentItem(ContentItem item,
                                     Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new
                Callable<Unit>() {
                    @Override
                    public Unit call() throws Exception {
                        database.beginTransaction();
                        try {
                            contentInsertionAdapter.insert(item);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                }, $completion);
    }

    /**
     * Returns a lazy Completable. Nothing is written until it is subscribed to, and each
     * subscription runs the insert again on whatever scheduler the subscriber uses.
     */
    @Override
    protected Completable saveTags(List<Tag> tags) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                database.beginTransaction();
                try {
                    // Inserts every tag with OR REPLACE inside the transaction. One failing tag
                    // rolls back the whole list.
                    tagInsertionAdapter.insert(tags);
                    database.setTransactionSuccessful();
                    // Callable<Void> can only return null. Completable ignores the value and
                    // signals completion.
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Reactive read of the items with the given ids. The SQL and the bound ids are fixed when this
     * method is called, so later changes to the ids list do not affect the flow. For example, ids
     * [4, 9] give IN (?,?) with 4 bound at 1 and 9 at 2.
     */
    @Override
    protected Flow<List<ContentItem>> queryContentItemsByIds(List<Long> ids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM content WHERE id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (long _item : ids) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Observes the content table. The callable runs once when the flow is collected and again
        // whenever that table is invalidated, and each run emits a freshly built list.
        return CoroutinesRoom.createFlow(database, false, new
                String[]{"content"}, new Callable<List<ContentItem>>() {
            @Override
            public List<ContentItem> call() throws Exception {
                // Runs the same statement on every emission. A new cursor is opened per run.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
                    final int _cursorIndexOfLibraryVersionString = CursorUtil.getColumnIndexOrThrow(_cursor, "libraryVersionDateAsString");
                    final int _cursorIndexOfTier = CursorUtil.getColumnIndexOrThrow(_cursor, "tier");
                    final int _cursorIndexOfExtent = CursorUtil.getColumnIndexOrThrow(_cursor, "extent");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "products");
                    // Each emission gets a new list, so earlier emissions are not changed
                    // afterwards.
                    final List<ContentItem> _result = new ArrayList<ContentItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final boolean _tmpIsHidden;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
                        _tmpIsHidden = _tmp != 0;
                        final String _tmpTagIds;
                        _tmpTagIds = _cursor.getString(_cursorIndexOfTagIds);
                        final List<Long> _tmpTagIds_1;
                        _tmpTagIds_1 = itemConverter.parseIds(_tmpTagIds);
                        final String _tmpAltTagIds;
                        _tmpAltTagIds = _cursor.getString(_cursorIndexOfAltTagIds);
                        final List<Long> _tmpAltTagIds_1;
                        _tmpAltTagIds_1 = itemConverter.parseIds(_tmpAltTagIds);
                        final String _tmpMixIds;
                        _tmpMixIds = _cursor.getString(_cursorIndexOfMixIds);
                        final List<Long> _tmpMixIds_1;
                        _tmpMixIds_1 = itemConverter.parseIds(_tmpMixIds);
                        final String _tmpImageUrl;
                        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        final boolean _tmpIsNewItem;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNewItem);
                        _tmpIsNewItem = _tmp_1 != 0;
                        final boolean _tmpIsAlarmOnly;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsAlarmOnly);
                        _tmpIsAlarmOnly = _tmp_2 != 0;
                        final int _tmpDisplayOrder;
                        _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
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
                        final String _tmpLibraryVersionString;
                        if (_cursor.isNull(_cursorIndexOfLibraryVersionString)) {
                            _tmpLibraryVersionString = null;
                        } else {
                            _tmpLibraryVersionString = _cursor.getString(_cursorIndexOfLibraryVersionString);
                        }
                        final String _tmpTier;
                        _tmpTier = _cursor.getString(_cursorIndexOfTier);
                        final String _tmpExtent;
                        _tmpExtent = _cursor.getString(_cursorIndexOfExtent);
                        final String _tmpContentType;
                        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        final String _tmpProducts;
                        _tmpProducts = _cursor.getString(_cursorIndexOfProducts);
                        final List<String> _tmpProducts_1;
                        _tmpProducts_1 = listConverter.parseList(_tmpProducts);
                        final ContentItem _item = new ContentItem(_tmpId, _tmpTitle,
                                _tmpIsHidden, _tmpTagIds_1, _tmpAltTagIds_1, _tmpMixIds_1,
                                _tmpImageUrl, _tmpIsNewItem, _tmpIsAlarmOnly,
                                _tmpDisplayOrder, _tmpDescription, _tmpAuthor, _tmpNarrator,
                                _tmpMp3Url, _tmpWavUrl, _tmpRed, _tmpBlue, _tmpGreen, _tmpWhite,
                                _tmpColorHex, _tmpDuration, _tmpLibraryVersion,
                                _tmpLibraryVersionString, _tmpTier, _tmpExtent, _tmpContentType,
                                _tmpProducts_1);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement has to stay usable for the
                    // next emission.
                    _cursor.close();
                }
            }

            // The statement is reused on every emission, so it is only released with the callable
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /** Room reads this for the converter classes the DAO declares; this one declares none. */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
