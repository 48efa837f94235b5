/*
 * Logs a saved routine with details taken from the optional routine and with the device's phase
 * info from the nightlight repository. Each routine-derived field is null when no routine is
 * passed, and each phase-derived field is null when the lookup returns null.
 */
package co.vallenor.rest.usecase.logging

import analytics.AnalyticsManager
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.BaseRoutine
import co.vallenor.rest.domain.repository.NightlightRepository

class LogRoutineSaved(
    private val nightlightRepository: NightlightRepository,
    private val analyticsManager: AnalyticsManager,
) {
    suspend fun log(
        product: HBProduct,
        routine: BaseRoutine? = null,
        macAddress: String,
        shareToken: String? = null,
        routineAction: RoutineAction? = null,
        paramsChanged: List<String>? = null,
        editPhaseType: EditPhaseType? = null,
        isPlaylist: Boolean = false,
        excludeFrom: Array<String>,
    ) {
        // The lookup runs unconditionally, so every call costs one repository query, even when no
        // routine is given.
        val phaseInfo = nightlightRepository.getLorvoTixInfo(macAddress)

        // Two age bands are sent: one mapped from the routine and one mapped from the phase info.
        analyticsManager.logRoutineSaved(
            product = product,
            preset = routine?.id,
            ageBand = routine?.let(AgeBandMapper::fromRoutine),
            routineAction = routineAction,
            destination = routine?.name,
            shareToken = shareToken,
            paramsChanged = paramsChanged,
            phase = phaseInfo?.phase,
            editPhaseType = editPhaseType,
            isPlaylist = isPlaylist,
            phaseAgeBand = phaseInfo?.let(AgeBandMapper::fromPhaseInfo),
            excludeFrom = *excludeFrom,
        )
    }
}
