/*
 * Wraps abstract storage queries for nightlight records in RxJava streams that run on the IO
 * scheduler and log subscription, success and failure. Subclasses supply the raw queries and
 * suspend deletes. The concrete methods add scheduling and logging, and deleteNightlight uses
 * rxSingle to turn suspend calls into a Single. insertNightlight runs deleteIfUnpaired, which
 * blocks on countPairings and may call removeNightlightCompletable. Local lookups take their
 * product filter from DeviceType.
 */
package app.dao

import app.logging.LoggerHolder
import co.vallenor.rest.data.db.model.NightlightImpl
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.DeviceType
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.rx2.rxSingle

abstract class NightlightDao {

    fun findNightlight(macAddress: String): Maybe<NightlightImpl> {
        return queryByMac(macAddress)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { LoggerHolder.logger.log("Nightlight Found!") }
            .doOnError { LoggerHolder.logger.logDebug(it) { "Error looking for Nightlight!" } }
            .doOnSubscribe { LoggerHolder.logger.log("Looking for Nightlight: $macAddress") }
    }

    fun findPairedNightlights(): Single<List<NightlightImpl>> {
        return queryPaired()
            .subscribeOn(Schedulers.io())
            .doOnSuccess { LoggerHolder.logger.log("${it.size} Paired Nightlights Found!") }
            .doOnError { LoggerHolder.logger.logDebug(it) { "Error looking for Paired Nightlights!" } }
            .doOnSubscribe { LoggerHolder.logger.log("Looking for paired Nightlights") }
    }

    /**
     * Emits the same nightlight object it was given once deleteIfUnpaired returns without error;
     * the map replaces the callable's Unit result. Errors from the blocking calls reach this
     * Single and are logged by doOnError.
     */
    fun insertNightlight(nightlight: NightlightImpl): Single<NightlightImpl> {
        return Single.fromCallable { deleteIfUnpaired(nightlight) }
            .subscribeOn(Schedulers.io())
            .doOnSuccess { LoggerHolder.logger.log("Nightlight inserted/updated!") }
            .doOnSubscribe { LoggerHolder.logger.log("Inserting/updating $nightlight") }
            .doOnError { LoggerHolder.logger.logDebug(it) { "Error inserting/updating Nightlight!" } }
            .map { nightlight }
    }

    /**
     * Blocks the calling thread on both Rx calls, so it needs a background thread, as in
     * insertNightlight's IO callable. Any count other than -1, including 0, leaves the record
     * untouched.
     */
    open fun deleteIfUnpaired(nightlight: NightlightImpl) {
        // A result of -1 triggers the blocking follow-up call
        if (countPairings(nightlight).blockingGet() == -1L) {
            removeNightlightCompletable(nightlight).blockingAwait()
        }
    }

    fun deleteNightlight(nightlight: NightlightImpl) = rxSingle {
        val tag = "Deleting $nightlight"
        try {
            LoggerHolder.logger.log("Starting: $tag")
            // Both suspend deletes run at the same time in the rxSingle scope. If one fails,
            // awaitAll throws that error and the other is cancelled; the input nightlight is
            // emitted only after both finish.
            listOf(
                async { removeNightlight(nightlight) },
                async { deleteByMac(nightlight.macAddress) }
            ).awaitAll()
            LoggerHolder.logger.log("Success: $tag")
            nightlight
        } catch (e: Throwable) {
            // Cancellation, for example from disposing the Single, is logged apart from real
            // failures. In both cases the exception is rethrown, so the Single still ends with it.
            if (e !is CancellationException) {
                LoggerHolder.logger.logDebug(e) { tag }
            } else {
                LoggerHolder.logger.log("Cancelled: $tag")
            }
            throw e
        }
    }

    fun findAllNightlights(): Single<List<NightlightImpl>> {
        return queryAll()
            .subscribeOn(Schedulers.io())
            .doOnSuccess { LoggerHolder.logger.log("${it.size} Nightlights Found!") }
            .doOnError { LoggerHolder.logger.logDebug(it) { "Error looking for Nightlights!" } }
            .doOnSubscribe { LoggerHolder.logger.log("Looking for all Nightlights") }
    }

    fun findLocalNightlights(): Single<List<NightlightImpl>> {
        // Collects the product of every DeviceType flagged as an IoT device. There is no
        // deduplication, so two types sharing one product add it twice, and an empty list is
        // passed on unchanged.
        val localDevices = DeviceType.values()
            .filter { it.product.isIoTDevice }
            .map { it.product }
        return queryByProducts(localDevices)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { LoggerHolder.logger.log("${it.size} local devices found!") }
            .doOnError { LoggerHolder.logger.logDebug(it) { "Error looking for local devices!" } }
            .doOnSubscribe { LoggerHolder.logger.log("Looking for local devices") }
    }

    abstract fun queryByMac(macAddress: String): Maybe<NightlightImpl>

    abstract fun queryPaired(): Single<List<NightlightImpl>>

    abstract fun removeNightlightCompletable(nightlight: NightlightImpl): Completable

    abstract suspend fun updateFirmware(macAddress: String, firmwareVersion: String)

    abstract fun countPairings(nightlight: NightlightImpl): Single<Long>

    abstract suspend fun deleteByMac(macAddress: String)

    abstract suspend fun deleteExcept(retainMacs: List<String>, products: Collection<Product>)

    abstract suspend fun removeNightlight(nightlight: NightlightImpl)

    abstract fun queryAll(): Single<List<NightlightImpl>>


    abstract fun queryByProducts(products: List<Product>): Single<List<NightlightImpl>>

}
