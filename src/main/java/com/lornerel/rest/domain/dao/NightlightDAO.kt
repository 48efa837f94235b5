/*
 * Room data-access object for the nightlight table that wraps generated queries in RxJava streams
 * run on the IO scheduler, with Timber logging. The public getters hand off to internal query
 * methods. Writes go through upsert, which tries an ignoring insert and then an update. delete
 * removes the entity and its phase_info rows concurrently inside a coroutine bridged to a Single.
 */
package com.lornerel.rest.domain.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.domain.device.HardwareType
import com.lornerel.rest.domain.entity.Nightlight
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.rx2.rxSingle
import timber.log.Timber
import java.util.concurrent.CancellationException

@Dao
abstract class NightlightDAO {

    fun getIoTDevices(): Single<List<Nightlight>> {
        // Several hardware types can share one product, so distinct keeps duplicates out of the IN
        // list. For example, two types with the same IoT product yield one entry.
        val products: List<HBProduct> =
            HardwareType.values()
                .filter { hw -> hw.product.isIoTDevice }
                .map { hw -> hw.product }
                .distinct()
        // subscribeOn moves the Room query off the subscribing thread. The doOn hooks only log and
        // pass values and errors through unchanged.
        return internalGetIoTDevices(products)
                .subscribeOn(Schedulers.io())
                .doOnSuccess { list -> Timber.d("${list.size} local devices found!") }
                .doOnError { e -> Timber.e(e, "Error looking for local devices!") }
                .doOnSubscribe { Timber.d("Looking for local devices") }
    }

    /**
     * A nightlight counts as paired when its macAddress column is not null.
     */
    fun getPairedNightlights(): Single<List<Nightlight>> {
        return internalGetPairedNightlights()
            .subscribeOn(Schedulers.io())
            .doOnSuccess { list -> Timber.d("${list.size} Paired Nightlights Found!") }
            .doOnError { e -> Timber.e(e, "Error looking for Paired Nightlights!") }
            .doOnSubscribe { Timber.d("Looking for paired Nightlights") }
    }

    fun getAllNightlights(): Single<List<Nightlight>> {
        return internalGetAllNightlights()
            .subscribeOn(Schedulers.io())
            .doOnSuccess { list -> Timber.d("${list.size} Nightlights Found!") }
            .doOnError { e -> Timber.e(e, "Error looking for Nightlights!") }
            .doOnSubscribe { Timber.d("Looking for all Nightlights") }
    }

    /**
     * The Maybe completes empty when no row matches, so neither the success nor the error log
     * fires in that case.
     */
    fun getNightlight(macAddress: String): Maybe<Nightlight> {
        return internalGetNightlight(macAddress)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { Timber.d("Nightlight Found!") }
            .doOnError { e -> Timber.e(e, "Error looking for Nightlight!") }
            .doOnSubscribe { Timber.d("Looking for Nightlight: $macAddress") }
    }

    // public interface

    fun insertOrUpdate(nightlight: Nightlight): Single<Nightlight> =
        Single.fromCallable { upsert(nightlight) }
            .subscribeOn(Schedulers.io())
            .doOnSuccess { Timber.d("Nightlight inserted/updated!") }
            .doOnSubscribe { Timber.d("Inserting/updating $nightlight") }
            .doOnError { e -> Timber.e(e, "Error inserting/updating Nightlight!") }
            .map { nightlight }

    /**
     * rxSingle starts the coroutine on subscription and emits the same nightlight once both
     * deletes finish.
     */
    fun delete(nightlight: Nightlight): Single<Nightlight> =
        rxSingle {
            val s = "Deleting $nightlight"
            // The failure is caught only to log it. getOrThrow rethrows it so the Single still
            // errors. Cancellation is logged at debug level rather than as an error.
            runCatching {
                Timber.d("Starting: $s")
                // Both deletes run concurrently as children of the rxSingle scope. awaitAll throws
                // if either one fails.
                listOf(
                    async { deleteEntity(nightlight) },
                    async { internalDeletePhaseInfo(nightlight.macAddress) }
                ).awaitAll()
                nightlight
            }.onFailure { e ->
                when (e) {
                    is CancellationException -> Timber.d("Cancelled: $s")
                    else -> Timber.e(e, "Error: $s")
                }
            }.onSuccess { Timber.d("Success: $s") }
                .getOrThrow()
        }

    // Insert is ignored on conflict (-1), in which case the row is updated instead
    @Transaction
    open fun upsert(nightlight: Nightlight) {
        // The blocking calls are acceptable here because insertOrUpdate invokes upsert from
        // fromCallable on the IO scheduler. An update error from blockingAwait propagates out of
        // the transaction.
        insertEntity(nightlight)
            .blockingGet()
            ?.takeIf { l -> l == -1L }
            ?.let { updateEntity(nightlight).blockingAwait() }
    }

    // db ops
    @Query("DELETE FROM nightlight WHERE product IN (:products) AND macAddress NOT IN (:retainMacs)")
    abstract suspend fun deleteAllMissing(retainMacs : List<String>, products: Collection<HBProduct>)

    /**
     * With an empty product list the query matches no rows.
     */
    @Query("SELECT * FROM nightlight WHERE product IN (:products)")
    internal abstract fun internalGetIoTDevices(products: List<HBProduct>): Single<List<Nightlight>>

    @Query("SELECT * FROM nightlight WHERE macAddress IS NOT NULL")
    internal abstract fun internalGetPairedNightlights(): Single<List<Nightlight>>

    @Query("SELECT * FROM nightlight")
    internal abstract fun internalGetAllNightlights(): Single<List<Nightlight>>

    /**
     * Matches on macAddress and returns at most the first row.
     */
    @Query("SELECT * FROM nightlight WHERE macAddress = :macAddress LIMIT 1")
    internal abstract fun internalGetNightlight(macAddress: String): Maybe<Nightlight>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    internal abstract fun insertEntity(nightlight: Nightlight): Single<Long>

    /**
     * FAIL makes the Completable error if the update hits a constraint conflict.
     */
    @Update(onConflict = OnConflictStrategy.FAIL)
    internal abstract fun updateEntity(nightlight: Nightlight): Completable

    @Delete
    internal abstract suspend fun deleteEntity(nightlight: Nightlight)

    /**
     * Phase rows are tied to a nightlight only by macAddress, so they are removed by that value.
     */
    @Query("DELETE FROM phase_info WHERE macAddress = :macAddress")
    internal abstract suspend fun internalDeletePhaseInfo(macAddress: String)
}
