/*
 * Produces a flow of premium info for one device. Any failure other than a real cancellation is
 * logged and replaced by a flow that emits a single null.
 */
package app.lorvotix

import app.api.DeviceRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import co.vallenor.rest.domain.model.LorvoTixInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class LorvoTixFetcher(private val nightlightRepository: DeviceRepository) {

    fun fetchLorvoTix(macAddress: String): Flow<LorvoTixInfo?> {
        // Only errors thrown while obtaining the flow are caught here; errors raised later, while
        // the flow is collected, reach the collector.
        return runCatching {
            nightlightRepository.observeDevicePremiumInfo(macAddress)
        }.rethrowIfError()
            // Cancellation is propagated rather than treated as a failure
            .onFailure { if (it.isRealCancellation()) throw it }
            .getOrElse {
                LoggerHolder.instance.logDebug(it) {
                    "Unable to get device phase for $macAddress"
                }
                flowOf(null)
            }
    }
}
