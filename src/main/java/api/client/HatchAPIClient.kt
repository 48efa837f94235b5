package api.client

import api.mapping.ClientPlatform
import api.mapping.NullableValueMap
import app.logging.LoggerHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import co.vallenor.rest.data.api.model.LorvoTixInfoApi
import co.vallenor.rest.data.api.model.FirmwareVersionApi
import co.vallenor.rest.data.api.model.HatchSubscription
import co.vallenor.rest.data.api.model.IoTDeviceApi
import co.vallenor.rest.data.api.model.OwnershipStatus
import co.vallenor.rest.data.api.model.RestoreAlarmApi
import co.vallenor.rest.domain.model.Preset2
import events.Event2
import kotlinx.coroutines.rx2.awaitSingle

class HatchAPIClient {

    /**
     * Unlike the firmware and subscription calls, this call writes no log lines.
     */
    private suspend fun lorvoTixInfoCall(
        deviceId: String
    ): LorvoTixInfoApi = getAuthService()
        .getLorvoTixInfoV3(deviceId)
        .awaitSingle()

    private suspend fun firmwareVersionCall(
        macAddress: String,
        hardwareVersion: String,
        version: String,
        productId: String,
        locale: String,
        forceOta: Boolean?
    ): FirmwareVersionApi = withContext(Dispatchers.IO) {
        // This is logged before the request starts, so it appears even when the call throws.
        LoggerHolder.log("Checking firmware for $macAddress...")
        // The platform argument is always the ClientPlatform.Android string, whatever the device.
        // forceOta may be null and is passed on unchanged.
        getAuthService()
            .checkFirmwareVersion(
                ClientPlatform.Android.toString(),
                macAddress,
                hardwareVersion,
                version,
                productId,
                locale,
                forceOta
            )
            .awaitSingle()
            .let {
                // The let logs and then returns the response unchanged, so the caller gets exactly
                // the value awaitSingle() produced.
                LoggerHolder.log("Got firmware version info!")
                it
            }
    }

    /**
     * These handlers implement function types so they can be passed directly as callbacks. They
     * ignore their argument and only log, so the objects hold no state and can be shared.
     */
    object AlarmDefaultsFetchStarted : (Event2) -> Unit {
        override fun invoke(eventTs: Event2) = onAlarmDefaultsFetch(eventTs)

        fun onAlarmDefaultsFetch(eventTs: Event2) {
            LoggerHolder.log("Fetching alarm defaults...")
        }
    }

    /**
     * The throwable is discarded, so the cause of the failure is not recorded here.
     */
    object AlarmDefaultsErrorHandler : (Throwable) -> Unit {
        override fun invoke(err: Throwable) {
            LoggerHolder.logError { "Error getting alarm defaults!" }
        }
    }

    object AlarmDefaultsReceived : (RestoreAlarmApi) -> Unit {
        override fun invoke(alarmDef: RestoreAlarmApi) = onAlarmDefaults(alarmDef)

        fun onAlarmDefaults(alarmDef: RestoreAlarmApi) {
            LoggerHolder.log("Got alarm defaults!")
        }
    }

    /**
     * This is a class rather than an object because each instance carries the alarm whose id goes
     * into the log line. Create one per request.
     */
    class RestoreAlarmCreateStarted(private val alarm: RestoreAlarmApi) : (Event2) -> Unit {
        override fun invoke(eventTs: Event2) = onRestoreAlarmCreate(eventTs)

        fun onRestoreAlarmCreate(eventTs: Event2) {
            LoggerHolder.log("Creating RestoreAlarm ID: ${alarm.id}...")
        }
    }

    object AlarmCreateErrorHandler : (Throwable) -> Unit {
        override fun invoke(err: Throwable) {
            LoggerHolder.logError { "Error creating alarm!" }
        }
    }

    object RestoreAlarmCreated : (List<RestoreAlarmApi>) -> Unit {
        override fun invoke(alarms: List<RestoreAlarmApi>) {
            LoggerHolder.log("RestoreAlarm created!")
        }
    }

    object DeviceDefaultsFetchStarted : (Event2) -> Unit {
        override fun invoke(eventTs: Event2) = onDeviceDefaultsFetch(eventTs)

