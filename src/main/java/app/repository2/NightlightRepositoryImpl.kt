package app.repository2

import api.mapping.toFirmwareVersion
import api.mapping.toIoTDevice
import api.mapping.toLorvoTix
import app.api.DeviceRepository
import app.dao.LorvoTixDao
import app.dao.NightlightDao
import app.logging.LoggerHolder
import app.routine4.IoTDevice
import app.tracking.DeviceLogs
import app.util.kotlin.OperationResult
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.ConfirmationDataApi
import co.vallenor.rest.data.api.model.LorvoTixInfoApi
import co.vallenor.rest.data.api.model.toLogsApi
import co.vallenor.rest.data.api.service.DeviceService
import co.vallenor.rest.data.db.model.LorvoTixInfoEntity
import co.vallenor.rest.data.db.model.NightlightImpl
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ConfirmationData
import co.vallenor.rest.domain.model.ContentItem2
import co.vallenor.rest.domain.model.FirmwareVersion
import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.domain.usesLorvoTix
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import hatch.api.client.unwrapOrThrow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate
import kotlinx.datetime.toKotlinLocalDate

/**
 * The member's devices: the backend's device records (IoT list, registration, provisioning,
 * firmware, shadow, age phase) and the local nightlight and phase tables that mirror them.
 */
