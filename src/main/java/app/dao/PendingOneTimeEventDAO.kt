/*
 * Wraps Room access to pending one-time event rows in RxJava and coroutine APIs that add logging;
 * the Rx calls also move their work onto the io scheduler. Insert and single-row delete return
 * Completables, while bulk delete is a suspend call wrapped in suspendLog. Both reads select rows
 * for one device whose memberId matches or is null, oldest instanceCreatedAt first.
 * fetchPendingEvents keeps observing as a Flow, and findPendingEvents returns one Single snapshot.
 * The private singleton handlers hold no state, so every subscription can reuse them.
 */
package app.dao

import kotlinx.coroutines.flow.distinctUntilChanged

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.logging.Logger
import app.tracing.suspendLog
import co.vallenor.rest.data.db.util.runDbOperationFlow
import co.vallenor.rest.data.db.model.PendingOneTimeEventEntity
import kotlinx.coroutines.flow.Flow
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

@Dao
abstract class PendingOneTimeEventDao {

    /**
     * With REPLACE, an entity whose primary key already exists overwrites the stored row instead
     * of failing the whole batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertRx(pendingOneTimeEvents: List<PendingOneTimeEventEntity>): Completable

    @Delete
    abstract fun deleteOneRx(pendingOneTimeEvent: PendingOneTimeEventEntity): Completable

    /**
     * A row with a null memberId matches any memberId passed in, so device-wide events reach every
     * member who queries that device.
     */
    @Transaction
    @Query("SELECT * FROM PendingOneTimeEventEntity " +
            "WHERE (memberId = :memberId OR memberId IS NULL) AND deviceMacAddress = :macAddress " +
            "ORDER BY instanceCreatedAt ASC")
    protected abstract fun queryObservable(
            memberId: Long,
            macAddress: String): Flow<List<PendingOneTimeEventEntity>>

    @Transaction
    @Query("SELECT * FROM PendingOneTimeEventEntity " +
            "WHERE (memberId = :memberId OR memberId IS NULL) AND deviceMacAddress = :macAddress " +
            "ORDER BY instanceCreatedAt ASC")
    abstract fun queryFlowable(
            memberId: Long,
            macAddress: String): Single<List<PendingOneTimeEventEntity>>

    @Delete
    abstract suspend fun deleteRows(vararg events: PendingOneTimeEventEntity)

    /**
     * doOnError only observes the failure: it is passed to Logger and then still reaches the
     * subscriber.
     */
    fun insertEvents(pendingOneTimeEvents: List<PendingOneTimeEventEntity>): Completable {
        // Subscription, and so the insert, runs on the scheduler from io.reactivex.schedulers.Schedulers.io().
        return insertRx(pendingOneTimeEvents)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnComplete(::logInsertSuccess)
            .doOnSubscribe { Logger.log("Inserting pending one-time event $pendingOneTimeEvents") }
            .doOnError(InsertErrorHandler)
    }

    fun deleteEvent(pendingOneTimeEvent: PendingOneTimeEventEntity): Completable {
        return deleteOneRx(pendingOneTimeEvent)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnComplete(::logDeleteSuccess)
            .doOnSubscribe { Logger.log("Deleting pending one-time event[${pendingOneTimeEvent.eventName}]") }
            .doOnError(DeleteErrorHandler)
    }

    /**
     * The list is spread into the vararg delete, so all rows go to Room in one call; an empty list
     * becomes an empty array.
     */
    suspend fun deleteAll(events: List<PendingOneTimeEventEntity>) {
        val message = "Delete all matching events"
        suspendLog(message) {
            deleteRows(*events.toTypedArray())
        }
    }

    fun fetchPendingEvents(
            memberId: Long,
            macAddress: String): Flow<List<PendingOneTimeEventEntity>> {
        // distinctUntilChanged drops any list equal to the previous one, so a table change that
        // leaves this selection unchanged by entity equality emits nothing new.
        return runDbOperationFlow("Get PendingOneTimeEvents") {
            queryObservable(memberId, macAddress)
        }.distinctUntilChanged()
    }

    fun findPendingEvents(
            memberId: Long,
            macAddress: String): Single<List<PendingOneTimeEventEntity>> {
        // Unlike the Flow query, this Single reads once and then finishes. Nothing runs until
        // subscription, and the subscription happens on the io scheduler.
        return queryFlowable(memberId, macAddress)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnSuccess(FoundCountLogger)
            .doOnError(FindErrorHandler)
            .doOnSubscribe(FindStartLogger)
    }

    private fun logInsertSuccess() {
        Logger.log("Pending one-time event inserted!")
    }

    private object InsertErrorHandler : (Throwable) -> Unit {

        override fun invoke(error: Throwable) {
            // The message goes to Logger as a function object rather than as a ready-built string.
            Logger.logDebug(error, message = InsertErrorMessage)
        }
    }

    private object InsertErrorMessage : () -> String {
        override fun invoke() = "Error inserting pending one-time event!"
    }

    private fun logDeleteSuccess() {
        Logger.log("Pending one-time event deleted!")
    }

    private object DeleteErrorHandler : (Throwable) -> Unit {

        override fun invoke(error: Throwable) {
            Logger.logDebug(error, message = DeleteErrorMessage)
        }
    }

    private object DeleteErrorMessage : () -> String {
        override fun invoke() = "Error deleting pending one-time event!"
    }

    private object FindStartLogger : (Disposable) -> Unit {

        override fun invoke(disposable: Disposable) {
            Logger.log("Looking for pending one-time events")
        }
    }

    private object FoundCountLogger : (List<PendingOneTimeEventEntity>) -> Unit {

        override fun invoke(events: List<PendingOneTimeEventEntity>) {
            Logger.log("${events.size} pending one-time events found!")
        }
    }

    private object FindErrorHandler : (Throwable) -> Unit {

        override fun invoke(error: Throwable) {
            Logger.logDebug(error, message = FindErrorMessage)
        }
    }

    private object FindErrorMessage : () -> String {
        override fun invoke() = "Error looking for pending one-time events!"
    }
}
