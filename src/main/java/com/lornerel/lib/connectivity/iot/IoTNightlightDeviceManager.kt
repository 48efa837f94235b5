/*
 * Adds nightlight-specific shadow writes on top of IoTDeviceManagerImpl. Subclasses supply an
 * empty payload through createShadowPayload and convert it through toShadow.
 * writeBasicShadowPayload wraps the converted payload in a ShadowUpdate and hands it, together
 * with a log entry, to writeShadow. Firmware requests and time-zone changes both use this path.
 * writeAndWaitForFirmwareUpgrade then watches the state flow until the device reports that the
 * upgrade has finished or the timeout expires.
 */
package com.lornerel.lib.connectivity.iot

import co.vallenor.rest.domain.device.HBIoTDevice
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.rest.domain.model.FirmwareVersion
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import com.lornerel.lib.connectivity.awaitMatchingState
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.domain.protocol.shadow.LogMqtt
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import io.reactivex.Completable
import payload.StepTimingMapper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.withTimeout
import logging.AppLogger

abstract class IoTNightlightDeviceManager <SHADOW>(private val references: DeviceReferences<NightlightDeviceState, SHADOW>) :
    IoTDeviceManagerImpl<SHADOW>(references) {

    companion object

    /**
     * Lazy, so the Observable is built from state only once, on first access, and later callers
     * get the same instance.
     */
    override val stateObservable by lazy {
        state.asObservable()
    }

    override val device: HBIoTDevice<NightlightDeviceState, SHADOW>
        get() { return references.iotDevice }

    val myDeviceName: String
        get() { return "My " + device.product.officialName }

    /**
     * Generic helper function that handles writing a particular shadow payload.
     * @param shadowPayload The particular shadow payload.
     * @param logOperation A lambda operation that provides the log message for the shadow payload.
     */
    @Throws(ClassCastException::class)
    protected suspend fun writeBasicShadowPayload(shadowPayload: StepTimingMapper, logOperation: () -> LogMqtt) {
        // The try also covers writeShadow and logOperation, so a ClassCastException from any of
        // the three is logged and then rethrown to the caller.
        try {
            val shadowUpdate = ShadowUpdate(ShadowState(toShadow(shadowPayload)))
            writeShadow(shadowUpdate, logOperation())
        } catch (ex: ClassCastException) {
            AppLogger.e(ex, message = {
                "Unable to cast the basic shadow payload to provided type.\n                \"If SHADOW doesn't implement ShadowPayload then this needs to be overridden"
            })
            throw ex
        }
    }

    override suspend fun writeRequestedFirmware(firmwareVersion: FirmwareVersion, waitForCompletion: Boolean) {
        val payload = createShadowPayload()
        // version and url are force-unwrapped, so a FirmwareVersion missing either one throws
        // NullPointerException before anything is written.
        payload.requestedFirmware = RequestedFirmware(firmwareVersion.version!!, firmwareVersion.mandatory, firmwareVersion.url!!)

        writeBasicShadowPayload(payload) {
            LogFactory.remoteLog(
                this,
                Log.Category.Remote,
                "writing firmware info from API",
                Log.Level.DEBUG
            )
        }
        if (waitForCompletion) {
            // Suspends until some state's requestedFirmwareVersion equals the requested version,
            // which shows the device has taken the request.
            awaitMatchingState(selector = { it.requestedFirmwareVersion }) { it == firmwareVersion.version }
        }
    }

    suspend fun writeAndWaitForFirmwareUpgrade(
        targetFirmwareVersion: FirmwareVersion,
        timeoutMillis: Long
    ) : NightlightDeviceState {
        writeRequestedFirmware(targetFirmwareVersion)
        setRequestedFirmware(targetFirmwareVersion)

        return runCatching {
            withTimeout(timeoutMillis) {
                AppLogger.d("Starting wait for FW[${targetFirmwareVersion.version}] upgrade to complete")
                // Completes on the first state that passes all checks. For a target of 2.0, a
                // state requesting 1.9 is skipped. A state requesting 2.0 while still upgrading
                // keeps the wait going. A state requesting 2.0 that is no longer upgrading is
                // returned.
                state.first {
                    // Skip states that report the placeholder firmware version
                    if (it.firmwareVersion == "1.2.3.4") return@first false
                    if (it.requestedFirmwareVersion != targetFirmwareVersion.version) {
                        AppLogger.v { "Ignore state update - requested FW version do not match" }
                        return@first false
                    }
                    AppLogger.d("Is device upgrading FW -> ${it.isUpgradingFirmware}")
                    // wait for it to flip back to false
                    return@first it.isUpgradingFirmware == false
                }
            }
        }.normalizeFailure().onFailure { ex ->
            if (ex.shouldRethrow()) throw ex else {
                    // Failures that shouldRethrow rejects, such as a timeout, are logged with the
                    // requested version and mandatory flag, and then the connection is reset.
                    // getOrThrow still throws them afterwards, so the caller sees every failure.
                    AppLogger.e(
                        ex,
                        isDebug = true,
                        properties = mapOf(
                            "Requested FW" to (state.value.requestedFirmwareVersion ?: ""),
                            "mandatory" to state.value.isFirmwareMandatory
                        ),
                        message = { "FW upgrade didn't complete" })
                    resetConnection(false)
                }
        }.getOrThrow()
    }

    /**
     * rxCompletable runs the suspending write on subscription; it completes when the write returns
     * and errors if the write throws.
     */
    open fun writeTimeZone(timeZoneId: String): Completable = rxCompletable {
        val payload = createShadowPayload()
        payload.timeZone = timeZoneId
        // The qualified this is needed because a plain this inside rxCompletable refers to the
        // coroutine scope.
        writeBasicShadowPayload(payload){LogFactory.remoteLog(this@IoTNightlightDeviceManager,
            Log.Category.Remote,
            "updating time zone [$timeZoneId]",
            Log.Level.DEBUG
        )}
    }

    /**
     * Callers set one field on the returned payload and then write it straight away.
     */
    protected abstract fun createShadowPayload() : StepTimingMapper

    /**
     * writeBasicShadowPayload catches only ClassCastException, so this exception reaches callers
     * without being logged.
     */
    @Throws(UnsupportedOperationException::class)
    protected abstract fun toShadow(shadowPayload: StepTimingMapper): SHADOW

}
