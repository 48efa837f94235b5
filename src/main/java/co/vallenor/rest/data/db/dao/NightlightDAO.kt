package co.vallenor.rest.data.db.dao

import co.vallenor.rest.data.db.model.NightlightImpl
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.HardwareType
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle
import logging.AppLogger

abstract class NightlightDAO {
    /** Inserts the Nightlight, or updates its stored row. Blocks the calling thread. */
    open fun saveNightlight(nightlight: NightlightImpl) {
        val insertedId = insertNightlight(nightlight).blockingGet()
        // An id of -1 means the insert was ignored because a row is already stored; that row is
        // then updated, so a changed name or firmware is kept.
        if (insertedId == -1L) {
            updateNightlight(nightlight).blockingAwait()
        }
    }

    /** Saves a Nightlight on the IO scheduler and emits it once done. */
    fun insertOrUpdateNightlight(nightlight: NightlightImpl): Single<NightlightImpl> =
        Single.fromCallable { saveNightlight(nightlight) }
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("Nightlight inserted/updated!") }
            .doOnSubscribe { AppLogger.d("Inserting/updating $nightlight") }
            .doOnError {
                // Only logs; the error still reaches the subscriber. The map below swaps the
                // callable's Unit result for the saved Nightlight.
                AppLogger.error(it) { "Error inserting/updating Nightlight!" }
            }
            .map { nightlight }

    abstract fun insertNightlight(nightlight: NightlightImpl): Single<Long>

    abstract fun updateNightlight(nightlight: NightlightImpl): Completable

    /** Deletes a Nightlight. */
    fun deleteNightlight(nightlight: NightlightImpl) = rxSingle {
        val message = "Deleting $nightlight"
        runCatching {
            AppLogger.d("Starting: $message")
            // Both deletes run concurrently in the rxSingle scope, and joinAll waits for both
            // before success is logged.
            listOf(
                launch { delete(nightlight) },
                launch { deleteByMac(nightlight.macAddress) }
            ).joinAll()
        }.onFailure {
            // Coroutine cancellation surfaces as this type, so it is logged at debug level rather
            // than as an error. getOrThrow still rethrows it either way.
            if (it !is CancellationException) {
                AppLogger.error(it) { "Failed: $message" }
            } else {
                AppLogger.d("Cancelled: $message")
            }
        }.onSuccess {
            AppLogger.d("Success: $message")
        }.getOrThrow()
        // Emits the same instance that was passed in, not a re-read row.
        nightlight
    }

    abstract suspend fun delete(nightlight: NightlightImpl)

    /** Deletes a Nightlight by mac address. */
    abstract suspend fun deleteByMac(macAddress: String)

    /** Updates the firmware version of a Nightlight. */
    abstract suspend fun updateFirmwareVersion(macAddress: String, firmwareVersion: String)

    /** Fetches all the Nightlights. Throws on error. */
    fun getAllNightlights() = queryAll()
        .subscribeOn(Schedulers.io())
        .doOnSuccess { AppLogger.d("${it.size} Nightlights Found!") }
        .doOnError {
            AppLogger.error(it) { "Error looking for Nightlights!" }
        }
        .doOnSubscribe { AppLogger.d("Looking for all Nightlights") }

    fun observePairedNightlights(): Flow<List<NightlightImpl>> = observeAll()

    abstract fun queryAll(): Single<List<NightlightImpl>>

    abstract fun observeAll(): Flow<List<NightlightImpl>>

    /** Fetches all the local Nightlights. Throws on error. */
    fun getLocalNightlights(): Single<List<NightlightImpl>> = HardwareType.entries
        .filter { it.product.isIoTDevice }
        .map { it.product }
        .distinct()
        .let { supportedLocalDevices ->
            queryByProducts(supportedLocalDevices)
                .subscribeOn(Schedulers.io())
                .doOnSuccess { AppLogger.d("${it.size} local devices found!") }
                .doOnError {
                    AppLogger.error(it) { "Error looking for local devices!" }
                }
                .doOnSubscribe { AppLogger.d("Looking for local devices") }
        }

    /**
     * Receives each IoT product once, however many HardwareType entries map to it.
     */
    abstract fun queryByProducts(products: List<HBProduct>): Single<List<NightlightImpl>>

    /** Fetches all the Paired Nightlights. Throws on error. */
    suspend fun getPairedNightlights(): List<NightlightImpl> = observeAll()
        .catch {
            // Rethrown so callers still get the failure; this catch only adds logging. first()
            // takes the current snapshot and stops collecting.
            AppLogger.error(it) { "Error looking for Paired Nightlights!" }
            throw it
        }
        .first()
        .also { AppLogger.d("${it.size} Paired Nightlights Found!") }

    /** Fetches a Nightlight by mac address. Throws on error. */
    fun getNightlightByMac(macAddress: String): Maybe<NightlightImpl> = queryByMac(macAddress)
        .subscribeOn(Schedulers.io())
        .doOnSuccess { AppLogger.d("Nightlight Found!") }
        .doOnError {
            AppLogger.error(it) { "Error looking for Nightlight!" }
        }
        .doOnSubscribe { AppLogger.d("Looking for Nightlight: $macAddress") }

    abstract fun queryByMac(macAddress: String): Maybe<NightlightImpl>

    abstract suspend fun removeNightlightsNotIn(retainMacs: List<String>, products: Collection<HBProduct>)
}
