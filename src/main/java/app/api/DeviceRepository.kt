/*
 * Declares suspending device operations keyed mostly by product and MAC address, covering
 * provisioning, feature and registration checks, log upload, premium info, IoT registration,
 * renaming, removal and unlinking. Only observeDevicePremiumInfo is non-suspending and returns a
 * Flow. Results come in three shapes: OperationResult wrapping ConfirmationData for the check
 * calls, nullable values for lookups, and Unit for commands.
 */
package app.api

import app.routine4.IoTDevice
import app.tracking.DeviceLogs
import app.util.kotlin.OperationResult
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ConfirmationData
import co.vallenor.rest.domain.model.ContentItem2
import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.domain.model.FirmwareVersion
import kotlinx.datetime.LocalDate
import kotlinx.coroutines.flow.Flow

/** Repository for device operations. */
interface DeviceRepository {
    /**
     * Takes product as a plain String, unlike the other methods, which take Product, and takes
     * every version as a string; mrb may be null.
     */
    suspend fun provisionDevice(
        product: String,
        macAddress: String,
        currentAppVersion: String,
        currentFirmwareVersion: String,
        currentHardwareVersion: String,
        mrb: Boolean?,
    ): FirmwareVersion

    /**
     * Has the same result type as fetchDeviceRegistration and reprovisionDevice; the star
     * projection leaves the payload type of ConfirmationData unfixed.
     */
    suspend fun fetchDeviceFeatures(
        product: Product,
        macAddress: String,
        isSubscriber: Boolean,
        isRegistering: Boolean,
    ): OperationResult<ConfirmationData<*>>

    suspend fun uploadDeviceLogs(product: Product, logs: DeviceLogs)

    suspend fun fetchDeviceRegistration(
        product: Product,
        macAddress: String,
        isRegistering: Boolean,
    ): OperationResult<ConfirmationData<*>>

    suspend fun reprovisionDevice(macAddress: String, reprovisionPremium: Boolean): OperationResult<ConfirmationData<*>>

    suspend fun getDevicePremiumInfo(macAddress: String): LorvoTixInfo?

    suspend fun getAllDevices(): List<ContentItem2>

    suspend fun getDeviceByMac(macAddress: String): ContentItem2?

    suspend fun registerIoTDevice(product: Product, macAddress: String): IoTDevice?

    suspend fun updateFirmwareVersion(macAddress: String, firmwareVersion: String)

    suspend fun getIoTDevices(): List<IoTDevice>

    /**
     * Returns a loosely typed map whose values may be null, and the whole map may also be null.
     */
    suspend fun getDeviceProperties(product: Product, macAddress: String): Map<String, Any?>?

    suspend fun getRegisteredDevices(): List<IoTDevice>

    suspend fun renameDevice(product: Product, macAddress: String, name: String): ContentItem2?

    suspend fun removeDevice(product: Product, macAddress: String)

    suspend fun unlinkDevice(product: Product, macAddress: String)

    /** Updates the birth date stored for the device. */
    suspend fun updateBirthDate(macAddress: String, birthDate: LocalDate): LorvoTixInfo?

    fun observeDevicePremiumInfo(macAddress: String): Flow<LorvoTixInfo?>
}
