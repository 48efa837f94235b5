/*
 * Binds a product and device MAC address once, so callers can log routine saves by passing only
 * the routine and optional edit details to RoutineSavedLogger.
 */
package app.analytics

import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.domain.Product

class RoutineSavedLogger2(
    private val product: Product,
    private val macAddress: String,
    private val logRoutineSaved: RoutineSavedLogger,
) {
    suspend fun logRoutine(
        routine: BaseRoutine,
        routineAction: EditMode? = null,
        paramsChanged: List<String>? = null,
        editPhaseType: EditPhaseType? = null,
    ) = logRoutineSaved.saveRoutineLog(product, routine, macAddress, routineAction, paramsChanged, editPhaseType)
}
