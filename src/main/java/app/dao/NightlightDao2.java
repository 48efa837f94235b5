/*
 * Maps NightlightImpl objects to the nightlights table through Room, and also removes lorvoTixInfo
 * rows by mac address. The constructor builds insert, delete and update adapters plus two shared
 * statements against one RoomDatabase, and the methods reuse them. RxJava types (Single, Maybe,
 * Completable) serve the reads and two writes, while the suspend methods go through CoroutinesRoom
 * write transactions. Every read decodes rows the same way, converting the product column with
 * productConverter and the paired integer to a boolean. A read fails entirely if any product
 * decodes to null.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import converter.ProductConverter;

import co.vallenor.rest.data.db.model.NightlightImpl;
import co.vallenor.rest.domain.Product;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Overrides the NightlightDao methods with Room-backed SQL. deleteIfUnpaired is the one override
 * that delegates to the parent's version, wrapping it in a transaction.
 */
public final class NightlightDao2 extends NightlightDao {
    /**
     * Converts Product to and from the text stored in the product column. The same converter is
     * used in binders, query arguments and row decoding.
     */
    private final ProductConverter productConverter;
    private final RoomDatabase database;
    /**
     * INSERT OR REPLACE of all nine columns. It is used only by countPairings, which returns the
     * written row id.
     */
    private final EntityInsertionAdapter<NightlightImpl> insertionAdapter;
    /**
     * Deletes by macAddress alone, so only the key of the passed object matters. Used by
     * removeNightlight.
     */
    private final EntityDeletionOrUpdateAdapter<NightlightImpl> deletionAdapter;
    /**
     * Rewrites every column of the row whose macAddress equals the object's own. Used by
     * removeNightlightCompletable.
     */
    private final EntityDeletionOrUpdateAdapter<NightlightImpl> updateAdapter;
    /**
     * Shared single-mac delete on lorvoTixInfo, used by deleteByMac.
     */
    private final SharedSQLiteStatement deletePhaseInfoStatement;
    /**
     * Shared firmware-only update, used by updateFirmware.
     */
    private final SharedSQLiteStatement updateFirmwareStatement;

