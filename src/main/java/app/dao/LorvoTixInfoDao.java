/*
 * Reads and writes per-device phase records in the lorvoTixInfo table through Room, using the
 * coroutine side of its API. The constructor prepares two reusable SQL pieces against one
 * RoomDatabase: an insert-or-replace adapter used by updatePhase, and a shared orphan-cleanup
 * statement used by clear. Reads come in two forms over the same single-row query. queryPhase
 * returns a Flow that re-queries when the table changes, and fetchPhase runs the query once inside
 * a suspend call. birthDate crosses the boundary as a nullable long, converted through the shared
 * dateConverter in both directions.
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

import converter.DateConverter;

import co.vallenor.rest.data.db.model.LorvoTixInfoEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the lorvoTixInfo table, read back as LorvoTixInfoEntity keyed by mac address.
 * birthDate is stored as a nullable long produced by DateConverter.
 */
public final class LorvoTixInfoDao extends LorvoTixDao {
    /**
     * Shared by the insert binder and both read paths, so stored birthDate values are written and
     * decoded with the same conversion.
     */
    private final DateConverter dateConverter;
    private final RoomDatabase database;
    /**
     * Compiled once and reused by clear. acquire and release must stay paired so the shared
     * statement goes back for the next call.
     */
    private final SharedSQLiteStatement deleteOrphansStatement;
    /**
     * Writes all four columns with INSERT OR REPLACE. A row that hits a unique or primary-key
     * conflict is therefore replaced instead of raising an error.
     */
    private final EntityInsertionAdapter<LorvoTixInfoEntity> insertionAdapter;

    public LorvoTixInfoDao(final RoomDatabase roomDatabase) {
        super();
        this.dateConverter = new DateConverter();
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<LorvoTixInfoEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `lorvoTixInfo` (`macAddress`,`phase`,`birthDate`,`years`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, LorvoTixInfoEntity lorvoTixInfoEntity) {
                // Only phase and birthDate get an explicit NULL branch. macAddress and years are
                // bound directly, and years is widened to a long.
                statement.bindString(1, lorvoTixInfoEntity.getMacAddress());
                if (lorvoTixInfoEntity.getPhase() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, lorvoTixInfoEntity.getPhase());
                }
                // A null birthDate, or any date the converter maps to null, is stored as SQL NULL
                // in column 3.
                Long timestamp = LorvoTixInfoDao.this.dateConverter.toTimestamp(lorvoTixInfoEntity.getBirthDate());
                if (timestamp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, timestamp.longValue());
                }
                statement.bindLong(4, lorvoTixInfoEntity.getYears());
            }
        };
        this.deleteOrphansStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Removes every row whose macAddress has no matching row in nightlights. Rows that
                // still have a device are kept, and calling this on an already clean table deletes
                // nothing.
                return "DELETE FROM lorvoTixInfo WHERE macAddress not in (SELECT macAddress FROM nightlights)";
            }
        };
    }

    @Override
    public Object clear(Continuation<? super Unit> continuation) {
        // The true flag makes Room run this as a write on its transaction executor, and the
        // suspend call resumes with Unit once the delete commits.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = LorvoTixInfoDao.this.deleteOrphansStatement.acquire();
                // The transaction ends in the inner finally before the statement is released in
                // the outer one. The shared statement is therefore returned even when the delete
                // throws and the transaction rolls back.
                try {
                    LorvoTixInfoDao.this.database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        // Without this call, endTransaction rolls the delete back.
                        LorvoTixInfoDao.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        LorvoTixInfoDao.this.database.endTransaction();
                    }
                } finally {
                    LorvoTixInfoDao.this.deleteOrphansStatement.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Emits the phase row for one mac and emits again whenever lorvoTixInfo changes, with null
     * while no row exists. The query is reused for every re-run and released only when the
     * callable is finalized.
     */
    @Override
    protected Flow<LorvoTixInfoEntity> queryPhase(String macAddress) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM lorvoTixInfo WHERE macAddress = ?", 1);
        query.bindString(1, macAddress);
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"lorvoTixInfo"}, new Callable<LorvoTixInfoEntity>() {
            @Override
            public LorvoTixInfoEntity call() throws Exception {
                Long birthDateValue;
                Cursor cursor = DBUtil.query(LorvoTixInfoDao.this.database, query, false, null);
                try {
                    int macAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "macAddress");
                    int phaseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phase");
                    int birthDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "birthDate");
                    int yearsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "years");
                    LorvoTixInfoEntity lorvoTixInfoEntity = null;
                    // Only the first row is read, and any further matching rows are ignored. When
                    // no row matches, the result stays null.
                    if (cursor.moveToFirst()) {
                        String mac = cursor.getString(macAddressIndex);
                        String phase = cursor.isNull(phaseIndex) ? null : cursor.getString(phaseIndex);
                        if (cursor.isNull(birthDateIndex)) {
                            birthDateValue = null;
                        } else {
                            birthDateValue = Long.valueOf(cursor.getLong(birthDateIndex));
                        }
                        // birthDate is turned back into a date by the same converter used when
                        // binding, so a NULL column reaches toLocalDate as null.
                        lorvoTixInfoEntity = new LorvoTixInfoEntity(mac, phase, LorvoTixInfoDao.this.dateConverter.toLocalDate(birthDateValue), cursor.getInt(yearsIndex));
                    }
                    return lorvoTixInfoEntity;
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
    protected Object fetchPhase(String macAddress, Continuation<? super LorvoTixInfoEntity> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM lorvoTixInfo WHERE macAddress = ?", 1);
        query.bindString(1, macAddress);
        // Unlike queryPhase, this callable runs once per call, so the query it uses is not kept
        // for re-runs.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<LorvoTixInfoEntity>() {
            @Override
            public LorvoTixInfoEntity call() throws Exception {
                Long birthDateValue;
                Cursor cursor = DBUtil.query(LorvoTixInfoDao.this.database, query, false, null);
                try {
                    int macAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "macAddress");
                    int phaseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phase");
                    int birthDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "birthDate");
                    int yearsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "years");
                    LorvoTixInfoEntity lorvoTixInfoEntity = null;
                    if (cursor.moveToFirst()) {
                        String mac = cursor.getString(macAddressIndex);
                        String phase = cursor.isNull(phaseIndex) ? null : cursor.getString(phaseIndex);
                        if (cursor.isNull(birthDateIndex)) {
                            birthDateValue = null;
                        } else {
                            birthDateValue = Long.valueOf(cursor.getLong(birthDateIndex));
                        }
                        lorvoTixInfoEntity = new LorvoTixInfoEntity(mac, phase, LorvoTixInfoDao.this.dateConverter.toLocalDate(birthDateValue), cursor.getInt(yearsIndex));
                    }
                    return lorvoTixInfoEntity;
                } finally {
                    cursor.close();
                    // The query is released right after the cursor closes, because nothing re-runs
                    // this callable. The Flow version instead keeps its query until finalize.
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    protected Object updatePhase(final LorvoTixInfoEntity lorvoTixInfoEntity, Continuation<? super Unit> continuation) {
        // The insert runs inside its own write transaction so the replace commits as one step. No
        // row id is returned to the caller.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                LorvoTixInfoDao.this.database.beginTransaction();
                try {
                    LorvoTixInfoDao.this.insertionAdapter.insert(lorvoTixInfoEntity);
                    LorvoTixInfoDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    LorvoTixInfoDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns an immutable empty list. The only converter, dateConverter, is created inside the
     * constructor.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
