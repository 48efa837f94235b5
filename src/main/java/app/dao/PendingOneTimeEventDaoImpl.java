/*
 * Keeps a queue of pending one-time events in the pending_one_time_event table, each row holding a
 * member id, a MAC address and an event name. Events are added in batches through an insertion
 * adapter and removed through a deletion adapter that matches all three values, either one at a
 * time with RxJava or as an array from a coroutine. Lookups by member id and MAC address return
 * every matching event as a list, once through an RxJava Single or continuously through a Flow
 * that re-queries when the table changes. The writes run in transactions; the two reads do not.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import co.vallenor.rest.data.db.model.PendingOneTimeEventEntity;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class PendingOneTimeEventDaoImpl extends PendingOneTimeEventDao {
    private final RoomDatabase __db;
    /**
     * Deletes by matching all three columns, so an entity only removes a row whose member id,
     * address and event name are all equal to its own.
     */
    private final EntityDeletionOrUpdateAdapter<PendingOneTimeEventEntity> __deletionAdapterOfPendingOneTimeEventEntity;
    private final EntityInsertionAdapter<PendingOneTimeEventEntity> __insertionAdapterOfPendingOneTimeEventEntity;

    public PendingOneTimeEventDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPendingOneTimeEventEntity = new EntityInsertionAdapter<PendingOneTimeEventEntity>(__db) {
            @Override
            protected String createQuery() {
                // OR REPLACE means an inserted event that clashes with an existing row replaces it
                // instead of failing the whole batch.
                return "INSERT OR REPLACE INTO `pending_one_time_event` (`memberId`,`macAddress`,`eventName`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, PendingOneTimeEventEntity pendingOneTimeEventEntity) {
                // All three values are bound without a null check, in the same three positions the
                // delete statement uses.
                supportSQLiteStatement.bindLong(1, pendingOneTimeEventEntity.getMemberId());
                supportSQLiteStatement.bindString(2, pendingOneTimeEventEntity.getMacAddress());
                supportSQLiteStatement.bindString(3, pendingOneTimeEventEntity.getEventName());
            }
        };
        this.__deletionAdapterOfPendingOneTimeEventEntity = new EntityDeletionOrUpdateAdapter<PendingOneTimeEventEntity>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `pending_one_time_event` WHERE `memberId` = ? AND `macAddress` = ? AND `eventName` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, PendingOneTimeEventEntity pendingOneTimeEventEntity) {
                supportSQLiteStatement.bindLong(1, pendingOneTimeEventEntity.getMemberId());
                supportSQLiteStatement.bindString(2, pendingOneTimeEventEntity.getMacAddress());
                supportSQLiteStatement.bindString(3, pendingOneTimeEventEntity.getEventName());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Completable insertRx(final List<PendingOneTimeEventEntity> list) {
        // The callable runs only when the Completable is subscribed, and completion is signalled
        // after the whole list has been written.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The whole list goes in under one transaction: if any row fails, no row from the
                // list is kept.
                PendingOneTimeEventDaoImpl.this.__db.beginTransaction();
                try {
                    PendingOneTimeEventDaoImpl.this.__insertionAdapterOfPendingOneTimeEventEntity.insert(list);
                    PendingOneTimeEventDaoImpl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    PendingOneTimeEventDaoImpl.this.__db.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<List<PendingOneTimeEventEntity>> queryFlowable(long memberId, String macAddress) {
        // Both filters are bound here, before subscription, so the Single always queries the
        // member and address given in this call.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM pending_one_time_event WHERE memberId = ? AND macAddress = ?", 2);
        statement.bindLong(1, memberId);
        statement.bindString(2, macAddress);
        return RxRoom.createSingle(new Callable<List<PendingOneTimeEventEntity>>() {
            @Override
            protected void finalize() {
                statement.release();
            }

            @Override
            public List<PendingOneTimeEventEntity> call() throws Exception {
                // Unlike the writes, this read opens no transaction; it walks one cursor over the
                // matching rows.
                Cursor query = DBUtil.query(PendingOneTimeEventDaoImpl.this.__db, statement, false, null);
                try {
                    int indexOfMemberId = CursorUtil.getColumnIndexOrThrow(query, "memberId");
                    int indexOfMacAddress = CursorUtil.getColumnIndexOrThrow(query, "macAddress");
                    int indexOfEventName = CursorUtil.getColumnIndexOrThrow(query, "eventName");
                    // The list is sized to the row count and is never null; with no match the
                    // Single emits an empty list.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(new PendingOneTimeEventEntity(query.getLong(indexOfMemberId), query.getString(indexOfMacAddress), query.getString(indexOfEventName)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public Object deleteRows(final PendingOneTimeEventEntity[] pendingOneTimeEventEntities, Continuation<? super Unit> continuation) {
        // Deletes every entity in the array under one transaction while the calling coroutine
        // suspends; an entity that matches no row simply deletes nothing.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PendingOneTimeEventDaoImpl.this.__db.beginTransaction();
                try {
                    PendingOneTimeEventDaoImpl.this.__deletionAdapterOfPendingOneTimeEventEntity.handleMultiple(pendingOneTimeEventEntities);
                    PendingOneTimeEventDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PendingOneTimeEventDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Completable deleteOneRx(final PendingOneTimeEventEntity pendingOneTimeEventEntity) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                PendingOneTimeEventDaoImpl.this.__db.beginTransaction();
                try {
                    // Deleting an event that is not stored is not an error; the statement just
                    // affects no row and the Completable still completes.
                    PendingOneTimeEventDaoImpl.this.__deletionAdapterOfPendingOneTimeEventEntity.handle(pendingOneTimeEventEntity);
                    PendingOneTimeEventDaoImpl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    PendingOneTimeEventDaoImpl.this.__db.endTransaction();
                }
            }
        });
    }

    @Override
    protected Flow<List<PendingOneTimeEventEntity>> queryObservable(long memberId, String macAddress) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM pending_one_time_event WHERE memberId = ? AND macAddress = ?", 2);
        statement.bindLong(1, memberId);
        statement.bindString(2, macAddress);
        // The false flag keeps the query out of a transaction; the Flow re-runs the callable
        // whenever Room reports a write to pending_one_time_event and emits the fresh list, empty
        // when nothing matches.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"pending_one_time_event"}, new Callable<List<PendingOneTimeEventEntity>>() {
            @Override
            protected void finalize() {
                statement.release();
            }

            @Override
            public List<PendingOneTimeEventEntity> call() throws Exception {
                Cursor query = DBUtil.query(PendingOneTimeEventDaoImpl.this.__db, statement, false, null);
                try {
                    int indexOfMemberId = CursorUtil.getColumnIndexOrThrow(query, "memberId");
                    int indexOfMacAddress = CursorUtil.getColumnIndexOrThrow(query, "macAddress");
                    int indexOfEventName = CursorUtil.getColumnIndexOrThrow(query, "eventName");
                    // Mapping is the same as in queryFlowable; both must change together if the
                    // table's columns change.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(new PendingOneTimeEventEntity(query.getLong(indexOfMemberId), query.getString(indexOfMacAddress), query.getString(indexOfEventName)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }
}
