/*
 * Keeps the local nightlight and LorvoTix tables in step with the HatchAPI device endpoints,
 * mixing RxJava streams with coroutines. fetchIoTDevices is the main sync path: it downloads the
 * server device list, refreshes LorvoTix info for REST_MINI and riot devices in background jobs,
 * deletes local rows the server no longer reports, then merges each server device into its local
 * row through save. The register, remove, deregister and rename calls first hit the server, and
 * only after it succeeds do they touch the local row. The suspend provisioning and LorvoTix calls
 * wrap their outcome in OperationResult, rethrowing plain cancellation but reporting timeouts as
 * errors.
 */
package com.lornerel.rest.domain.repository

import com.google.gson.JsonObject
import com.lornerel.lib.api.APIResult
import com.lornerel.lib.api.HatchAPI
import com.lornerel.lib.api.executeApi
import com.lornerel.lib.api.model.ConfirmationData
import com.lornerel.lib.api.model.LorvoTixInfoApi
import com.lornerel.lib.api.model.toDomain
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.isRiot
import com.lornerel.lib.domain.model.FirmwareVersion
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.iot.LorvoTixInfo
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.model.sleepQuiz.ReprovisionData
import com.lornerel.lib.domain.protocol.shadow.Logs
import com.lornerel.rest.database.dao.LorvoTixDao
import com.lornerel.rest.database.model.toDomain
import com.lornerel.rest.database.model.toEntity
import com.lornerel.rest.domain.dao.NightlightDAO
import com.lornerel.rest.domain.entity.Nightlight
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.launchSafe

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

import java.util.concurrent.CancellationException

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle

/**
 * Combines the server API, NightlightDAO and LorvoTixDao, and uses ConfigRepository only to decide
 * whether RIOT_PLUS devices are synced.
 */
