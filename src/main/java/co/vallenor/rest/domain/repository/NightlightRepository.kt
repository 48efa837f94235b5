/*
 * Devices are keyed by MAC address throughout. Most calls take the product as HBProduct, but
 * checkFirmwareVersion takes a raw string. Local nightlights can be read one at a time, as a
 * cached list or as a Flow, and server devices once or as a Flow. Provisioning calls wrap their
 * outcome in OperationResult. Many methods accept an optional parent PerformanceMetric that
 * defaults to null.
 */
package co.vallenor.rest.domain.repository

import app.tracking.DeviceLogs
import app.tracking.PerformanceMetric
import app.util.kotlin.OperationResult
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ConfirmationData
import co.vallenor.rest.domain.model.FirmwareVersion
import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.domain.model.Nightlight
import com.lornerel.lib.domain.model.iot.DeviceListItem
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/**
 * The member's devices: the paired nightlights kept locally, the IoT devices on the server, their
 * shadows, firmware, provisioning and LorvoTix info.
 */
interface NightlightRepository {
    /**
     * Nullable: a MAC address with no known nightlight can give null.
     */
    suspend fun getNightlight(macAddress: String): Nightlight?

    suspend fun getThingShadow(
        product: HBProduct,
        macAddress: String,
        parentPerformanceMetric: PerformanceMetric? = null,
    ): Map<String, Any>?

    fun observeAllNightlights(): Flow<List<Nightlight>>

    /**
     * Flow counterpart of fetchIoTDevices, taking the same refresh flag and metric.
     */
    fun fetchIotDevicesWithUpdates(
        refresh: Boolean,
        parentPerformanceMetric: PerformanceMetric? = null,
    ): Flow<List<DeviceListItem>>

    suspend fun fetchIoTDevices(
        refresh: Boolean,
        parentPerformanceMetric: PerformanceMetric? = null,
    ): List<DeviceListItem>

    /**
     * Returns the library's IoTDevice model, not a Nightlight.
     */
    suspend fun registerIoTDevice(product: HBProduct, macAddress: String): IoTDevice

    /**
     * Returns the renamed nightlight, so callers need not read it again.
     */
    suspend fun updateName(product: HBProduct, macAddress: String, name: String): Nightlight

    suspend fun updateFirmwareVersion(macAddress: String, firmwareVersion: String)

    /**
     * Takes the product and every current version as plain strings; mrb defaults to null, and a
     * null result is allowed.
     */
    suspend fun checkFirmwareVersion(
        product: String,
        macAddress: String,
        currentAppVersion: String,
        currentFirmwareVersion: String,
        currentHardwareVersion: String,
        mrb: Boolean? = null,
        parentPerformanceMetric: PerformanceMetric? = null,
    ): FirmwareVersion?

    fun bumpFetchToken(parentPerformanceMetric: PerformanceMetric? = null)

    /**
     * One-shot counterpart of observeAllNightlights.
     */
    suspend fun getCachedNightlights(): List<Nightlight>

    suspend fun uploadLogs(product: HBProduct, logs: DeviceLogs)

    /**
     * The outcome comes back as an OperationResult holding ConfirmationData of any type.
     */
    suspend fun provisionDevice(
        product: HBProduct,
        macAddress: String,
        isRegistering: Boolean,
        parentPerformanceMetric: PerformanceMetric? = null,
    ): OperationResult<ConfirmationData<*>>

    /**
     * Needs only the MAC address and a premium flag, with no product or metric.
     */
    suspend fun reprovisionDeviceV2(macAddress: String, reprovisionPremium: Boolean): OperationResult<ConfirmationData<*>>

    /**
     * Adds isSubscriber to provisionDevice's parameters and returns the same result type.
     */
    suspend fun provisionDeviceV2(
        product: HBProduct,
        macAddress: String,
        isSubscriber: Boolean,
        isRegistering: Boolean,
        parentPerformanceMetric: PerformanceMetric? = null,
    ): OperationResult<ConfirmationData<*>>

    /**
     * Streams the same nullable info that getLorvoTix reads once.
     */
    fun observeLorvoTix(macAddress: String): Flow<LorvoTixInfo?>

    suspend fun getLorvoTix(macAddress: String): LorvoTixInfo?

    suspend fun updateLorvoTix(macAddress: String, birthDate: LocalDate): LorvoTixInfo
}
