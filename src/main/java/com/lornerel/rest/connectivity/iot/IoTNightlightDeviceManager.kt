/*
 * Adds the nightlight layer over IoTDeviceManager. Commands are built as a generic ShadowPayload
 * from newShadowPayload, converted to the concrete SHADOW by convertToSpecificShadowPayload,
 * wrapped as the reported state of a ShadowUpdate, and sent through writeShadow with a log entry.
 * Subclasses supply the payload factory, the conversion, firmware processing and provisioning.
 * waitForFirmwareUpgrade watches the device's state stream for a settled state, and re-requests
 * firmware once if none arrives in time.
 */
package com.lornerel.rest.connectivity.iot

import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.model.FirmwareVersion
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowPayload
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.usecase.DeviceStateReducerUseCase
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import timber.log.Timber

abstract class IoTNightlightDeviceManager<SHADOW>(
    private val references: IoTDeviceManagerStackReferences<NightlightDevice.State, SHADOW>
) : IoTDeviceManager<NightlightDevice.State, SHADOW>(references), NightlightDevice.Action {

    companion object {
        /**
         * Longest wait in waitForFirmwareUpgrade for a state that gets past its upgrade filter.
         */
        private const val FIRMWARE_UPGRADE_TIMEOUT = 15L //in minutes
    }

    /**
     * Reads the device from references on every access, so it is the same device the superclass
     * was given.
     */
    override val device: HBIoTDevice<NightlightDevice.State, SHADOW, DeviceStateReducerUseCase>
        get() = references.device
    val defaultName get() = "Hatch ${device.product.officialName}"

    /**
     * Both url and upgradeVersion are asserted non-null, so a FirmwareVersion missing either
     * throws NullPointerException here, before any Completable is returned.
     */
    override fun writeRequestedFirmware(firmwareVersion: FirmwareVersion): Completable {
        val payload = newShadowPayload()
        payload.requestedFirmware = RequestedFirmware(
            downloadUrl = firmwareVersion.url!!,
            immediate = firmwareVersion.immediate,
            version = firmwareVersion.upgradeVersion!!
        )

        return writeBasicShadowPayload(payload) {
            newLog(Log.Category.Remote, "writing firmware info from API", Log.Level.DEBUG)
        }
    }

    /**
     * Converts [shadowPayload] to [SHADOW] and writes it as the reported shadow state.
     * If [SHADOW] is not compatible with [ShadowPayload] the cast fails; the [ClassCastException] is logged and rethrown.
     */
    @Throws(ClassCastException::class)
    protected fun writeBasicShadowPayload(
        shadowPayload: ShadowPayload,
        logOperation: () -> Log
    ): Completable {
        return try {
            // The shadow message is built before the log lambda runs, so a failed conversion means
            // no log entry is ever created.
            writeShadow(
                shadowMessage = ShadowUpdate(
                    ShadowState(
                        reported = convertToSpecificShadowPayload(shadowPayload)
                    )
                ),
                log = logOperation()
            )
        } catch (exception: ClassCastException) {
            val message = "Unable to cast the basic shadow payload to provided type.\n" +
                    "                \"If SHADOW doesn't implement ShadowPayload then this needs to be overridden"
            Timber.e(exception, message)
            // Rethrowing after logging means the caller gets the exception synchronously, not as a
            // Completable error.
            throw exception
        }
    }

    /**
     * Only ClassCastException is caught by writeBasicShadowPayload, so an
     * UnsupportedOperationException from an implementation propagates straight to the caller.
     */
    @Throws(UnsupportedOperationException::class)
    protected abstract fun convertToSpecificShadowPayload(shadowPayload: ShadowPayload): SHADOW

    override fun writeTimeZone(timeZoneId: String): Completable {
        return writeBasicShadowPayload(newShadowPayload().apply { timeZone = timeZoneId }) {
            newLog(
                category = Log.Category.Remote,
                message = "updating time zone [$timeZoneId]",
                level = Log.Level.DEBUG
            )
        }
    }

    /**
     * Callers mutate the returned payload, so reusing one instance would carry fields such as
     * timeZone into later writes.
     */
    protected abstract fun newShadowPayload(): ShadowPayload

    fun waitForFirmwareUpgrade(): Observable<NightlightDevice.State> {
        // skip(1) ignores the first emitted state. skipWhile then drops states while the download
        // URL equals that literal or an upgrade is running. The timeout covers the wait for the
        // first state that passes. Any error, not only the timeout, rewrites the firmware request
        // and emits the next state observed. take(1) completes after one state.
        return device.stateObserver
            .skip(1)
            .skipWhile { it.requestedFirmwareDownloadUrl == "1.2.3.4" || it.isUpgradingFirmware }
            .timeout(FIRMWARE_UPGRADE_TIMEOUT, TimeUnit.MINUTES)
            .onErrorResumeNext(Observable.defer {
                //on timeout, write the firmware request again and emit the current state
                writeRequestedFirmware(immediate = true)
                    .andThen(device.stateObserver.take(1))
            })
            .take(1)
    }

    abstract fun processFirmwareVersion(firmwareVersion: FirmwareVersion)

    /**
     * The default false also applies when overrides are called without the argument.
     */
    abstract fun runProvisioningIfNeeded(isRegistration: Boolean = false) : Completable
}
