/*
 * Swaps the sound of one step in a stepped routine and saves the result. invoke fetches the sound
 * content by id, uses its first edit phase type to look up the routine, rebuilds that routine's
 * steps through replaceStepSound and passes the copy to createOrReplace, whose result it returns.
 * Missing content or a routine that is not stepped yields UNKNOWN_ERROR. Failures other than real
 * cancellations become TIMEOUT or UNKNOWN_ERROR, and real cancellations are rethrown.
 */
package app.obvalor

import app.common.PlaybackDuration
import app.content.usecase.FetchSuperContent
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine.BaseRoutine
import app.routine.KidRoutine
import app.routine.MorningRoutine
import app.routine.Routine2
import app.routine.Step2
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.LengthMode
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.TimeoutCancellationException

class ReplaceStepSoundInRoutine(
    private val fetchSuperContent: FetchSuperContent,
    private val getObvaLorByPhaseType: ObvaLorByPhase,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor
) {
    /**
     * Returns a new list in which every step whose id equals stepIdToReplace gets the new sound,
     * and possibly a new color and duration. Other steps pass through as the same objects, and if
     * no id matches the result equals the input.
     */
    internal fun replaceStepSound(
        existingSteps: List<Step2>,
        stepIdToReplace: Long,
        userConfirmedIncludeColor: Boolean,
        soundContent: SoundContent2
    ): List<Step2> {
        return existingSteps.map { step ->
            if (step.id == stepIdToReplace) {

                val recommendedColor = soundContent.recommendedColor
                // The color changes only when the user agreed and the content recommends one;
                // otherwise the step keeps its current color.
                val colorWithContent = if (userConfirmedIncludeColor && recommendedColor != null) {
                    step.colorWithContent.copy(
                        content = recommendedColor
                    )
                } else {
                    step.colorWithContent
                }

                // Only wind-down channels reset the duration. Fixed length plays to the track end,
                // and configurable length uses the recommended value, so a recommended 600 seconds
                // becomes FiniteDuration(600). Any other content keeps the step's duration.
                val stepDuration = when (soundContent) {
                    is SoundContent2.WindDownChannel -> {
                        when (soundContent.channelType) {
                            LengthMode.FixedLength -> PlaybackDuration.TrackEndDuration
                            LengthMode.ConfigurableLength -> PlaybackDuration.FiniteDuration(soundContent.recommendedDurationSecs)
                        }
                    }
                    else -> step.duration
                }

                step.copy(
                    colorWithContent = colorWithContent,
                    soundWithContent = step.soundWithContent.copy(
                        content = soundContent
                    ),
                    duration = stepDuration
                )
            } else {
                step
            }
        }
    }

    suspend operator fun invoke(
        stepIdToReplace: Long,
        withSoundContentId: ContentId,
        userConfirmedIncludeColor: Boolean,
        allowStop: Boolean
    ): UpdateResult {
        val updateResult = runCatching {
            val fetchSoundContentResult: SoundContent2? =
                fetchSuperContent.fetchContent(withSoundContentId, SoundContent2::class)
            // An empty editPhaseTypes list makes first() throw, and runCatching captures that
            // failure; a null list passes a null phase type to the lookup.
            val phaseType = fetchSoundContentResult?.editPhaseTypes?.first()

            val routine =
                getObvaLorByPhaseType.getRoutineByPhaseType(phaseType) as? BaseRoutine.Stepped

            if (routine != null && fetchSoundContentResult != null) {
                val existingSteps = routine.steps.toMutableList()
                // Each subtype is copied in its own branch so the saved routine keeps its concrete
                // type.
                val visibleRoutineWithUpdatedStep = when (routine) {
                    is Routine2 -> routine.copy(
                        steps = replaceStepSound(
                            existingSteps,
                            stepIdToReplace,
                            userConfirmedIncludeColor,
                            fetchSoundContentResult
                        )
                    )
                    is MorningRoutine -> routine.copy(
                        steps = replaceStepSound(
                            existingSteps,
                            stepIdToReplace,
                            userConfirmedIncludeColor,
                            fetchSoundContentResult
                        )
                    )
                    is KidRoutine -> routine.copy(
                        steps = replaceStepSound(
                            existingSteps,
                            stepIdToReplace,
                            userConfirmedIncludeColor,
                            fetchSoundContentResult
                        )
                    )
                }
                val replaceAppStateRoutine = createOrReplaceObvaLor.createOrReplace(
                    visibleRoutineWithUpdatedStep,
                    allowStop,
                    AppStateUpdate.AppStateUpdateFirst
                )
                LoggerHolder.log("Routine save result: $replaceAppStateRoutine")
                replaceAppStateRoutine
            } else {
                UpdateResult.UNKNOWN_ERROR
            }
        }.rethrowIfError()

        // Real cancellations propagate; timeouts and other failures map to a result
        updateResult.exceptionOrNull()?.takeUnless { it.isRealCancellation() }?.let {
            // This return exits invoke itself, so getOrThrow below runs only on success or on a
            // real cancellation, which it rethrows.
            return when (it) {
                is TimeoutCancellationException -> UpdateResult.TIMEOUT
                else -> {
                    LoggerHolder.logDebug(it, message = UnexpectedSaveErrorMessage)
                    UpdateResult.UNKNOWN_ERROR
                }
            }
        }

        return updateResult.getOrThrow()
    }
}
