package app.dao;

import a10.g0_2;

import android.database.Cursor;
import android.os.CancellationSignal;

import co.vallenor.rest.data.db.model.AlreViaEntity;
import co.vallenor.rest.domain.Product;

import converter.ProductConverter;

import e10.d_2;

import e40.g_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import p4.i_2;
import p4.j_2;
import p4.r_2;
import p4.u_2;
import p4.y_2;

import r4.a_2;
import r4.b_2;

import t4.k_2;

/**
 * Reads and writes the AlreVia table. The five read paths map rows the same way, so a
 * change to how one column is read must be made in each of them.
 */
public final class AlreViaDaoImpl extends AlreViaDao {
    private final ProductConverter productConverter = new ProductConverter();

    private final r_2 database;

    private final j_2<AlreViaEntity> insertionAdapter;

    private final i_2<AlreViaEntity> deletionAdapter;

    private final y_2 clearMigrationFlagStatement;

    public AlreViaDaoImpl(r_2 database) {
        this.database = database;
        this.insertionAdapter = new j_2<AlreViaEntity>(database) {
            @Override
            protected String e() {
                // On a primary-key or unique clash SQLite deletes the old row and inserts this
                // one. Every column is overwritten, including pendingMigrationFlag.
                return "INSERT OR REPLACE INTO `AlreVia` (`id`,`name`,`macAddress`,`product`,`days`,`hour`,`minute`,`enabled`,`notificationTitleAndBodyIndex`,`pendingMigrationFlag`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void i(k_2 statement, AlreViaEntity entity) {
                // Positions 1 to 10 follow the column list in the statement above, so reorder both
                // together.
                statement.v(1, entity.getId());
                // name is the only text value checked for null on write. Reads map a NULL name
                // back to null.
                if (entity.getName() == null) {
                    statement.k1(2);
                } else {
                    statement.v(2, entity.getName());
                }
                statement.v(3, entity.getMacAddress());
                // A null from fromProduct takes its own branch at position 4. If toProduct turns
                // the stored value back into null, every read method throws on this row.
                final String _tmp_1 = AlreViaDaoImpl.this.productConverter.fromProduct(entity.getProduct());
                if (_tmp_1 == null) {
                    statement.k1(4);
                } else {
                    statement.v(4, _tmp_1);
                }
                statement.U0(5, entity.getDays());
                statement.U0(6, entity.getHour());
                statement.U0(7, entity.getMinute());
                // Booleans are written as 1 or 0. Reads treat any nonzero value as true, while
                // countEnabled and the migration update match exactly 1.
                final int _tmp_2 = entity.isEnabled() ? 1 : 0;
                statement.U0(8, _tmp_2);
                statement.U0(9, entity.getNotificationTitleAndBodyIndex());
                final int _tmp_3 = entity.isPendingMigrationFlag() ? 1 : 0;
                statement.U0(10, _tmp_3);
            }
        };
        // Deletes by id alone, so the other fields of the passed entity make no difference.
        this.deletionAdapter = new i_2<AlreViaEntity>(database) {
            @Override
            protected String e() {
                return "DELETE FROM `AlreVia` WHERE `id` = ?";
            }

            @Override
            protected void i(k_2 statement, AlreViaEntity entity) {
                statement.v(1, entity.getId());
            }
        };
        this.clearMigrationFlagStatement = new y_2(database) {
            @Override
            public String e() {
                // insertionAdapter only ever writes 0 or 1 to pendingMigrationFlag, so this clears
                // every set flag. A value such as 2 put in by other means would read back as true
                // yet stay untouched.
                final String _query = "UPDATE AlreVia SET pendingMigrationFlag = 0 where pendingMigrationFlag == 1";
                return _query;
            }
        };
    }