        fun onDeviceDefaultsFetch(eventTs: Event2) {
            LoggerHolder.log("Fetching device defaults...")
        }
    }

    object DeviceDefaultsErrorHandler : (Throwable) -> Unit {
        override fun invoke(err: Throwable) {
            LoggerHolder.logError { "Error getting device defaults!" }
        }
    }

    /**
     * Only the fact that a URL arrived is logged, not the URL itself.
     */
    object UploadUrlReceived : (String) -> Unit {
        override fun invoke(uploadUrl: String) {
            LoggerHolder.log("Got uploadUrl for S3 bucket.")
        }
    }

    object DeviceShadowReceived : (NullableValueMap<String, Any?>) -> Unit {
        override fun invoke(deviceShadow: NullableValueMap<String, Any?>) = onDeviceShadow(deviceShadow)

        fun onDeviceShadow(deviceShadow: NullableValueMap<String, Any?>) {
            LoggerHolder.log("Got device shadow!")
        }
    }

    /**
     * Each instance holds the deviceId for its log line, so build one per fetch.
     */
    class DeviceShadowFetchStarted(private val deviceId: String) : (Event2) -> Unit {
        override fun invoke(eventTs: Event2) = onDeviceShadowFetch(eventTs)

        fun onDeviceShadowFetch(eventTs: Event2) {
            LoggerHolder.log("Getting device shadow for $deviceId...")
        }
    }

    object DeviceShadowErrorHandler : (Throwable) -> Unit {
        override fun invoke(err: Throwable) {
            LoggerHolder.logError { "Error getting device shadow!" }
        }
    }

    object IoTDevicesFetched : (List<IoTDeviceApi>) -> Unit {
        override fun invoke(devices: List<IoTDeviceApi>) {
            LoggerHolder.log("IoTDevices fetched!")
        }
    }

    object RenameDeviceStarted : (Event2) -> Unit {
        override fun invoke(eventTs: Event2) = onRenameStarted(eventTs)

        fun onRenameStarted(eventTs: Event2) {
            LoggerHolder.log("Renaming IotDevice...")
        }
    }

    object RenameDeviceErrorHandler : (Throwable) -> Unit {
        override fun invoke(err: Throwable) {
            LoggerHolder.logError { "Error renaming IoTDevice!" }
        }
    }

    object OwnershipCheckStarted : (Event2) -> Unit {
        override fun invoke(eventTs: Event2) = onOwnershipCheck(eventTs)

        fun onOwnershipCheck(eventTs: Event2) {
            LoggerHolder.log("Checking if IoTDevice is owned...")
        }
    }

    object OwnershipCheckErrorHandler : (Throwable) -> Unit {
        override fun invoke(err: Throwable) {
            LoggerHolder.logError { "Error checking if IoTDevice is owned!" }
        }
    }

    /**
     * The status appears in the log through its toString.
     */
    object OwnershipStatusLogger : (OwnershipStatus) -> Unit {
        override fun invoke(owned: OwnershipStatus) = onOwnershipStatus(owned)

        fun onOwnershipStatus(owned: OwnershipStatus) {
            LoggerHolder.log("IoTDevice is owned[$owned]")
        }
    }

    /**
     * The types list is printed through the List's toString, for example "[A, B]".
     */
    class ContentLibraryFetchStarted(private val types: List<Preset2.PresetType>) : (Event2) -> Unit {
        override fun invoke(eventTs: Event2) = onContentLibraryFetch(eventTs)

        fun onContentLibraryFetch(eventTs: Event2) {
            LoggerHolder.log("Fetching content library [$types]...")
        }
    }

    object ContentLibraryErrorHandler : (Throwable) -> Unit {
        override fun invoke(err: Throwable) {
            LoggerHolder.logError { "Error fetching content library!" }
        }
    }

    /**
     * The success line is logged only after awaitSingle() returns; if the fetch throws, no log line is
     * written.
     */
    private suspend fun hatchSubscriptionCall(): HatchSubscription = getAuthService()
        .fetchHatchSubscription()
        .awaitSingle()
        .let {
            LoggerHolder.log("Got Hatch subscription response!")
            it
        }
}
