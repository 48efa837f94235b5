package com.lornerel.rest.feature.restbabyOnboarding.usecase

import analytics.AnalyticsManager
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider
import app.routine.KidRoutine
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceRoutines
import app.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.util.extensions.isFatal
import app.flow.timeout.normalizeFailure
import kotlinx.coroutines.flow.first
import logging.AppLogger
import app.routine.Step2

/**
 * Each instance is bound to one product and one device MAC address, which go into the routine and
 * the analytics event.
 */
class ProvisionPickFavorite(
    private val analyticsManager: AnalyticsManager,
    private val createOrReplaceRoutines: CreateOrReplaceRoutines,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val product: HBProduct,
    private val macAddress: String,
) {
    /**
     * Provision picked favorite.
     *
     * @param selectedStep the step picked during onboarding, or null if none was picked
     * @return the result of saving the routines, or [RoutineResult.SkippedResult] if nothing was saved
     */
    suspend operator fun invoke(selectedStep: Step2?): RoutineResult {
        var savedResult: RoutineResult? = null
        return runCatching {
            // Nothing is saved and existing routines stay as they are when no step was picked, it
            // has no sound, or its light is off.
            if (selectedStep == null || selectedStep.sound.isNone() || selectedStep.light.isOff()) {
                return@runCatching RoutineResult.SkippedResult
            }

            // first() takes only the current list of kid routines and does not keep collecting.
            val routines = getAllScheduledRoutinesUseCase(KidRoutine::class).first()
            // Existing routines are deactivated and the picked step is added as a new flex routine.
            val toCreate = routines.map { it.copy(active = false) }.plus(
                KidRoutine(
                    -1L,
                    macAddress,
                    true,
                    "Kid Routine",
                    0,
                    true,
                    listOf(selectedStep),
                    true,
                    null,
                    KidRoutine.RoutineType.FLEX,
                )
            )
            val result = createOrReplaceRoutines(true, routines = *toCreate.toTypedArray())
            savedResult = result

            // first() on an empty list throws here. The catch below then logs no event and returns
            // the save result, since the save call has already run.
            val routine: KidRoutine =
                getAllScheduledRoutinesUseCase(KidRoutine::class).first().first()

            analyticsManager.runLogByProvider {
                logRoutineSaved(this, routine)
            }
            result
        }.normalizeFailure().getOrElse { e ->
            if (e.isFatal()) throw e
            AppLogger.e(e) { failureMessage() }

            savedResult ?: RoutineResult.SkippedResult
        }
    }

    /**
     * Log routine saved.
     *
     * @param provider the analytics provider to log to
     * @param routine the saved routine
     */
    private fun logRoutineSaved(provider: HBAnalyticsProvider, routine: KidRoutine) {
        provider.logEvent(
            "Onboarding Routine Saved",
            buildMap {
                put("Product", product.id)
                put("Routine Type", routine.routineType.name)
                put("Routine ID", routine.id.toString())
                put("MAC Address", macAddress)
            },
        )
    }

    private fun failureMessage() = "Failed to provision picked favorite"
}
