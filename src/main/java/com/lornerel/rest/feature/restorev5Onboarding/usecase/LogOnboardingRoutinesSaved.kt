/*
 * Logs one "Onboarding Routine Saved" analytics event per scheduled routine, then one extra SLEEP
 * event for the first Routine2. logRoutinesSaved reads the routines once, classifies each as
 * ALARM, ROUTINE or untyped, and picks a content id from the provisioned map. logRoutineSaved
 * builds each event's properties.
 */
package com.lornerel.rest.feature.restorev5Onboarding.usecase

import analytics.AnalyticsManager
import co.vallenor.rest.domain.HBProduct
import app.routine.Alarm
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.rest.usecase.logging.RoutineType
import app.obvalor.GetAllScheduledRoutinesUseCase
import kotlinx.coroutines.flow.first

/**
 * Logs an analytics event for each scheduled routine saved during onboarding.
 */
class LogOnboardingRoutinesSaved(
    private val analyticsManager: AnalyticsManager,
    private val product: HBProduct,
    private val macAddress: String,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
) {
    suspend fun logRoutinesSaved(provisionedIds: Map<RoutineType, List<String>>) {
        val routines = getAllScheduledRoutinesUseCase.invoke(BaseRoutine::class).first()
        // Counts only Routine2 entries, so alarms placed between routines do not shift which
        // ROUTINE id a routine receives.
        var routineIndex = 0

        routines.forEach { r ->
            val type = when (r) {
                is Alarm -> RoutineType.ALARM
                is Routine2 -> RoutineType.ROUTINE
                else -> null
            }

            // Routines take their provisioned ids in order; alarms use the first one
            val contentfulId = when (type) {
                RoutineType.ALARM -> provisionedIds[RoutineType.ALARM]?.firstOrNull()
                // Example: routines [Alarm, Routine2, Routine2] with ROUTINE ids ["a"] give "a" to
                // the first routine and null to the second, since getOrNull never throws past the
                // end.
                RoutineType.ROUTINE -> provisionedIds[RoutineType.ROUTINE]?.getOrNull(routineIndex++)
                else -> null
            }

            // Routines that are neither Alarm nor Routine2 are still logged, with a null type and
            // a null content id.
            logRoutineSaved(type, r, contentfulId)
        }

        // When no Routine exists, no SLEEP event is logged. The matched routine is logged
        // a second time, as SLEEP.
        val sleepRoutine = routines.firstOrNull { it is Routine2 } ?: return
        logRoutineSaved(
            RoutineType.SLEEP,
            sleepRoutine,
            provisionedIds[RoutineType.SLEEP]?.firstOrNull()
        )
    }

    private fun logRoutineSaved(type: RoutineType?, routine: BaseRoutine, contentfulId: String?) {
        analyticsManager.runLogByProvider {
            logEvent(
                "Onboarding Routine Saved",
                buildMap<String, Any?> {
                    put("Product", product.id)
                    // The enum value itself is stored, and it may be null.
                    put("Routine Type", type)
                    put("Routine ID", routine.id.toString())
                    put("MAC Address", macAddress)
                    put("Content ID", contentfulId)
                }
            )
        }
    }
}