    /**
     * The list is empty because ProductConverter is created directly as a field here.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    @Override
    public g_2<Integer> countEnabled() {
        // Counts only rows whose enabled value is exactly 1.
        final String _sql = "SELECT COUNT(*) FROM AlreVia WHERE enabled = 1";
        final u_2 _statement = u_2.a(_sql, 0);
        // Lists the one table the count reads. Keep it in step with the FROM clause.
        return androidx.room.a_2.a(this.database, false, new String[]{"AlreVia"}, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = b_2.c(AlreViaDaoImpl.this.database,
                        _statement, false, null);
                try {
                    final Integer _result;
                    // COUNT(*) always yields exactly one row, so the 0 branch is a fallback the
                    // query itself does not reach.
                    if (_cursor.moveToFirst()) {
                        final int _tmp;
                        _tmp = _cursor.getInt(0);
                        _result = _tmp;
                    } else {
                        _result = 0;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // _statement is reused by every run of call(), so its release waits until the callable
            // is collected.
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object getAllReminders(
            d_2<? super List<AlreViaEntity>> continuation) {
        // Reads every reminder once, in whatever order SQLite returns them, since there is no
        // ORDER BY.
        final String _sql = "SELECT * FROM AlreVia";
        final u_2 _statement = u_2.a(_sql, 0);
        final CancellationSignal _cancellationSignal = b_2.a();
        return androidx.room.a_2.b(this.database, false, _cancellationSignal, new Callable<List<AlreViaEntity>>() {
            @Override
            public List<AlreViaEntity> call() throws Exception {
                final Cursor _cursor = b_2.c(AlreViaDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = a_2.d(_cursor, "id");
                    final int _cursorIndexOfName = a_2.d(_cursor, "name");
                    final int _cursorIndexOfMacAddress = a_2.d(_cursor, "macAddress");
                    final int _cursorIndexOfProduct = a_2.d(_cursor, "product");
                    final int _cursorIndexOfDays = a_2.d(_cursor, "days");
                    final int _cursorIndexOfHour = a_2.d(_cursor, "hour");
                    final int _cursorIndexOfMinute = a_2.d(_cursor, "minute");
                    final int _cursorIndexOfEnabled = a_2.d(_cursor, "enabled");
                    final int _cursorIndexOfNotificationTitleAndBodyIndex = a_2.d(_cursor, "notificationTitleAndBodyIndex");
                    final int _cursorIndexOfPendingMigrationFlag = a_2.d(_cursor, "pendingMigrationFlag");
                    // The capacity comes from the row count so the list does not regrow while
                    // filling.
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
                        // A null Product after conversion aborts the whole read with
                        // IllegalStateException, so one such row makes every list that contains it
                        // fail.
                        if (_tmpProduct == null) {
                            throw new IllegalStateException("Expected NON-NULL 'co.vallenor.rest.domain.HBProduct', but it was NULL.");
                        }
                        final byte _tmpDays;
                        // days is read as a short and narrowed to byte, which keeps only the low
                        // eight bits. A stored 300 comes back as 44, and a stored 200 as -56.
                        _tmpDays = (byte) _cursor.getShort(_cursorIndexOfDays);
                        final int _tmpHour;
                        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
                        final int _tmpMinute;
                        _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
                        final boolean _tmpEnabled;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
                        // Any nonzero value counts as true, which covers the 1 and 0 written by
                        // insertionAdapter.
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
                    // Released right after the single run, so this callable cannot be run a second
                    // time.
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public g_2<List<AlreViaEntity>> observeAll() {
        // Maps rows the same way as getAllReminders, but the statement outlives each run and is
        // released in finalize.
        final String _sql = "SELECT * FROM AlreVia";
        final u_2 _statement = u_2.a(_sql, 0);
        return androidx.room.a_2.a(this.database, false, new String[]{"AlreVia"}, new Callable<List<AlreViaEntity>>() {
            @Override
            public List<AlreViaEntity> call() throws Exception {
                final Cursor _cursor = b_2.c(AlreViaDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = a_2.d(_cursor, "id");
                    final int _cursorIndexOfName = a_2.d(_cursor, "name");
                    final int _cursorIndexOfMacAddress = a_2.d(_cursor, "macAddress");
                    final int _cursorIndexOfProduct = a_2.d(_cursor, "product");
                    final int _cursorIndexOfDays = a_2.d(_cursor, "days");
                    final int _cursorIndexOfHour = a_2.d(_cursor, "hour");
                    final int _cursorIndexOfMinute = a_2.d(_cursor, "minute");
                    final int _cursorIndexOfEnabled = a_2.d(_cursor, "enabled");
                    final int _cursorIndexOfNotificationTitleAndBodyIndex = a_2.d(_cursor, "notificationTitleAndBodyIndex");
                    final int _cursorIndexOfPendingMigrationFlag = a_2.d(_cursor, "pendingMigrationFlag");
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
                        // Same low-eight-bit narrowing as in getAllReminders.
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
    public g_2<List<AlreViaEntity>> observeByMacAddress(
            final String macAddress) {
        // The mac address is bound once here, so every run filters on the value passed when this
        // was created.
        final String _sql = "SELECT * FROM AlreVia WHERE macAddress = ?";
        final u_2 _statement = u_2.a(_sql, 1);
        int _argIndex = 1;
        _statement.v(_argIndex, macAddress);
        return androidx.room.a_2.a(this.database, false, new String[]{"AlreVia"}, new Callable<List<AlreViaEntity>>() {
            @Override
            public List<AlreViaEntity> call() throws Exception {
                final Cursor _cursor = b_2.c(AlreViaDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = a_2.d(_cursor, "id");
                    final int _cursorIndexOfName = a_2.d(_cursor, "name");
                    final int _cursorIndexOfMacAddress = a_2.d(_cursor, "macAddress");
                    final int _cursorIndexOfProduct = a_2.d(_cursor, "product");
                    final int _cursorIndexOfDays = a_2.d(_cursor, "days");
                    final int _cursorIndexOfHour = a_2.d(_cursor, "hour");
                    final int _cursorIndexOfMinute = a_2.d(_cursor, "minute");
                    final int _cursorIndexOfEnabled = a_2.d(_cursor, "enabled");
                    final int _cursorIndexOfNotificationTitleAndBodyIndex = a_2.d(_cursor, "notificationTitleAndBodyIndex");
                    final int _cursorIndexOfPendingMigrationFlag = a_2.d(_cursor, "pendingMigrationFlag");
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
                        // Same low-eight-bit narrowing as in getAllReminders.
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
                           d_2<? super AlreViaEntity> continuation) {
        // Returns null when no reminder has this id, and only the first matching row is read.
        final String _sql = "SELECT * FROM AlreVia WHERE id = ?";
        final u_2 _statement = u_2.a(_sql, 1);
        int _argIndex = 1;
        _statement.v(_argIndex, id);
        final CancellationSignal _cancellationSignal = b_2.a();
        return androidx.room.a_2.b(this.database, false, _cancellationSignal, new Callable<AlreViaEntity>() {
            @Override
            public AlreViaEntity call() throws Exception {
                final Cursor _cursor = b_2.c(AlreViaDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = a_2.d(_cursor, "id");
                    final int _cursorIndexOfName = a_2.d(_cursor, "name");
                    final int _cursorIndexOfMacAddress = a_2.d(_cursor, "macAddress");
                    final int _cursorIndexOfProduct = a_2.d(_cursor, "product");
                    final int _cursorIndexOfDays = a_2.d(_cursor, "days");
                    final int _cursorIndexOfHour = a_2.d(_cursor, "hour");
                    final int _cursorIndexOfMinute = a_2.d(_cursor, "minute");
                    final int _cursorIndexOfEnabled = a_2.d(_cursor, "enabled");
                    final int _cursorIndexOfNotificationTitleAndBodyIndex = a_2.d(_cursor, "notificationTitleAndBodyIndex");
                    final int _cursorIndexOfPendingMigrationFlag = a_2.d(_cursor, "pendingMigrationFlag");
                    final AlreViaEntity _result;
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
                        // Same low-eight-bit narrowing as in getAllReminders.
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
                    // Released after this single run, as in getAllReminders.
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final AlreViaEntity reminder,
                         d_2<? super g0_2> continuation) {
        return androidx.room.a_2.c(this.database, true, new Callable<g0_2>() {
            @Override
            public g0_2 call() throws Exception {
                AlreViaDaoImpl.this.database.e();
                try {
                    AlreViaDaoImpl.this.insertionAdapter.k(reminder);
                    AlreViaDaoImpl.this.database.E();
                    return g0_2.a;
                } finally {
                    // j() in the finally runs whether the insert succeeds or throws. E() is
                    // reached only after k(reminder) returns normally.
                    AlreViaDaoImpl.this.database.j();
                }
            }
        }, continuation);
    }

    @Override
    public Object clearPendingMigrations(d_2<? super g0_2> continuation) {
        return androidx.room.a_2.c(this.database, true, new Callable<g0_2>() {
            @Override
            public g0_2 call() throws Exception {
                // The statement is taken before e() is called, so the outer finally can hand it
                // back even if e() throws.
                final k_2 _stmt = AlreViaDaoImpl.this.clearMigrationFlagStatement.b();
                try {
                    AlreViaDaoImpl.this.database.e();
                    try {
                        _stmt.N();
                        AlreViaDaoImpl.this.database.E();
                        return g0_2.a;
                    } finally {
                        AlreViaDaoImpl.this.database.j();
                    }
                } finally {
                    // The _stmt taken from clearMigrationFlagStatement goes back through h in the
                    // outer finally. It is returned even when e(), N() or E() throws, and always
                    // after j() in the inner finally has run.
                    AlreViaDaoImpl.this.clearMigrationFlagStatement.h(_stmt);
                }
            }
        }, continuation);
    }
}