class NightlightRepository(
    private val hatchAPI: HatchAPI,
    private val nightlightDAO: NightlightDAO,
    private val configRepository: ConfigRepository,
    private val lorvoTixDao: LorvoTixDao,
) {

    fun queryPairedNightlights(): Single<List<Nightlight>> = nightlightDAO.getPairedNightlights()

    suspend fun checkFirmwareVersion(
        product: String,
        macAddress: String,
        currentAppVersion: String,
        currentFirmwareVersion: String,
        currentHardwareVersion: String
    ): APIResult<FirmwareVersion> = executeApi {
        hatchAPI.checkFirmwareVersion(product, macAddress, currentAppVersion, currentFirmwareVersion, currentHardwareVersion)
    }

    /**
     * Emits a pair of the server device list and the local rows read before the merge, so callers
     * can compare the old local state with the new server state.
     */
    fun fetchIoTDevices() = rxSingle {
        coroutineScope {
            // listOfNotNull drops the null entry, so with showRiotPlusDevice false only five
            // products are requested and RIOT_PLUS rows are neither fetched nor passed to
            // deleteAllMissing.
            val products: List<HBProduct> = listOfNotNull(
                HBProduct.REST_PLUS,
                HBProduct.RESTORE,
                HBProduct.RESTORE_IOT,
                HBProduct.REST_MINI,
                HBProduct.RIOT,
                if (configRepository.showRiotPlusDevice) HBProduct.RIOT_PLUS else null
            )

            val devices = hatchAPI.fetchIoTDevices(products.map { it.id }).await()
            val devicesIds = devices.map { it.macAddress }

            // Only REST_MINI and riot devices get their LorvoTix info refreshed; a null API result
            // or null conversion skips the update for that device.
            devices
                .filter { iotDevice -> iotDevice.hbProduct == HBProduct.REST_MINI || iotDevice.hbProduct.isRiot }
                .forEach { iotDevice ->
                    launchSafe {
                        hatchAPI.getLorvoTixInfo(iotDevice.macAddress)?.toDomain()?.let {
                            lorvoTixDao.update(it.toEntity())
                        }
                    }
                }

            // Runs after the server list is known, receiving every server MAC address and the
            // requested product list.
            nightlightDAO.deleteAllMissing(devicesIds, products.distinct())

            // Runs after the nightlight rows are pruned, so LorvoTix rows whose device was just
            // deleted are included in the orphan cleanup.
            launchSafe { lorvoTixDao.deleteAllOrphans() }

            // Read after pruning but before any save, so this snapshot holds only surviving rows
            // in their pre-merge state.
            val localRests = nightlightDAO.getIoTDevices().await()
            val localRestsMap = localRests.associateBy { it.macAddress }

            // A known MAC reuses its local row so local-only fields survive the merge; an unknown
            // MAC starts from a new Nightlight. Each save is awaited in turn.
            devices.forEach { iotDevice ->
                val localRest = localRestsMap[iotDevice.macAddress] ?: Nightlight(
                    macAddress = iotDevice.macAddress,
                    product = iotDevice.hbProduct,
                )
                save(localRest, iotDevice).await()
            }

            devices to localRests
        }
    }

    /**
     * blockingGet blocks the calling thread until the local lookup ends, falling back to a new
     * Nightlight when no row exists. The stream emits the server's IoTDevice, not the saved row.
     */
    fun registerIoTDevice(product: HBProduct, macAddress: String) =
        hatchAPI.registerIoTDevice(product, macAddress).flatMap { iotDevice: IoTDevice ->
            val localRest = nightlightDAO.getNightlight(macAddress).blockingGet(
                Nightlight(
                    macAddress = macAddress,
                    product = iotDevice.hbProduct,
                )
            )
            save(localRest, iotDevice).map { iotDevice }
        }

    /**
     * The local row is deleted only after the server call completes; if no local row exists the
     * Maybe is empty and nothing is deleted, and the delete result is discarded in favour of a
     * plain completion.
     */
    fun removeSharedDevice(product: HBProduct, macAddress: String) =
        hatchAPI.removeSharedIoTDevice(
            product,
            macAddress
        ).andThen(
            nightlightDAO.getNightlight(macAddress)).flatMapSingle { localRest -> nightlightDAO.delete(localRest) }.flatMapCompletable { Completable.complete() }

    /**
     * Same flow as removeSharedDevice, using the deregister endpoint: server first, then the local
     * row if present.
     */
    fun deregisterDevice(product: HBProduct, macAddress: String) =
        hatchAPI.deregisterIoTDevice(
            product,
            macAddress
        ).andThen(
            nightlightDAO.getNightlight(macAddress)).flatMapSingle { localRest -> nightlightDAO.delete(localRest) }.flatMapCompletable { Completable.complete() }

    /**
     * The name is written locally only when a local row exists; otherwise the server rename stands
     * and nothing is inserted.
     */
    fun updateName(product: HBProduct, macAddress: String, name: String) =
        hatchAPI.updateIoTDeviceName(product, macAddress, name)
            // getNightlight to ensure it exists
            .flatMapMaybe { nightlightDAO.getNightlight(macAddress) }
            .flatMapSingle { localRest -> nightlightDAO.insertOrUpdate(localRest.copy(name = name)) }

    /**
     * Server fields overwrite the local copy, while other local fields are kept. A null hardware
     * version becomes LEGACY_HARDWARE_VERSION, and the row is always marked paired (registered).
     */
    internal fun save(localCyvoBex: Nightlight, ioTDevice: IoTDevice): Single<Nightlight> =
        nightlightDAO.insertOrUpdate(
            localCyvoBex.copy(
                macAddress = ioTDevice.macAddress,
                name = ioTDevice.name,
                hardware = ioTDevice.hardwareVersion ?: LEGACY_HARDWARE_VERSION,
                product = ioTDevice.hbProduct,
                isPaired = true,
            )
        )

    fun getNightlightBy(macAddress: String): Maybe<Nightlight> = nightlightDAO.getNightlight(macAddress)

    /**
     * The API takes the product's id rather than the HBProduct itself.
     */
    fun getThingShadow(product: HBProduct, macAddress: String): Single<JsonObject> =
        hatchAPI.getThingShadow(product.id, macAddress)

    /**
     * runCatching also catches CancellationException, which is why onFailure rethrows it
     * explicitly. The server's confirmed data is mapped to domain objects while
     * shouldConfirmDataVersion and dataVersion are passed through unchanged.
     */
    suspend fun provisionDevice(
        product: HBProduct,
        macAddress: String,
        isRegistering: Boolean = true
    ): OperationResult<ConfirmationData<List<ObvaLor>>> = runCatching {
        hatchAPI.provisionDevice(product, macAddress, isRegistering).run {
            ConfirmationData(shouldConfirmDataVersion, confirmedData.map { it.toDomain() }, dataVersion)
        }
    }.fold(
        onSuccess = { OperationResult.success(it) },
        onFailure = { e ->
            // Cancellation is propagated, timeouts are reported as errors
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            OperationResult.error(e.message, e, null)
        }
    )

    /**
     * Calls the reprovision endpoint with both flags false, unlike reprovisionDevice which passes
     * true and the premium choice, and returns only the converted confirmedData.
     */
    suspend fun getReprovisionData(
        macAddress: String,
        colorContentId: Long,
        soundContentId: Long
    ): OperationResult<ReprovisionData> = runCatching {
        val response =
            hatchAPI.reprovisionDevice(macAddress, colorContentId, soundContentId, false, false)
        response.confirmedData.toDomain()
    }.fold(
        onSuccess = { OperationResult.success(it) },
        onFailure = { e ->
            // Cancellation is propagated, timeouts are reported as errors
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            OperationResult.error(e.message, e, null)
        }
    )

    /**
     * Returns the API model ReprovisionData, fully qualified because the domain ReprovisionData is
     * imported under the same name.
     */
    suspend fun reprovisionDevice(
        macAddress: String,
        colorContentId: Long,
        soundContentId: Long,
        reprovisionPremium: Boolean
    ): OperationResult<ConfirmationData<com.lornerel.lib.api.model.ReprovisionData>> = runCatching {
        hatchAPI.reprovisionDevice(
            macAddress,
            colorContentId,
            soundContentId,
            true,
            reprovisionPremium
        )
    }.fold(
        onSuccess = { OperationResult.success(it) },
        onFailure = { e ->
            // Cancellation is propagated, timeouts are reported as errors
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            OperationResult.error(e.message, e, null)
        }
    )

    /**
     * Reads only the local table; no network call is made here.
     */
    suspend fun getLorvoTix(macAddress: String): LorvoTixInfo? =
        lorvoTixDao.getPhase(macAddress)?.toDomain()

    /**
     * Emits null while no row exists for the MAC address, and a converted value on each table
     * change the DAO reports.
     */
    fun getLorvoTixWithUpdates(macAddress: String): Flow<LorvoTixInfo?> =
        lorvoTixDao.getLorvoTixWithUpdates(macAddress).map {
            it?.toDomain()
        }

    /**
     * The server response is written to the local table before it is returned; a null response
     * becomes a NullPointerException whose message ends up in OperationResult.error.
     */
    suspend fun updateLorvoTixInfo(macAddress: String, age: Int): OperationResult<LorvoTixInfo> = runCatching {
        hatchAPI.updateLorvoTixInfo(LorvoTixInfoApi(macAddress, age))?.run {
            val lorvoTixInfoDomain = this.toDomain()
            lorvoTixDao.update(lorvoTixInfoDomain.toEntity())
            lorvoTixInfoDomain
        } ?: throw NullPointerException("Unable to update $macAddress age, null response")
    }.fold(
        onSuccess = { OperationResult.success(it) },
        onFailure = { e ->
            // Cancellation is propagated, timeouts are reported as errors
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            OperationResult.error(e.message, e, null)
        }
    )

    /**
     * Suspends until the Completable finishes; an error from it is thrown to the caller rather
     * than wrapped in an OperationResult.
     */
    suspend fun postIoTDeviceLogs(product: HBProduct, logs: Logs) {
        hatchAPI.postIoTDeviceLogs(product, logs).await()
    }

    companion object {
        /**
         * Substituted by save whenever the server sends no hardware version.
         */
        private const val LEGACY_HARDWARE_VERSION = "3.45"
    }
}
