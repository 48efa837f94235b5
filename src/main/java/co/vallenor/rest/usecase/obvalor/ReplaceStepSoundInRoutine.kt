/*
 * Swaps the sound and/or colour of a single step inside a scheduled routine and saves the routine
 * again. Both contents are fetched by id first. The sound's first claimed usage picks the phase,
 * or UNWIND when only a colour is given. The first routine found for that phase is taken if it is
 * stepped, and the matching step is rebuilt. The routine is then copied in the form its concrete
 * type needs and passed to createOrReplaceObvaLor, whose result is returned. A missing stepped
 * routine or an unexpected error gives Skipped, and a timeout gives Failed.
 */
package co.vallenor.rest.usecase.obvalor

import app.routine.Step2
import co.vallenor.rest.domain.model.ChannelType
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.KidRoutine
import co.vallenor.rest.domain.model.data.MomentSteps
import app.routine.MorningRoutine
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.UnselectedSwappableRoutine
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.runCatchingException
import kotlinx.coroutines.TimeoutCancellationException
import app.common.PlaybackDuration
import logging.AppLogger

class ReplaceStepSoundInRoutine(
    private val fetchSuperContent: FetchSuperContent,
    private val getAllScheduledRoutinesByPhaseType: GetAllScheduledRoutinesByPhaseType,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
) {
    /**
     * Only steps whose id equals stepToReplaceId are rebuilt, and every other step passes through
     * unchanged. If no id matches, the result holds the same steps. A null colour or sound keeps
     * that step's existing setting.
     */
    private fun replaceSoundInSteps(
        steps: List<Step2>,
        stepToReplaceId: Long,
        replacementColor: ColorItem?,
        replacementSound: SoundContent2?,
    ): List<Step2> = steps.map { step ->
        if (step.id != stepToReplaceId) {
            return@map step
        }

        val replacementColorSetting = replacementColor?.let {
            step.alarmColor.copy(color = it)
        } ?: step.alarmColor

        // Only channel sounds decide the light duration; other sounds keep the step's current one.
        val replacementLightDuration = (replacementSound as? SoundContent2.Channel)?.let {
            // For example, a ConfigurableLength channel with duration d gives FiniteDuration(d),
            // while a FixedLength channel plays indefinitely.
            when (it.channelType) {
                ChannelType.FixedLength -> PlaybackDuration.IndefiniteDuration
                ChannelType.ConfigurableLength -> PlaybackDuration.FiniteDuration(it.duration)
            }
        } ?: step.lightDuration

        // The copy uses replacementSound directly, which is the same non-null value as it here.
        val replacementSoundSetting = replacementSound?.let {
            step.alarmSound.copy(sound = replacementSound)
        } ?: step.alarmSound

        step.copy(
            alarmColor = replacementColorSetting,
            alarmSound = replacementSoundSetting,
            lightDuration = replacementLightDuration,
        )
    }

    suspend operator fun invoke(
        stepIdToReplace: Long,
        withSoundContentId: ContentId?,
        colorContentId: ContentId?,
        allowStop: Boolean,
    ): RoutineResult {
        return runCatchingException {
            val sound = withSoundContentId?.let { fetchSuperContent.fetchContent(contentId = it, type = SoundContent2::class) }
            val color = colorContentId?.let { fetchSuperContent.fetchContent(contentId = it, type = ColorItem::class) }
            // UNWIND is used when there is a colour and either no sound or a sound with no claimed
            // usages. With neither content, the phase passed on is null.
            val contentPhase = sound?.claimedUsages()?.firstOrNull() ?: color?.let { EditPhaseType.UNWIND }

            val phaseRoutines = getAllScheduledRoutinesByPhaseType.getRoutinesByPhaseType(
                phaseType = contentPhase,
            )

            // Only the first routine of the phase is considered. If it is absent or not stepped,
            // nothing is saved and the result is Skipped.
            val phaseRoutine = phaseRoutines.firstOrNull() as? BaseRoutine.Stepped
                ?: return@runCatchingException RoutineResult.SkippedResult
            val phaseSteps = phaseRoutine.steps.toMutableList()

            val replacementSteps = replaceSoundInSteps(
                steps = phaseSteps,
                stepToReplaceId = stepIdToReplace,
                replacementColor = color,
                replacementSound = sound,
            )

            // Routine2 keeps its steps as MomentSteps, so the list is converted back with
            // MomentSteps.fromSteps. The other types take the list directly.
            val updatedRoutine: BaseRoutine = when (phaseRoutine) {
                is UnselectedSwappableRoutine -> phaseRoutine.copy(
                    steps = replacementSteps,
                )
                is Routine2 -> phaseRoutine.copy(
                    momentSteps = MomentSteps.fromSteps(replacementSteps),
                )
                is MorningRoutine -> phaseRoutine.copy(
                    steps = replacementSteps,
                )
                is KidRoutine -> phaseRoutine.copy(
                    steps = replacementSteps,
                )
            }

            // allowStop is forwarded as unsetDefault. The save result, after logging, is what this
            // use case returns on the normal path.
            createOrReplaceObvaLor.saveRoutine(
                routine = updatedRoutine,
                unsetDefault = allowStop,
                updateAppState = RoutineSaveMode.Default,
            ).also { result ->
                AppLogger.d("Routine save result: $result")
            }
        }.onFailure { t ->
            if (t.isCancellation) {
                // Failures for which isCancellation holds are rethrown here, so they never reach
                // the result mapping below.
                throw t
            }
        }.getOrElse { t ->
            when (t) {
                is TimeoutCancellationException -> RoutineResult.FailedResult
                else -> {
                    // Other errors are logged and reported as a skip rather than a failure.
                    AppLogger.w(t) { "Unexpected error type saving new step in routine" }
                    RoutineResult.SkippedResult
                }
            }
        }
    }
}
