/*
 * Maps AlreViaEntity objects to rows of the AlreVia table and back through Room. Writes use
 * prepared adapters and a shared UPDATE statement, all built once in the constructor and run
 * inside transactions. Reads either run once on a coroutine through CoroutinesRoom.execute or
 * return a Flow from createFlow that queries again whenever the AlreVia table is invalidated.
 * Every read that returns entities decodes columns by name. Each one turns the product text back
 * into a Product with the same ProductConverter instance the insert uses, so both directions must
 * agree on that text form. Booleans are stored as 1 or 0 and days as a single byte.
 */
package app.dao;

import kotlin.Unit;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;

import co.vallenor.rest.data.db.model.AlreViaEntity;
import co.vallenor.rest.domain.Product;

import converter.ProductConverter;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Reads and writes the AlreVia table. The five read paths map rows the same way, so a
 * change to how one column is read must be made in each of them.
 */
public final class AlreViaDaoImpl extends AlreViaDao {
    /**
     * One converter instance serves both the insert binding and every row decode, turning a
     * Product into column text and back again; a value it cannot turn back into a Product makes
     * the read that meets it fail.
     */
    private final ProductConverter productConverter = new ProductConverter();

    /**
     * Database that every query, Flow and transaction here runs against; the adapters and shared
     * statement built in the constructor are tied to it as well.
     */
    private final RoomDatabase database;

    /**
     * Prepared once and reused for each insert; it binds all ten columns in the order of its
     * INSERT column list.
     */
    private final EntityInsertionAdapter<AlreViaEntity> insertionAdapter;

    /**
     * Deletes by id alone; every other field of the passed entity is ignored when binding.
     */
    private final EntityDeletionOrUpdateAdapter<AlreViaEntity> deletionAdapter;

    /**
     * Room hands this statement out through acquire and takes it back through release, so it is
     * compiled once rather than on every call.
     */
    private final SharedSQLiteStatement clearMigrationFlagStatement;

