/*
 * Saves a new birth date for a device and reports the outcome through the device state store and
 * analytics. It returns the updated info, or null on failure.
 */
package app.lorvotix

import app.analytics.logAgeSaved
import app.api.DeviceRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.data.error.ValidationError
import co.vallenor.rest.domain.device.state.AgeSaved
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.device.state.SaveStatus
import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.usecase.logging.PageType
import kotlinx.datetime.LocalDate

class UpdateLorvoTixBirthday(
    private val appStateEmitter: DeviceStateStore,
    private val analyticsManager: AnalyticsTracker,
    private val nightlightRepository: DeviceRepository,
) {

    suspend fun update(macAddress: String, product: Product, birthDate: LocalDate, pageType: PageType): LorvoTixInfo? {
        return runCatching {
            // Cancellation is checked first, so it escapes before any state event is posted. A
            // ValidationError then posts SaveStatus.UnknownApiError, and any other failure just
            // returns null.
            nightlightRepository.updateBirthDate(macAddress, birthDate)
        }.rethrowIfError()
            // Cancellation is propagated rather than treated as a failure
            .onFailure { if (it.isRealCancellation()) throw it }
            .onFailure { if (it is ValidationError) appStateEmitter.clearEvents(SaveStatus.UnknownApiError) }
            .onSuccess { info ->
                appStateEmitter.clearEvents(AgeSaved)

                // On success clearEvents is always called with AgeSaved, but analytics is logged
                // only when the returned info and its phase are both non-null.
                info?.phase?.let { phase ->
                    analyticsManager.logAgeSaved(product = product, pageType = pageType, phase = phase)
                }
            }.getOrNull()
    }
}
