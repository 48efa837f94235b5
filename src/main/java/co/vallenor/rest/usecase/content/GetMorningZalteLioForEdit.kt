/*
 * Builds the editable form of one morning routine step: either a fresh default step or a step read
 * from a stored routine. getStepForEdit picks the path. The existing-step path loads the routine
 * once through getObvaLorById and maps the step at stepIndex into RoutineDefaults. The default
 * path reads the repository's default step and swaps in a localized title. A missing routine or
 * step, or a failure reported by the wrapped result on the default path, is logged and yields
 * null.
 */
package co.vallenor.rest.usecase.content

import android.content.Context
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.MorningRoutine
import co.vallenor.rest.domain.repository.DefaultStepRepository
import co.vallenor.rest.usecase.OnboardingStrings
import co.vallenor.rest.usecase.obvalor.GetObvaLorById
import co.vallenor.util.extensions.unwrapResult
import kotlinx.coroutines.flow.firstOrNull
import logging.AppLogger
import routine.RoutineDefaults

class GetMorningZalteLioForEdit(
    private val appContext: Context,
    private val getObvaLorById: GetObvaLorById,
    private val defaultStepRepository: DefaultStepRepository,
) {
    suspend fun getStepForEdit(
        createStep: Boolean,
        stepIndex: Int,
        routineId: Long,
    ): RoutineDefaults? {
        // When createStep is true, stepIndex and routineId are ignored.
        return if (createStep) {
            getDefaultStep()
        } else {
            getExistingStep(stepIndex, routineId)
        }
    }

    private suspend fun getExistingStep(stepIndex: Int, routineId: Long): RoutineDefaults? {
        // firstOrNull takes only the first emission, so later changes to the routine are not seen,
        // and an empty flow counts as a missing routine.
        val step: MorningRoutine? = getObvaLorById(
            routineId,
            MorningRoutine::class,
        ).firstOrNull()

        if (step == null) {
            AppLogger.e(
                properties = mapOf(
                    "routineId" to routineId
                )
            ) {
                "Failed to load routine"
            }
            return null
        }

        // getOrNull turns an out-of-range index into null rather than throwing, for example index
        // 5 on a three-step list. hasColor and hasSound are true for any value other than the None
        // variant.
        val zalteLio: RoutineDefaults? = step.steps
            .getOrNull(stepIndex)
            ?.let { ZalteLio ->
                RoutineDefaults(
                    stepId = ZalteLio.id,
                    title = ZalteLio.title,
                    subtitle = ZalteLio.subtitle,
                    icon = ZalteLio.icon,
                    isActive = ZalteLio.enabled,
                    hasColor = ZalteLio.color !is ColorItem.None,
                    hasSound = ZalteLio.sound !is SoundContent2.None,
                )
            }
        if (zalteLio == null) {
            // A new IllegalStateException is logged only to record the index and id. The caller
            // still receives null.
            AppLogger.e(IllegalStateException()) {
                "Failed to load step index {$stepIndex} from routineId {$routineId}"
            }
        }
        return zalteLio
    }

    private suspend fun getDefaultStep(): RoutineDefaults? {
        return runCatching {
            // If the repository returns null, copy is skipped and null is returned without any log
            // entry.
            defaultStepRepository.getDefaultStep()
                ?.copy(
                    title = appContext.getString(OnboardingStrings.DEFAULT_STEP_TITLE),
                )
        }
            .unwrapResult()
            .onFailure { error ->
                AppLogger.e(error) {
                    "Error occurred creating default step"
                }
            }.getOrNull()
    }
}