    public AlreViaDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AlreViaEntity>(database) {
            @Override
            protected String createQuery() {
                // OR REPLACE means an insert that conflicts with an existing row's uniqueness
                // constraint deletes that row and writes this one, so insert also acts as an
                // overwrite.
                return "INSERT OR REPLACE INTO `AlreVia` (`id`,`name`,`macAddress`,`product`,`days`,`hour`,`minute`,`enabled`,`notificationTitleAndBodyIndex`,`pendingMigrationFlag`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AlreViaEntity entity) {
                // Placeholder numbers are 1-based and follow the column order of the query above;
                // reordering either side without the other puts values in the wrong columns. id
                // goes through bindString with no null branch, so it is expected to be non-null.
                statement.bindString(1, entity.getId());
                // name is the one plain text column with a bindNull branch, and the read paths
                // mirror this with an isNull check.
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                // macAddress, like id, has no null branch here and is read back without a null
                // check.
                statement.bindString(3, entity.getMacAddress());
                // The product is stored as whatever text the converter produces; a null result is
                // stored as NULL, which every entity read later rejects with an exception.
                final String _tmp_1 = AlreViaDaoImpl.this.productConverter.fromProduct(entity.getProduct());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_1);
                }
                // days is widened from a byte to a long here and narrowed back with a byte cast on
                // read, so a stored -1 comes back as -1.
                statement.bindLong(5, entity.getDays());
                statement.bindLong(6, entity.getHour());
                statement.bindLong(7, entity.getMinute());
                // SQLite has no boolean type, so true is written as 1 and false as 0; countEnabled
                // depends on that exact value 1.
                final int _tmp_2 = entity.getEnabled() ? 1 : 0;
                statement.bindLong(8, _tmp_2);
                statement.bindLong(9, entity.getNotificationTitleAndBodyIndex());
                // Same 1/0 encoding; clearPendingMigrations matches only the value 1.
                final int _tmp_3 = entity.getPendingMigrationFlag() ? 1 : 0;
                statement.bindLong(10, _tmp_3);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AlreViaEntity>(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `AlreVia` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AlreViaEntity entity) {
                statement.bindString(1, entity.getId());
            }
        };
        // Room builds this statement from createQuery when it is first acquired; it binds no
        // arguments, so it can be reused as is.
        this.clearMigrationFlagStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Resets the flag on every row that has it set, in one statement; rows already at
                // 0 are untouched, so running it a second time changes nothing.
                final String _query = "UPDATE AlreVia SET pendingMigrationFlag = 0 where pendingMigrationFlag == 1";
                return _query;
            }
        };
    }

    /**
     * Reports no converter classes; the converters used here are created as fields of this class.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    @Override
    public Flow<Integer> countEnabled() {
        // Only rows whose enabled column is exactly 1 are counted; the insert binding never writes
        // any other nonzero value there.
        final String _sql = "SELECT COUNT(*) FROM AlreVia WHERE enabled = 1";
        // Acquired once per call of countEnabled and kept for the life of the returned Flow,
        // because every new run of the query reuses it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room calls the Callable again each time the AlreVia table changes, so collectors get a
        // fresh count after every write; false means the query is not wrapped in a transaction.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"AlreVia"}, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(AlreViaDaoImpl.this.database,
                        _statement, false, null);
                try {
                    final Integer _result;
                    // COUNT(*) yields one row even on an empty table, so the else branch only
                    // covers an unexpected empty cursor and reports 0.
                    if (_cursor.moveToFirst()) {
                        final int _tmp;
                        _tmp = _cursor.getInt(0);
                        _result = _tmp;
                    } else {
                        _result = 0;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed after each run; the statement must stay open for
                    // the next invalidation.
                    _cursor.close();
                }
            }

            // The statement is released only when the Callable is garbage collected, not after
            // each run, because the Flow may call it again at any time.
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object getAllReminders(
            Continuation<? super List<AlreViaEntity>> continuation) {
        final String _sql = "SELECT * FROM AlreVia";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Lets the query be aborted if the calling coroutine is cancelled while the read is still
        // running.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Runs the Callable once away from the caller and resumes the continuation with the list;
        // false means no transaction wraps the read.
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<AlreViaEntity>>() {
            @Override
            public List<AlreViaEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(AlreViaDaoImpl.this.database, _statement, false, null);
                try {
                    // Columns are looked up by name, so the mapping does not depend on column
                    // order, but it throws if a column is renamed or dropped.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                    final int _cursorIndexOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "product");
                    final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
                    final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
                    final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
                    final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
                    final int _cursorIndexOfNotificationTitleAndBodyIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitleAndBodyIndex");
                    final int _cursorIndexOfPendingMigrationFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingMigrationFlag");
                    // Sized from the row count so adding rows never reallocates; an empty table
                    // gives an empty list, not null.
                    final List<AlreViaEntity> _result = new ArrayList<AlreViaEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AlreViaEntity _item;
                        final String _tmpId;
                        // id is read without a null check, matching the insert side, which never
                        // binds NULL for it.
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpName;
                        // A NULL name stays null in the entity, mirroring the bindNull branch on
                        // insert.
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpMacAddress;
                        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfProduct)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfProduct);
                        }
                        final Product _tmpProduct;
                        // The product text, or null, goes to the same converter used on insert;
                        // when that yields null the whole read throws, so one such row stops the
                        // entire list from loading.
                        _tmpProduct = AlreViaDaoImpl.this.productConverter.toProduct(_tmp);
                        if (_tmpProduct == null) {
                            throw new IllegalStateException("Expected NON-NULL 'co.vallenor.rest.domain.HBProduct', but it was NULL.");
                        }
                        final byte _tmpDays;
                        // Read as a short and cast to byte, which keeps only the low eight bits: a
                        // stored 300 would come back as 44, while values the insert wrote from a
                        // byte come back unchanged.
                        _tmpDays = (byte) _cursor.getShort(_cursorIndexOfDays);
                        final int _tmpHour;
                        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
                        final int _tmpMinute;
                        _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
                        final boolean _tmpEnabled;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
                        // Any nonzero value reads as true, so a stored 2 becomes true here even
                        // though countEnabled would not count it.
                        _tmpEnabled = _tmp_1 != 0;
                        final int _tmpNotificationTitleAndBodyIndex;
                        _tmpNotificationTitleAndBodyIndex = _cursor.getInt(_cursorIndexOfNotificationTitleAndBodyIndex);
                        final boolean _tmpPendingMigrationFlag;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfPendingMigrationFlag);
                        _tmpPendingMigrationFlag = _tmp_2 != 0;
                        // Argument order must match the AlreViaEntity constructor; each
                        // row-mapping read repeats this same sequence.
                        _item = new AlreViaEntity(_tmpId, _tmpName, _tmpMacAddress, _tmpProduct,
                                _tmpDays, _tmpHour, _tmpMinute, _tmpEnabled, _tmpNotificationTitleAndBodyIndex,
                                _tmpPendingMigrationFlag);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Unlike the Flow reads, this statement serves one run only, so it is released
                    // as soon as the cursor closes.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Flow<List<AlreViaEntity>> observeAll() {
        final String _sql = "SELECT * FROM AlreVia";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Emits the whole table again after each change to AlreVia; every emission is a new list
        // built from a fresh cursor.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"AlreVia"}, new Callable<List<AlreViaEntity>>() {
            @Override
            public List<AlreViaEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(AlreViaDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                    final int _cursorIndexOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "product");
                    final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
                    final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
                    final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
                    final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
                    final int _cursorIndexOfNotificationTitleAndBodyIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitleAndBodyIndex");
                    final int _cursorIndexOfPendingMigrationFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingMigrationFlag");
                    final List<AlreViaEntity> _result = new ArrayList<AlreViaEntity>(_cursor.getCount());
                    // Rows are mapped in the order the cursor returns them; the query has no ORDER
                    // BY, so that order is not fixed.
                    while (_cursor.moveToNext()) {
                        final AlreViaEntity _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpMacAddress;
                        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfProduct)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfProduct);
                        }
                        final Product _tmpProduct;
                        _tmpProduct = AlreViaDaoImpl.this.productConverter.toProduct(_tmp);
                        if (_tmpProduct == null) {
                            throw new IllegalStateException("Expected NON-NULL 'co.vallenor.rest.domain.HBProduct', but it was NULL.");
                        }
                        final byte _tmpDays;
                        _tmpDays = (byte) _cursor.getShort(_cursorIndexOfDays);
                        final int _tmpHour;
                        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
                        final int _tmpMinute;
                        _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
                        final boolean _tmpEnabled;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
                        _tmpEnabled = _tmp_1 != 0;
                        final int _tmpNotificationTitleAndBodyIndex;
                        _tmpNotificationTitleAndBodyIndex = _cursor.getInt(_cursorIndexOfNotificationTitleAndBodyIndex);
                        final boolean _tmpPendingMigrationFlag;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfPendingMigrationFlag);
                        _tmpPendingMigrationFlag = _tmp_2 != 0;
                        _item = new AlreViaEntity(_tmpId, _tmpName, _tmpMacAddress, _tmpProduct,
                                _tmpDays, _tmpHour, _tmpMinute, _tmpEnabled, _tmpNotificationTitleAndBodyIndex,
                                _tmpPendingMigrationFlag);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The statement stays alive for later runs of the query and is released in
                    // finalize below.
                    _cursor.close();
                }
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flow<List<AlreViaEntity>> observeByMacAddress(
            final String macAddress) {
        final String _sql = "SELECT * FROM AlreVia WHERE macAddress = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The address is bound once, when the Flow is built, so this Flow always filters on that
        // one value; another address needs another call.
        _statement.bindString(_argIndex, macAddress);
        // Invalidation covers the whole table, so a write to a row with a different address still
        // triggers a new query and emission.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"AlreVia"}, new Callable<List<AlreViaEntity>>() {
            @Override
            public List<AlreViaEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(AlreViaDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                    final int _cursorIndexOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "product");
                    final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
                    final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
                    final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
                    final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
                    final int _cursorIndexOfNotificationTitleAndBodyIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitleAndBodyIndex");
                    final int _cursorIndexOfPendingMigrationFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingMigrationFlag");
                    final List<AlreViaEntity> _result = new ArrayList<AlreViaEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AlreViaEntity _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpMacAddress;
                        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfProduct)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfProduct);
                        }
                        final Product _tmpProduct;
                        _tmpProduct = AlreViaDaoImpl.this.productConverter.toProduct(_tmp);
                        if (_tmpProduct == null) {
                            throw new IllegalStateException("Expected NON-NULL 'co.vallenor.rest.domain.HBProduct', but it was NULL.");
                        }
                        final byte _tmpDays;
                        _tmpDays = (byte) _cursor.getShort(_cursorIndexOfDays);
                        final int _tmpHour;
                        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
                        final int _tmpMinute;
                        _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
                        final boolean _tmpEnabled;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
                        _tmpEnabled = _tmp_1 != 0;
                        final int _tmpNotificationTitleAndBodyIndex;
                        _tmpNotificationTitleAndBodyIndex = _cursor.getInt(_cursorIndexOfNotificationTitleAndBodyIndex);
                        final boolean _tmpPendingMigrationFlag;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfPendingMigrationFlag);
                        _tmpPendingMigrationFlag = _tmp_2 != 0;
                        _item = new AlreViaEntity(_tmpId, _tmpName, _tmpMacAddress, _tmpProduct,
                                _tmpDays, _tmpHour, _tmpMinute, _tmpEnabled, _tmpNotificationTitleAndBodyIndex,
                                _tmpPendingMigrationFlag);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object findById(final String id,
                           Continuation<? super AlreViaEntity> continuation) {
        // Matches only a row whose id text is exactly equal to the argument.
        final String _sql = "SELECT * FROM AlreVia WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, id);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<AlreViaEntity>() {
            @Override
            public AlreViaEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(AlreViaDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                    final int _cursorIndexOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "product");
                    final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
                    final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
                    final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
                    final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
                    final int _cursorIndexOfNotificationTitleAndBodyIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitleAndBodyIndex");
                    final int _cursorIndexOfPendingMigrationFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingMigrationFlag");
                    final AlreViaEntity _result;
                    // Only the first row is read; when no row has this id the continuation gets
                    // null rather than an exception.
                    if (_cursor.moveToFirst()) {
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpMacAddress;
                        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfProduct)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfProduct);
                        }
                        final Product _tmpProduct;
                        _tmpProduct = AlreViaDaoImpl.this.productConverter.toProduct(_tmp);
                        if (_tmpProduct == null) {
                            throw new IllegalStateException("Expected NON-NULL 'co.vallenor.rest.domain.HBProduct', but it was NULL.");
                        }
                        final byte _tmpDays;
                        _tmpDays = (byte) _cursor.getShort(_cursorIndexOfDays);
                        final int _tmpHour;
                        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
                        final int _tmpMinute;
                        _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
                        final boolean _tmpEnabled;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
                        _tmpEnabled = _tmp_1 != 0;
                        final int _tmpNotificationTitleAndBodyIndex;
                        _tmpNotificationTitleAndBodyIndex = _cursor.getInt(_cursorIndexOfNotificationTitleAndBodyIndex);
                        final boolean _tmpPendingMigrationFlag;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfPendingMigrationFlag);
                        _tmpPendingMigrationFlag = _tmp_2 != 0;
                        _result = new AlreViaEntity(_tmpId, _tmpName, _tmpMacAddress, _tmpProduct,
                                _tmpDays, _tmpHour, _tmpMinute, _tmpEnabled, _tmpNotificationTitleAndBodyIndex,
                                _tmpPendingMigrationFlag);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Released right after its single use, as in getAllReminders.
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final AlreViaEntity reminder,
                         Continuation<? super Unit> continuation) {
        // true routes the Callable through Room's transaction path; the Callable then opens its
        // own transaction around the single insert.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // setTransactionSuccessful must run before endTransaction or the insert is rolled
                // back; an exception from insert skips it, so a failed insert leaves the table
                // unchanged.
                AlreViaDaoImpl.this.database.beginTransaction();
                try {
                    AlreViaDaoImpl.this.insertionAdapter.insert(reminder);
                    AlreViaDaoImpl.this.database.setTransactionSuccessful();
                    // Unit.INSTANCE is the value the Kotlin caller sees once the suspend function
                    // completes.
                    return Unit.INSTANCE;
                } finally {
                    AlreViaDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object clearPendingMigrations(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction opens and released in the outer
                // finally, so it returns to the shared pool even if the update throws.
                final SupportSQLiteStatement _stmt = AlreViaDaoImpl.this.clearMigrationFlagStatement.acquire();
                try {
                    AlreViaDaoImpl.this.database.beginTransaction();
                    try {
                        // The number of changed rows is returned by this call but discarded; the
                        // continuation receives only Unit.
                        _stmt.executeUpdateDelete();
                        AlreViaDaoImpl.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        AlreViaDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    AlreViaDaoImpl.this.clearMigrationFlagStatement.release(_stmt);
                }
            }
        }, continuation);
    }
}
