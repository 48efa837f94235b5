/*
 * Room data access for pending one-time events stored per member and MAC address. It offers the
 * same query as a live Flow and as a one-shot RxJava Single, and offers writes as RxJava
 * Completables or as a suspend call. The public wrappers delegate to the annotated abstract
 * methods at the bottom, which Room implements. The Rx wrappers move work to the IO scheduler and
 * add Timber logging, while the Flow and suspend paths go through the shared database helpers.
 */
package com.lornerel.rest.domain.dao

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lornerel.lib.database.dao.runDbCoroutineOperation
import com.lornerel.lib.database.dao.runDbOperationFlow
import com.lornerel.rest.domain.entity.PendingOneTimeEvent
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import timber.log.Timber

@Dao
@Keep
abstract class PendingOneTimeEventDAO {

    /**
     * Room re-runs the underlying query whenever the table changes, so the Flow can repeat an
     * unchanged list; distinctUntilChanged drops any emission equal to the one before it.
     */
    fun getPendingOneTimeEventsWithUpdates(memberId: Long, macAddress: String): Flow<List<PendingOneTimeEvent>> {
        return runDbOperationFlow("Get PendingOneTimeEvents") {
            getPendingOneTimeEventsInternal(memberId, macAddress)
        }.distinctUntilChanged()
    }

    /**
     * subscribeOn moves the query to the IO scheduler, since an Rx query from Room runs on the
     * thread that subscribes; the log hooks fire only once someone subscribes.
     */
    fun getPendingOneTimeEvents(memberId: Long, macAddress: String): Single<List<PendingOneTimeEvent>> {
        return internalGetPendingOneTimeEvents(memberId, macAddress)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { Timber.d("${it.size} pending one-time events found!") }
            .doOnError { Timber.e(it, "Error looking for pending one-time events!") }
            .doOnSubscribe { Timber.d("Looking for pending one-time events") }
    }

    /**
     * Rows that clash on their key replace the stored ones, so inserting an event again overwrites
     * it instead of failing.
     */
    fun insert(pendingOneTimeEvents: List<PendingOneTimeEvent>): Completable {
        return insertEntities(pendingOneTimeEvents)
            .subscribeOn(Schedulers.io())
            .doOnComplete { Timber.d("Pending one-time event inserted!") }
            .doOnSubscribe { Timber.d("Inserting pending one-time event $pendingOneTimeEvents") }
            .doOnError { Timber.e(it, "Error inserting pending one-time event!") }
    }

    fun delete(pendingOneTimeEvent: PendingOneTimeEvent): Completable {
        return deleteEntity(pendingOneTimeEvent)
            .subscribeOn(Schedulers.io())
            .doOnComplete { Timber.d("Pending one-time event deleted!") }
            .doOnSubscribe { Timber.d("Deleting pending one-time event[${pendingOneTimeEvent.eventName}]") }
            .doOnError { Timber.e(it, "Error deleting pending one-time event!") }
    }

    /**
     * The list is spread into the vararg delete, which matches rows by primary key; an empty list
     * deletes nothing.
     */
    suspend fun deleteAll(events: List<PendingOneTimeEvent>) = runDbCoroutineOperation("Delete all matching events") {
        deleteAllInternal(*events.toTypedArray())
    }

    /**
     * Uses the same filter as the Flow query below, so a change to one should be made to both to
     * keep them in step.
     */
    @Query("SELECT * FROM pending_one_time_event WHERE member_id = :memberId AND mac_address = :macAddress")
    internal abstract fun internalGetPendingOneTimeEvents(memberId: Long, macAddress: String): Single<List<PendingOneTimeEvent>>

    @Query("SELECT * FROM pending_one_time_event WHERE member_id = :memberId AND mac_address = :macAddress")
    protected abstract fun getPendingOneTimeEventsInternal(memberId: Long, macAddress: String): Flow<List<PendingOneTimeEvent>>

    @Insert(
        onConflict = OnConflictStrategy.REPLACE
    )
    internal abstract fun insertEntities(pendingOneTimeEvents: List<PendingOneTimeEvent>): Completable

    @Delete
    internal abstract fun deleteEntity(pendingOneTimeEvent: PendingOneTimeEvent): Completable

    @Delete
    internal abstract suspend fun deleteAllInternal(vararg events: PendingOneTimeEvent)
}