class NightlightRepositoryImpl(
    private val api: HatchAPI,
    private val deviceService: DeviceService,
    private val nightlightDao: NightlightDao,
    private val lorvoTixDao: LorvoTixDao,
) : DeviceRepository {

    /** Products whose devices the backend lists; REST and GROW are local Bluetooth devices only. */
    private val iotProducts = Product.entries.filter { it.isIoTDevice }

    private val fetchMutex = Mutex()

    override suspend fun provisionDevice(
        product: String,
        macAddress: String,
        currentAppVersion: String,
        currentFirmwareVersion: String,
        currentHardwareVersion: String,
        mrb: Boolean?,
    ): FirmwareVersion = api.fetchFirmwareVersion(
        product = product,
        macAddress = macAddress,
        currentAppVersion = currentAppVersion,
        currentFirmwareVersion = currentFirmwareVersion,
        currentHardwareVersion = currentHardwareVersion,
        mrb = mrb,
    ).toFirmwareVersion()

    override suspend fun fetchDeviceFeatures(
        product: Product,
        macAddress: String,
        isSubscriber: Boolean,
        isRegistering: Boolean,
    ): OperationResult<ConfirmationData<*>> = confirmationResult {
        api.fetchScheduledRoutines(product, macAddress, isRegistering, premium = isSubscriber)
    }

    override suspend fun uploadDeviceLogs(product: Product, logs: DeviceLogs) {
        api.uploadLogs(product, logs.toLogsApi()).await()
    }

    override suspend fun fetchDeviceRegistration(
        product: Product,
        macAddress: String,
        isRegistering: Boolean,
    ): OperationResult<ConfirmationData<*>> = confirmationResult {
        api.fetchScheduledRoutinesByRegistration(product, macAddress, isRegistering)
    }

    override suspend fun reprovisionDevice(
        macAddress: String,
        reprovisionPremium: Boolean,
    ): OperationResult<ConfirmationData<*>> = confirmationResult {
        // Always saved on the backend, whatever the caller's state.
        requireNotNull(api.fetchReprovisionConfirmation(macAddress, save = true, reprovisionPremium)) {
            "No reprovision confirmation for $macAddress"
        }
    }

    override suspend fun getDevicePremiumInfo(macAddress: String): LorvoTixInfo? =
        lorvoTixDao.getPhase(macAddress)?.toLorvoTixInfo()

    override suspend fun getAllDevices(): List<ContentItem2> =
        nightlightDao.findPairedNightlights().await().map { it.toContentItem() }

    override suspend fun getDeviceByMac(macAddress: String): ContentItem2? =
        nightlightDao.findNightlight(macAddress).awaitSingleOrNull()?.toContentItem()

    /**
     * Registers the device with the member's account and keeps it as a paired nightlight.
     */
    override suspend fun registerIoTDevice(product: Product, macAddress: String): IoTDevice? {
        val apiDevice = api.registerDevice(product, macAddress).await()
        val ioTDevice = apiDevice.toIoTDevice()
        save(ioTDevice, apiDevice.name, nightlightDao.findNightlight(macAddress).awaitSingleOrNull())
        return ioTDevice
    }

    override suspend fun updateFirmwareVersion(macAddress: String, firmwareVersion: String) {
        nightlightDao.updateFirmware(macAddress, firmwareVersion)
    }

    override suspend fun getIoTDevices(): List<IoTDevice> = getRegisteredDevices()

    /**
     * Reads the member's devices from the backend and syncs the local tables with them: devices
     * gone from the list are removed, the others saved as paired, and the age phase of the
     * devices that use it is refreshed.
     */
    override suspend fun getRegisteredDevices(): List<IoTDevice> = fetchMutex.withLock {
        val apiDevices = api.fetchIoTDevices(iotProducts.map { it.id }).await()
        val ioTDevices = apiDevices.map { it.toIoTDevice() }
        nightlightDao.deleteExcept(ioTDevices.map { it.macAddress }, iotProducts)
        val localByMac = nightlightDao.findLocalNightlights().await().associateBy { it.macAddress }
        apiDevices.zip(ioTDevices).forEach { (apiDevice, ioTDevice) ->
            save(ioTDevice, apiDevice.name, localByMac[ioTDevice.macAddress])
        }
        coroutineScope {
            ioTDevices.filter { it.product?.usesLorvoTix() == true }.forEach { device ->
                launch { refreshLorvoTix(device.macAddress) }
            }
        }
        ioTDevices
    }

    override suspend fun getDeviceProperties(product: Product, macAddress: String): Map<String, Any?>? =
        api.getThingShadow(iotProduct = product.id, macAddress = macAddress).await()

    override suspend fun renameDevice(product: Product, macAddress: String, name: String): ContentItem2? {
        api.renameDevice(product, macAddress, name).await()
        val local = nightlightDao.findNightlight(macAddress).awaitSingleOrNull() ?: return null
        return nightlightDao.insertNightlight(local.copy(name = name)).await().toContentItem()
    }

    /** Deregisters a device the member owns and forgets it locally. */
    override suspend fun removeDevice(product: Product, macAddress: String) {
        api.deregisterDevice(product, macAddress).await()
        forget(macAddress)
    }

    /** Leaves a device shared with the member and forgets it locally. */
    override suspend fun unlinkDevice(product: Product, macAddress: String) {
        api.removeSharedDevice(product, macAddress).await()
        forget(macAddress)
    }

    override suspend fun updateBirthDate(macAddress: String, birthDate: LocalDate): LorvoTixInfo? =
        deviceService.updateLorvoTixInfo(
            LorvoTixInfoApi(macAddress = macAddress, birthDate = birthDate.toJavaLocalDate()),
        ).unwrapOrThrow().toLorvoTix().also { lorvoTixDao.update(it.toEntity()) }

    override fun observeDevicePremiumInfo(macAddress: String): Flow<LorvoTixInfo?> =
        lorvoTixDao.observePhase(macAddress).map { it?.toLorvoTixInfo() }

    private suspend fun forget(macAddress: String) {
        nightlightDao.deleteByMac(macAddress)
    }

    /** A failed phase read is logged and leaves the stored phase as it was. */
    private suspend fun refreshLorvoTix(macAddress: String) {
        runCatching { api.fetchLorvoTixInfo(macAddress) }
            .normalizeFailure()
            .onFailure { if (it.isRealCancellation()) throw it }
            .onFailure { LoggerHolder.logDebug(it) { "Unable to fetch the age phase of $macAddress" } }
            .getOrNull()
            ?.let { lorvoTixDao.update(it.toLorvoTix().toEntity()) }
    }

    /**
     * Name, hardware version and product come from the backend; firmware and the other device
     * details are kept from the local row. The saved row is always paired.
     */
    private suspend fun save(ioTDevice: IoTDevice, name: String, local: NightlightImpl?) {
        val product = ioTDevice.product ?: local?.product ?: return
        nightlightDao.insertNightlight(
            (local ?: NightlightImpl(macAddress = ioTDevice.macAddress, product = product)).copy(
                name = name,
                hardware = ioTDevice.hardwareVersion,
                product = product,
                isPaired = true,
            ),
        ).await()
    }

    /**
     * Failures other than a real cancellation come back as OperationResult.failure, not thrown.
     */
    private suspend fun confirmationResult(
        call: suspend () -> ConfirmationDataApi<*>,
    ): OperationResult<ConfirmationData<*>> {
        val outcome = runCatching {
            val confirmation = call()
            ConfirmationData(confirmation.shouldConfirmDataVersion, confirmation.confirmedData, confirmation.dataVersion)
        }.normalizeFailure()
        outcome.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        return outcome.fold(
            onSuccess = { OperationResult.success(it) },
            onFailure = { OperationResult.failure(it.message, it, null) },
        )
    }
}

/** A stored nightlight as the device list item callers read (id is the MAC address). */
private data class NightlightItem(
    override val id: String,
    override val content: Product,
    override val name: String,
    override val description: String,
    override val imageUrl: String,
    override val subtitle: String,
    override val slug: String,
    override val url: String,
) : ContentItem2

/** description = model, imageUrl = hardware version, subtitle = serial, slug = firmware, url = manufacturer. */
internal fun NightlightImpl.toContentItem(): ContentItem2 =
    NightlightItem(macAddress, product, name, model, hardware, serial, firmware, manufacturer)

private fun LorvoTixInfoEntity.toLorvoTixInfo(): LorvoTixInfo = LorvoTixInfo(
    macAddress = macAddress,
    years = years,
    phase = phase?.let { LorvoTixInfo.AgePhase.fromCode(it) },
    birthDate = birthDate?.toKotlinLocalDate(),
)

private fun LorvoTixInfo.toEntity(): LorvoTixInfoEntity = LorvoTixInfoEntity(
    macAddress = macAddress,
    phase = phase?.code,
    birthDate = birthDate?.toJavaLocalDate(),
    years = years,
)
