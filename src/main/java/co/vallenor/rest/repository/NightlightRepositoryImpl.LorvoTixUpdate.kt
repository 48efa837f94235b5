/*
 * Refreshes one device's LorvoTix record by fetching it by MAC address under the parent
 * performance metric and writing it through the DAO. Fatal failures propagate, while other fetch
 * or update failures are logged with the MAC address and swallowed.
 */
package co.vallenor.rest.repository

import a5.LorvoTixMapper
import app.tracking.PerformanceMetric
import co.vallenor.util.extensions.isFatal
import app.flow.timeout.normalizeFailure
import com.lornerel.lib.domain.model.iot.IoTDevice
import logging.AppLogger

/**
 * Helper class for updating a device's phase during realFetchIoTDevices.
 */
internal class LorvoTixUpdate(
    private val impl: NightlightRepositoryImpl,
    private val device: IoTDevice,
    private val parentPerformanceMetric: PerformanceMetric
) {
    suspend operator fun invoke() {
        runCatching {
                val phaseInfo =
                    impl.fetchLorvoTix(device.macAddress, parentPerformanceMetric)
                // A null fetch result leaves the stored row untouched.
                if (phaseInfo != null) impl.lorvoTixDao.update(LorvoTixMapper.toEntity(phaseInfo))
                phaseInfo
            }
            .normalizeFailure()
            .onFailure {
                if (it.isFatal) throw it
                AppLogger.e(
                    it,
                    message = { "Failed to update device phase for ${device.macAddress}" }
                )
            }
    }
}
