/*
 * Wraps abstract queries for pending one-time events, keyed by member id and MAC address, with
 * scheduling and logging. Subclasses supply the five abstract operations. The Rx wrappers move
 * work onto the io scheduler and attach start, success and error logs. The Flow wrapper routes its
 * query through runDbOperationFlow, and deleteAll logs around a suspend delete, then rethrows any
 * failure.
 */
package co.vallenor.rest.data.db.dao

import co.vallenor.rest.data.db.model.PendingOneTimeEventEntity
import co.vallenor.rest.data.db.util.DbOperationMessage
import co.vallenor.rest.data.db.util.runDbOperationFlow
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.z
import logging.AppLogger
import schedulers.RxSchedulers
import java.util.concurrent.CancellationException

abstract class PendingOneTimeEventDAO {

    /**
     * Cold Single, so the query runs on the io scheduler only when subscribed. Because
     * doOnSubscribe sits after subscribeOn, the start log fires on the subscribing thread.
     */
    fun fetchPendingEvents(memberId: Long, macAddress: String): Single<List<PendingOneTimeEventEntity>> =
        loadPendingEventsSingle(memberId, macAddress)
            .subscribeOn(RxSchedulers.io())
            .doOnSuccess { logPendingEventCount(it) }
            .doOnError { logFindError(it) }
            .doOnSubscribe { logFindStart(it) }

    /**
     * The query is built inside runDbOperationFlow under a fixed label, and the result then passes
     * through z().
     */
    fun watchPendingEvents(memberId: Long, macAddress: String): Flow<List<PendingOneTimeEventEntity>> =
        runDbOperationFlow(message = "Get PendingOneTimeEvents") {
            loadPendingEventsFlow(memberId, macAddress)
        }.z()

    /**
     * The return type is inferred as Completable from insertEvents, and the start log prints the
     * whole list.
     */
    fun insertPendingEvents(pendingOneTimeEvents: List<PendingOneTimeEventEntity>) =
        insertEvents(pendingOneTimeEvents)
            .subscribeOn(RxSchedulers.io())
            .doOnComplete { logInsertSuccess() }
            .doOnSubscribe { logInsertStart(pendingOneTimeEvents, it) }
            .doOnError { logInsertError(it) }

    /**
     * Mirrors insertPendingEvents for a single entity: io scheduling, then success, start and
     * error logs.
     */
    fun deletePendingEvent(pendingOneTimeEvent: PendingOneTimeEventEntity) =
        deleteOne(pendingOneTimeEvent)
            .subscribeOn(RxSchedulers.io())
            .doOnComplete { logDeleteSuccess() }
            .doOnSubscribe { logDeleteStart(pendingOneTimeEvent, it) }
            .doOnError { logDeleteError(it) }

    suspend fun deleteAll(events: List<PendingOneTimeEventEntity>) {
        val message = "Delete all matching events"
        // runCatching also catches coroutine cancellation, so this branch logs it at debug level
        // instead of warn. getOrThrow then rethrows every failure, cancellation included, so
        // callers still see it.
        runCatching {
            AppLogger.d("Starting: $message")
            // The list is spread into the vararg, so an empty list still calls deleteEventArray
            // with no arguments.
            deleteEventArray(*events.toTypedArray())
        }.onFailure {
            if (it !is CancellationException) {
                AppLogger.w(it) { DbOperationMessage(message)() }
            } else {
                AppLogger.d("Cancelled: $message")
            }
        }.onSuccess {
            AppLogger.d("Success: $message")
        }.getOrThrow()
    }

    /**
     * Protected, so outside callers reach it only through watchPendingEvents.
     */
    protected abstract fun loadPendingEventsFlow(memberId: Long, macAddress: String): Flow<List<PendingOneTimeEventEntity>>

    abstract fun insertEvents(pendingOneTimeEvents: List<PendingOneTimeEventEntity>): Completable

    abstract fun loadPendingEventsSingle(
        memberId: Long,
        macAddress: String
    ): Single<List<PendingOneTimeEventEntity>>

    abstract suspend fun deleteEventArray(vararg events: PendingOneTimeEventEntity)

    abstract fun deleteOne(pendingOneTimeEvent: PendingOneTimeEventEntity): Completable

    /**
     * Errors log at warn level with the throwable, and the other helpers log at debug.
     */
    private fun logPendingEventCount(list: List<PendingOneTimeEventEntity>) =
        AppLogger.d("${list.size} pending one-time events found!")

    private fun logFindError(it: Throwable) =
        AppLogger.w(it) { "Error looking for pending one-time events!" }

    private fun logFindStart(it: Disposable) =
        AppLogger.d("Looking for pending one-time events")

    private fun logInsertSuccess() =
        AppLogger.d("Pending one-time event inserted!")

    private fun logInsertError(it: Throwable) =
        AppLogger.w(it) { "Error inserting pending one-time event!" }

    private fun logInsertStart(list: List<PendingOneTimeEventEntity>, it: Disposable) =
        AppLogger.d("Inserting pending one-time event $list")

    private fun logDeleteSuccess() =
        AppLogger.d("Pending one-time event deleted!")

    private fun logDeleteStart(entity: PendingOneTimeEventEntity, it: Disposable) =
        AppLogger.d("Deleting pending one-time event[$entity]")

    private fun logDeleteError(it: Throwable) =
        AppLogger.w(it) { "Error deleting pending one-time event!" }
}
