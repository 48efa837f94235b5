/*
 * Sends a Routine Saved event. It takes the routine type and name from an optional routine and the
 * age phase from the device's premium info, then passes everything to logRoutineSaved.
 */
package app.analytics

import app.api.DeviceRepository
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

class RoutineSavedLogger(
    private val nightlightRepository: DeviceRepository,
    private val analyticsManager: AnalyticsTracker,
) {
    /**
     * Nothing here catches errors, so a repository failure reaches the caller and no event is
     * sent.
     */
    suspend fun saveRoutineLog(
        product: Product,
        routine: BaseRoutine? = null,
        macAddress: String,
        routineAction: EditMode? = null,
        paramsChanged: List<String>? = null,
        editPhaseType: EditPhaseType? = null,
        vararg excludeFrom: String,
    ) {
        // With no routine, both type and name stay null in the event.
        val routineType = routine?.routineTypeOf()
        val routineName = routine?.name

        // A null info object gives a null age phase.
        val lorvoTixInfo = nightlightRepository.getDevicePremiumInfo(macAddress)
        analyticsManager.logRoutineSaved(
            product = product,
            routineType = routineType,
            routineAction = routineAction,
            routineName = routineName,
            paramsChanged = paramsChanged,
            agePhase = lorvoTixInfo?.phase,
            editPhaseType = editPhaseType,
            excludeFrom = *excludeFrom,
        )
    }
}