    @Override
    public Single<Long> countPairings(final NightlightImpl nightlight) {
        // Inserts or replaces the row and emits the SQLite row id it was written to.
        // Single.fromCallable runs the callable on each subscription, on the subscribing thread,
        // so every subscribe performs a fresh insert.
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                NightlightDao2.this.database.beginTransaction();
                try {
                    long rowId = NightlightDao2.this.insertionAdapter.insertAndReturnId(nightlight);
                    NightlightDao2.this.database.setTransactionSuccessful();
                    return Long.valueOf(rowId);
                } finally {
                    NightlightDao2.this.database.endTransaction();
                }
            }
        });
    }

    /**
     * Removes the phase info stored for one device in the lorvoTixInfo table; the nightlight
     * row itself is left alone. Passing true runs the block as a write through Room's transaction
     * dispatcher.
     */
    @Override
    public Object deleteByMac(final String macAddress, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = NightlightDao2.this.deletePhaseInfoStatement.acquire();
                // The mac is bound right after acquire and before the transaction opens. The outer
                // finally returns the statement even if the delete throws.
                statement.bindString(1, macAddress);
                try {
                    NightlightDao2.this.database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        NightlightDao2.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        NightlightDao2.this.database.endTransaction();
                    }
                } finally {
                    NightlightDao2.this.deletePhaseInfoStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Single<List<NightlightImpl>> queryAll() {
        // The query has no placeholders, hence zero arguments. It is acquired once per queryAll
        // call and kept until the callable is finalized, because RxRoom.createSingle runs the
        // callable again on each subscription.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM nightlights", 0);
        return RxRoom.createSingle(new Callable<List<NightlightImpl>>() {
            @Override
            public List<NightlightImpl> call() throws Exception {
                Cursor cursor = DBUtil.query(NightlightDao2.this.database, query, false, null);
                try {
                    int macAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "macAddress");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int modelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "model");
                    int serialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serial");
                    int firmwareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "firmware");
                    int hardwareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hardware");
                    int manufacturerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "manufacturer");
                    int productIndex = CursorUtil.getColumnIndexOrThrow(cursor, "product");
                    int pairedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "paired");
                    // The list is presized to the cursor's row count, so it does not grow while
                    // filling.
                    ArrayList<NightlightImpl> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String macAddress = cursor.getString(macAddressIndex);
                        String name = cursor.getString(nameIndex);
                        String model = cursor.getString(modelIndex);
                        String serial = cursor.getString(serialIndex);
                        String firmware = cursor.getString(firmwareIndex);
                        String hardware = cursor.getString(hardwareIndex);
                        String manufacturer = cursor.getString(manufacturerIndex);
                        // A NULL product column reaches the converter as null. A null Product
                        // fails the whole read with IllegalStateException, and the finally block
                        // still closes the cursor.
                        String productValue = cursor.isNull(productIndex) ? null : cursor.getString(productIndex);
                        Product product = NightlightDao2.this.productConverter.toProduct(productValue);
                        if (product != null) {
                            // paired is stored as an integer, and any non-zero value reads back as
                            // true.
                            result.add(new NightlightImpl(macAddress, name, model, serial, firmware, hardware, manufacturer, product, cursor.getInt(pairedIndex) != 0));
                        } else {
                            throw new IllegalStateException("Expected NON-NULL 'co.vallenor.rest.domain.Product', but it was NULL.");
                        }
                    }
                    return result;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Single<List<NightlightImpl>> queryByProducts(final List<? extends Product> products) {
        // The IN list gets one placeholder per product. For example, two products give SELECT *
        // FROM nightlights WHERE product in (?,?), with the first bound at index 1 and the second
        // at index 2.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM nightlights WHERE product in (");
        int size = products.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        String sql = builder.toString();
        // The argument count given to acquire must equal the number of placeholders appended
        // above.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, size);
        int index = 1;
        for (Product product : products) {
            // Products are bound in iteration order. A product the converter maps to null is bound
            // as NULL, which under SQL IN semantics matches no row.
            String productValue = this.productConverter.fromProduct(product);
            if (productValue == null) {
                query.bindNull(index);
            } else {
                query.bindString(index, productValue);
            }
            index++;
        }
        // Arguments were bound above, when queryByProducts was called. A later change to the
        // products list does not alter what this Single queries.
        return RxRoom.createSingle(new Callable<List<NightlightImpl>>() {
            @Override
            public List<NightlightImpl> call() throws Exception {
                Cursor cursor = DBUtil.query(NightlightDao2.this.database, query, false, null);
                try {
                    int macAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "macAddress");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int modelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "model");
                    int serialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serial");
                    int firmwareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "firmware");
                    int hardwareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hardware");
                    int manufacturerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "manufacturer");
                    int productIndex = CursorUtil.getColumnIndexOrThrow(cursor, "product");
                    int pairedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "paired");
                    ArrayList<NightlightImpl> result = new ArrayList<>(cursor.getCount());
                    // Rows are decoded exactly as in queryAll, including the IllegalStateException
                    // on a null Product.
                    while (cursor.moveToNext()) {
                        String macAddress = cursor.getString(macAddressIndex);
                        String name = cursor.getString(nameIndex);
                        String model = cursor.getString(modelIndex);
                        String serial = cursor.getString(serialIndex);
                        String firmware = cursor.getString(firmwareIndex);
                        String hardware = cursor.getString(hardwareIndex);
                        String manufacturer = cursor.getString(manufacturerIndex);
                        String productValue = cursor.isNull(productIndex) ? null : cursor.getString(productIndex);
                        Product product = NightlightDao2.this.productConverter.toProduct(productValue);
                        if (product != null) {
                            result.add(new NightlightImpl(macAddress, name, model, serial, firmware, hardware, manufacturer, product, cursor.getInt(pairedIndex) != 0));
                        } else {
                            throw new IllegalStateException("Expected NON-NULL 'co.vallenor.rest.domain.Product', but it was NULL.");
                        }
                    }
                    return result;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Maybe<NightlightImpl> queryByMac(final String macAddress) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM nightlights WHERE macAddress = ?", 1);
        query.bindString(1, macAddress);
        // Maybe.fromCallable completes empty when the callable returns null, so an unknown mac
        // yields no value rather than an error. Unlike the list reads, this path does not go
        // through RxRoom.
        return Maybe.fromCallable(new Callable<NightlightImpl>() {
            @Override
            public NightlightImpl call() throws Exception {
                Cursor cursor = DBUtil.query(NightlightDao2.this.database, query, false, null);
                try {
                    int macAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "macAddress");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int modelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "model");
                    int serialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serial");
                    int firmwareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "firmware");
                    int hardwareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hardware");
                    int manufacturerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "manufacturer");
                    int productIndex = CursorUtil.getColumnIndexOrThrow(cursor, "product");
                    int pairedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "paired");
                    NightlightImpl nightlightImpl = null;
                    // Only the first matching row is read.
                    if (cursor.moveToFirst()) {
                        String mac = cursor.getString(macAddressIndex);
                        String name = cursor.getString(nameIndex);
                        String model = cursor.getString(modelIndex);
                        String serial = cursor.getString(serialIndex);
                        String firmware = cursor.getString(firmwareIndex);
                        String hardware = cursor.getString(hardwareIndex);
                        String manufacturer = cursor.getString(manufacturerIndex);
                        String productValue = cursor.isNull(productIndex) ? null : cursor.getString(productIndex);
                        Product product = NightlightDao2.this.productConverter.toProduct(productValue);
                        if (product != null) {
                            nightlightImpl = new NightlightImpl(mac, name, model, serial, firmware, hardware, manufacturer, product, cursor.getInt(pairedIndex) != 0);
                        } else {
                            throw new IllegalStateException("Expected NON-NULL 'co.vallenor.rest.domain.Product', but it was NULL.");
                        }
                    }
                    return nightlightImpl;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released only when the callable is finalized, since each subscription to the
                // Maybe re-runs the same bound query.
                query.release();
            }
        });
    }

    @Override
    public Single<List<NightlightImpl>> queryPaired() {
        // Selects only rows whose paired column is exactly 1, the value the binders write for
        // true. Other non-zero values would decode as true in queryAll but are not selected here.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM nightlights WHERE paired = 1", 0);
        return RxRoom.createSingle(new Callable<List<NightlightImpl>>() {
            @Override
            public List<NightlightImpl> call() throws Exception {
                Cursor cursor = DBUtil.query(NightlightDao2.this.database, query, false, null);
                try {
                    int macAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "macAddress");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int modelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "model");
                    int serialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serial");
                    int firmwareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "firmware");
                    int hardwareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hardware");
                    int manufacturerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "manufacturer");
                    int productIndex = CursorUtil.getColumnIndexOrThrow(cursor, "product");
                    int pairedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "paired");
                    ArrayList<NightlightImpl> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String macAddress = cursor.getString(macAddressIndex);
                        String name = cursor.getString(nameIndex);
                        String model = cursor.getString(modelIndex);
                        String serial = cursor.getString(serialIndex);
                        String firmware = cursor.getString(firmwareIndex);
                        String hardware = cursor.getString(hardwareIndex);
                        String manufacturer = cursor.getString(manufacturerIndex);
                        String productValue = cursor.isNull(productIndex) ? null : cursor.getString(productIndex);
                        Product product = NightlightDao2.this.productConverter.toProduct(productValue);
                        if (product != null) {
                            result.add(new NightlightImpl(macAddress, name, model, serial, firmware, hardware, manufacturer, product, cursor.getInt(pairedIndex) != 0));
                        } else {
                            throw new IllegalStateException("Expected NON-NULL 'co.vallenor.rest.domain.Product', but it was NULL.");
                        }
                    }
                    return result;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Completable removeNightlightCompletable(final NightlightImpl nightlight) {
        // Runs updateAdapter, an UPDATE OR REPLACE of every column for the row whose macAddress
        // matches the passed object. No row is removed by this statement, and when no mac matches
        // nothing changes. It runs per subscription on the subscribing thread, and the null return
        // simply completes.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                NightlightDao2.this.database.beginTransaction();
                try {
                    NightlightDao2.this.updateAdapter.handle(nightlight);
                    NightlightDao2.this.database.setTransactionSuccessful();
                    return null;
                } finally {
                    NightlightDao2.this.database.endTransaction();
                }
            }
        });
    }

    @Override
    public Object updateFirmware(final String macAddress, final String firmware, Continuation<? super Unit> continuation) {
        // Only the firmware column of the matching row changes. An unknown mac updates zero rows
        // without error.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = NightlightDao2.this.updateFirmwareStatement.acquire();
                // placeholders: firmware first, then macAddress
                statement.bindString(1, firmware);
                statement.bindString(2, macAddress);
                try {
                    NightlightDao2.this.database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        NightlightDao2.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        NightlightDao2.this.database.endTransaction();
                    }
                } finally {
                    NightlightDao2.this.updateFirmwareStatement.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Builds every adapter and shared statement up front, each supplying its SQL through
     * createQuery. All are tied to the same RoomDatabase that the methods open transactions on.
     */
    public NightlightDao2(final RoomDatabase roomDatabase) {
        super();
        this.productConverter = new ProductConverter();
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<NightlightImpl>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `nightlights` (`macAddress`,`name`,`model`,`serial`,`firmware`,`hardware`,`manufacturer`,`product`,`paired`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, NightlightImpl nightlightImpl) {
                statement.bindString(1, nightlightImpl.getMacAddress());
                statement.bindString(2, nightlightImpl.getName());
                statement.bindString(3, nightlightImpl.getModel());
                statement.bindString(4, nightlightImpl.getSerial());
                statement.bindString(5, nightlightImpl.getFirmware());
                statement.bindString(6, nightlightImpl.getHardware());
                statement.bindString(7, nightlightImpl.getManufacturer());
                // Column 8 is the only nullable binding. A product the converter maps to null is
                // stored as NULL, which every read here later rejects with IllegalStateException.
                String productValue = NightlightDao2.this.productConverter.fromProduct(nightlightImpl.getProduct());
                if (productValue == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, productValue);
                }
                // paired is written as 1 or 0, the values queryPaired compares against.
                statement.bindLong(9, nightlightImpl.isPaired() ? 1L : 0L);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<NightlightImpl>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `nightlights` WHERE `macAddress` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, NightlightImpl nightlightImpl) {
                statement.bindString(1, nightlightImpl.getMacAddress());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<NightlightImpl>(roomDatabase) {
            @Override
            protected String createQuery() {
                // The tenth placeholder, bound again to the object's macAddress, finds the row.
                // macAddress is then set to that same value.
                return "UPDATE OR REPLACE `nightlights` SET `macAddress` = ?,`name` = ?,`model` = ?,`serial` = ?,`firmware` = ?,`hardware` = ?,`manufacturer` = ?,`product` = ?,`paired` = ? WHERE `macAddress` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, NightlightImpl nightlightImpl) {
                statement.bindString(1, nightlightImpl.getMacAddress());
                statement.bindString(2, nightlightImpl.getName());
                statement.bindString(3, nightlightImpl.getModel());
                statement.bindString(4, nightlightImpl.getSerial());
                statement.bindString(5, nightlightImpl.getFirmware());
                statement.bindString(6, nightlightImpl.getHardware());
                statement.bindString(7, nightlightImpl.getManufacturer());
                String productValue = NightlightDao2.this.productConverter.fromProduct(nightlightImpl.getProduct());
                if (productValue == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, productValue);
                }
                statement.bindLong(9, nightlightImpl.isPaired() ? 1L : 0L);
                statement.bindString(10, nightlightImpl.getMacAddress());
            }
        };
        this.deletePhaseInfoStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM lorvoTixInfo WHERE macAddress = ?";
            }
        };
        this.updateFirmwareStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE nightlights SET firmware = ? WHERE macAddress = ?";
            }
        };
    }

    @Override
    public void deleteIfUnpaired(NightlightImpl nightlightImpl) {
        // Runs the parent's logic synchronously inside one transaction, so whatever it writes
        // commits together, or is rolled back if it throws.
        this.database.beginTransaction();
        try {
            super.deleteIfUnpaired(nightlightImpl);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Object deleteExcept(final List<String> macAddresses, final Collection<? extends Product> products, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is built on each call because its placeholder counts vary. For
                // example, macs [a, b] and one product give DELETE FROM nightlights WHERE
                // macAddress NOT IN (?,?) AND product in (?), with a and b bound at 1 and 2 and
                // the product at 3.
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("DELETE FROM nightlights WHERE macAddress NOT IN (");
                int size = macAddresses.size();
                StringUtil.appendPlaceholders(builder, size);
                // Only rows of the listed products are removed. Rows of other products survive
                // even when their mac is absent from the list.
                builder.append(") AND product in (");
                StringUtil.appendPlaceholders(builder, products.size());
                builder.append(")");
                // compileStatement yields a new statement rather than a shared one, so there is no
                // release step afterwards.
                SupportSQLiteStatement statement = NightlightDao2.this.database.compileStatement(builder.toString());
                int index = 1;
                for (String macAddress : macAddresses) {
                    statement.bindString(index, macAddress);
                    index++;
                }
                // product arguments follow the mac address arguments
                int productIndex = size + 1;
                // productIndex starts at size + 1, so with an empty mac list the first product
                // binds at index 1.
                for (Product product : products) {
                    String productValue = NightlightDao2.this.productConverter.fromProduct(product);
                    if (productValue == null) {
                        statement.bindNull(productIndex);
                    } else {
                        statement.bindString(productIndex, productValue);
                    }
                    productIndex++;
                }
                // The transaction starts after binding, so only the delete itself runs inside it.
                NightlightDao2.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    NightlightDao2.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    NightlightDao2.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object removeNightlight(final NightlightImpl nightlightImpl, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                NightlightDao2.this.database.beginTransaction();
                try {
                    // deletionAdapter matches on macAddress only, so the object's other fields are
                    // ignored. A mac with no row deletes nothing.
                    NightlightDao2.this.deletionAdapter.handle(nightlightImpl);
                    NightlightDao2.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    NightlightDao2.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns an immutable empty list. productConverter is created inside the constructor.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
