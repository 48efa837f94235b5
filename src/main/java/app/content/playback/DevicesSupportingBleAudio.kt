/*
 * Returns the IoT devices that can use BLE audio, or an empty list when the first value of
 * observeNotificationsEnabled() is not true or any step fails. Fetched devices are filtered by
 * product, then every remaining device is checked concurrently against the ownership checker
 * inside one coroutineScope. Any failure other than a real cancellation is logged and turned into
 * an empty list.
 */
package app.content.playback

import app.api.DeviceOwnershipChecker
import app.api.FeatureToggleRepository
import app.api.IoTDeviceRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine4.IoTDevice
import co.vallenor.rest.domain.supportsBleAudio
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

class DevicesSupportingBleAudio(
    private val ioTDeviceFetcher: IoTDeviceRepository,
    private val debugOptionsRepository: FeatureToggleRepository,
    private val deviceInfoRepository: DeviceOwnershipChecker,
) {
    suspend operator fun invoke(): List<IoTDevice> = runCatching {
        val bleAudioEnabled =
            debugOptionsRepository.observeNotificationsEnabled().first()
        // Only an explicit true proceeds; both null and false give an empty list.
        if (bleAudioEnabled != true) {
            emptyList()
        } else {
            // The product filter keeps only devices with a non-null product, since a null product
            // compares unequal to true.
            ioTDeviceFetcher.fetchIoTDevices()
                .filter { it.product?.supportsBleAudio() == true }
                .let { supportedDevices ->
                    coroutineScope {
                        // Because the checks run as children of this coroutineScope, one failing
                        // check cancels the rest and the whole call falls back to an empty list.
                        SupportedDevicesCollector(
                            devices = supportedDevices,
                            owner = this@DevicesSupportingBleAudio,
                            scope = this
                        ).collect()
                    }
                }
        }
    }.rethrowIfError()
        // Cancellation is propagated instead of being turned into an empty list.
        .onFailure { if (it.isRealCancellation()) throw it }
        .onFailure {
            // The failure is wrapped in a RuntimeException before being logged.
            LoggerHolder.logError(RuntimeException(it)) {
                "Unable to get list of devices supporting ble audio.  Returning empty list"
            }
        }.getOrDefault(emptyList())

    private class SupportedDevicesCollector(
        private val devices: List<IoTDevice>,
        private val owner: DevicesSupportingBleAudio,
        private val scope: CoroutineScope,
    ) {
        suspend fun collect(): List<IoTDevice> {
            // Every async is started before any is awaited, so the checks run in parallel.
            val checks = devices.map { device ->
                scope.async {
                    DeviceSupportCheck(
                        device = device,
                        owner = owner,
                    ).invoke()
                }
            }
            // awaitAll keeps input order, so for devices [A, B, C] with results true, false, true
            // the result is [A, C].
            return checks.awaitAll().mapNotNull { (device, supported) ->
                device.takeIf { supported }
            }
        }

        private class DeviceSupportCheck(
            private val device: IoTDevice,
            private val owner: DevicesSupportingBleAudio,
        ) {
            suspend operator fun invoke(): Pair<IoTDevice, Boolean> {
                // The !! relies on the product filter in invoke, which dropped devices without a
                // product.
                return device to owner.deviceInfoRepository.fetchSupportsBleAudio(
                    device.product!!,
                    device.macAddress
                )
            }
        }
    }
}
