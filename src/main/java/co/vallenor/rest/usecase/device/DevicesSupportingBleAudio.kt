/*
 * Returns the IoT devices that can use BLE audio, but only while the debug flag read from the
 * options repository is true. Fetched devices are first narrowed by the product's static
 * supportsBleAudio property, then each remaining device is checked concurrently through the device
 * info repository, and only those reporting true are returned. Errors for which shouldRethrow() is
 * true propagate, while any other failure is logged and turns into an empty list.
 */
package co.vallenor.rest.usecase.device

import co.vallenor.rest.domain.repository.DebugOptionsRepository
import co.vallenor.rest.domain.repository.DeviceInfoRepository
import co.vallenor.rest.domain.repository.IoTDeviceFetcher
import co.vallenor.rest.domain.supportsBleAudio
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import logging.AppLogger

class DevicesSupportingBleAudio(
    private val ioTDeviceFetcher: IoTDeviceFetcher,
    private val debugOptionsRepository: DebugOptionsRepository,
    private val deviceInfoRepository: DeviceInfoRepository
) {
    suspend operator fun invoke(): List<IoTDevice> {
        return runCatching {
            // Only the flag's first emission is read, and a null value counts as disabled, the
            // same as false.
            if (debugOptionsRepository.getRestoreV4HeadphonesEnabledFlag().first() != true) {
                return@runCatching emptyList<IoTDevice>()
            }
            val v4Devices = ioTDeviceFetcher.fetchIoTDevices()
                .filter { it.hbProduct.supportsBleAudio }

            // coroutineScope waits for every async check, and one failing check cancels the rest
            // and fails the whole block.
            coroutineScope {
                v4Devices.map { device ->
                    async {
                        device to deviceInfoRepository.fetchSupportsBleAudio(device.hbProduct, device.macAddress)
                    }
                }.awaitAll()
                    .filter {
                        // awaitAll keeps the input order, so the result follows the fetcher's
                        // device order.
                        it.second
                    }
                    .map {
                        it.first
                    }
            }
        }.normalizeFailure().onFailure { e ->
            if (e.shouldRethrow()) {
                throw e
            }
        }.getOrElse {
            // Reached only for failures that were not rethrown above.
            AppLogger.log(RuntimeException(it)) {
                "Unable to get list of devices supporting ble audio.  Returning empty list"
            }
            emptyList()
        }
    }
}
