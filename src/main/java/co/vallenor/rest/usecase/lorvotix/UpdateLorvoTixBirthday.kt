/*
 * Saves a LorvoTix birth date through the repository and reports the outcome through the state
 * emitter and analytics. The method returns the saved info, or null on any failure it does not
 * rethrow.
 */
package co.vallenor.rest.usecase.lorvotix

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.data.error.ValidationError
import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.AppStateError
import co.vallenor.rest.domain.device.state.AgeSaved
import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.domain.repository.NightlightRepository
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.rest.usecase.logging.logLorvoTixBirthday
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.mapException
import kotlinx.datetime.LocalDate
import analytics.AnalyticsManager

class UpdateLorvoTixBirthday(
    private val appStateEmitter: AppStateEmitter,
    private val analyticsManager: AnalyticsManager,
    private val nightlightRepository: NightlightRepository,
) {
    suspend fun updateLorvoTixBirthday(
        macAddress: String,
        product: HBProduct,
        birthDate: LocalDate,
        pageType: PageType
    ): LorvoTixInfo? = runCatching {
        nightlightRepository.updateLorvoTixBirthday(macAddress, birthDate)
    }.mapException()
        .onFailure {
            // Rethrowing here lets a cancellation reach the caller instead of becoming the null
            // that getOrNull would give. Because mapException runs first, this check and the one
            // below see the mapped exception.
            if (it.isCancellation()) throw it
            if (it is ValidationError) {
                // Only a ValidationError is reported to the app; other failures just yield null.
                appStateEmitter.emit(AppStateError.LorvoTixBirthdayValidationError)
            }
        }
        .onSuccess {
            appStateEmitter.emit(AgeSaved)
            // AgeSaved is emitted in every case, but analytics are logged only when the saved info
            // carries a phase.
            it.phase?.let { phase ->
                analyticsManager.logLorvoTixBirthday(product, pageType, phase)
            }
        }
        .getOrNull()
}
