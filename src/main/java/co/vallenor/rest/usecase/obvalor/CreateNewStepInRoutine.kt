/*
 * Adds a new step to the first scheduled routine for a derived phase and saves the routine. invoke
 * loads the optional sound content, derives the phase from it or from the colour choice, and
 * builds a default step. getUpdatedStep sets the step's colour, sound, duration and step type, and
 * insertStep places it in the step list. The routine is then copied according to its subtype and
 * passed to saveRoutine. A timeout becomes TimedOutResult, cancellations are rethrown, and any
 * other failure is logged and returns SkippedResult.
 */
package co.vallenor.rest.usecase.obvalor

import android.app.Application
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
import co.vallenor.rest.domain.model.data.StepType
import co.vallenor.rest.domain.model.data.UnselectedSwappableRoutine
import co.vallenor.rest.domain.model.stepType
import co.vallenor.rest.usecase.R
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapResult
import kotlinx.coroutines.TimeoutCancellationException
import app.common.PlaybackDuration
import logging.AppLogger
import app.routine.Step2

class CreateNewStepInRoutine(
    private val application: Application,
    private val fetchSuperContent: FetchSuperContent,
    private val getAllScheduledRoutinesByPhaseType: GetAllScheduledRoutinesByPhaseType,
    private val getDefaultBedtimeZalteLio: GetDefaultBedtimeZalteLio,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
) {

    /**
     * allowStop is only forwarded to saveRoutine as shouldHavePreferredVolume. The result is
     * whatever saveRoutine returns, unless an error path replaces it.
     */
    suspend operator fun invoke(
        soundContentId: ContentId?,
        newStepColor: StepColor,
        allowStop: Boolean
    ): RoutineResult {
        return runCatching {
            try {
                val soundContent = soundContentId?.let {
                    fetchSuperContent.fetchContent(it, SoundContent2::class)
                }

                // The sound's first phase type wins. Without one, only ColorSelected falls back to
                // UNWIND. For example, a null soundContentId with NoColor gives a null phase, so
                // insertStep leaves the steps unchanged.
                val editPhaseType = soundContent?.phaseTypes?.firstOrNull() ?: when (newStepColor) {
                    is StepColor.ColorSelected -> EditPhaseType.UNWIND
                    else -> null
                }

                // An empty list makes firstOrNull return null, and the cast to a non-null type
                // then throws. That fails the runCatching block and leads to the failure branch
                // below.
                val selectedRoutine = getAllScheduledRoutinesByPhaseType
                        .getRoutinesByPhaseType(phaseType = editPhaseType)
                        .firstOrNull() as BaseRoutine.ContentfulRoutine

                // Fetched even when soundContent is present. If it is missing, requireNotNull
                // throws IllegalArgumentException and the whole call takes the failure path.
                val defaultSoundContent = requireNotNull(
                    fetchSuperContent.fetchContent(
                        SoundContent2.contentIdKey(),
                        SoundContent2::class,
                    )
                )
                val currentSteps = selectedRoutine.steps.toMutableList()

                val newStep = getDefaultBedtimeZalteLio.getDefaultStep(
                    newStepTitle = application.getString(R.string.new_step_title),
                    newStepSubtitle = application.getString(R.string.new_step_subtitle),
                ).let {
                    getUpdatedStep(
                        newStep = it,
                        soundContent = soundContent ?: defaultSoundContent,
                        editPhaseType = editPhaseType,
                        newStepColor = newStepColor
                    )
                }


                val newSteps =
                    insertStep(currentSteps, newStep, editPhaseType)

                // The steps are stored differently per subtype: as unwindSteps, wrapped through
                // MomentSteps.fromSteps, or as plain steps.
                val updatedSelectedRoutine = when (selectedRoutine) {
                    is UnselectedSwappableRoutine -> selectedRoutine.copy(
                        unwindSteps = newSteps,
                    )
                    is Routine2 -> selectedRoutine.copy(
                        momentSteps = MomentSteps.fromSteps(newSteps)
                    )
                    is MorningRoutine -> selectedRoutine.copy(
                        steps = newSteps
                    )
                    is KidRoutine -> selectedRoutine.copy(
                        steps = newSteps
                    )
                }

                // apply returns the save result itself, so logging does not change the block's
                // value.
                createOrReplaceObvaLor.saveRoutine(
                    routine = updatedSelectedRoutine,
                    shouldHavePreferredVolume = allowStop,
                    updateAppState = RoutineSaveMode.Default,
                ).apply {
                    AppLogger.logger.d("Routine save result: ${this}")
                }
            } catch (e: TimeoutCancellationException) {
                RoutineResult.TimedOutResult
            }
        }.unwrapResult()
            .onFailure { if (it.isCancellation()) throw it }
            .fold(
                onSuccess = { it },
                onFailure = {
                    AppLogger.logger.error(it) { "Unexpected error type saving new step in routine" }
                    RoutineResult.SkippedResult
                }
            )
    }

    /**
     * Only the UNWIND phase can place the step anywhere other than the end. Unsupported or null
     * phases return the list unchanged.
     */
    private fun insertStep(
        domainSteps: List<Step2>,
        newStep: Step2,
        phaseType: EditPhaseType?,
    ): List<Step2> = when (phaseType) {

        EditPhaseType.UNWIND -> {
            val hasExistingUnwindSteps = domainSteps.any { step ->
                step.stepType == StepType.UNWIND
            }
            val firstSleepStepIndex = domainSteps.indexOfFirst {  step ->
                step.stepType == StepType.SLEEP
            }

            when {
                // Within invoke, stepTypeForPhase makes the new step UNWIND here. For example,
                // [SLEEP a, SLEEP b] becomes [new, a, b].
                !hasExistingUnwindSteps && newStep.stepType == StepType.UNWIND -> {
                    // insert at the beginning when there are no wind down items
                    listOf(newStep) + domainSteps
                }
                // For example, [UNWIND u, SLEEP s] gives index 1 and becomes [u, new, s]. With no
                // SLEEP step, the step is appended.
                firstSleepStepIndex != -1 && newStep.stepType != StepType.SLEEP -> {
                    // non-sleep steps are inserted prior to the first sleep step
                    domainSteps.subList(0, firstSleepStepIndex) +
                            newStep +
                            domainSteps.subList(firstSleepStepIndex, domainSteps.size)
                }
                else -> domainSteps + newStep
            }
        }

        EditPhaseType.SLEEP -> {
            AppLogger.logger.info { sleepStepMessage(phaseType) }
            domainSteps + newStep
        }
        EditPhaseType.MORNING_ROUTINE -> {
            AppLogger.logger.info { momentStepMessage(phaseType) }
            domainSteps + newStep
        }
        // The routine is still saved, just without the new step.
        null, EditPhaseType.CUE, EditPhaseType.ALARM, EditPhaseType.KID -> {
            AppLogger.logger.error { unsupportedPhaseMessage(phaseType) }
            domainSteps
        }
    }

    private fun sleepStepMessage(type: EditPhaseType?) =
            "EditPhaseType ${type?.name} Adding new Sleep Step to end of list"

    private fun momentStepMessage(type: EditPhaseType?) =
            "EditPhaseType ${type?.name} Adding new Moment Step to end of list"

    private fun unsupportedPhaseMessage(type: EditPhaseType?) =
            "EditPhaseType ${type?.name} not supported"

    /**
     * UNWIND and SLEEP force their own step type. Every other phase keeps the sound content's
     * stepType.
     */
    private fun stepTypeForPhase(
        phaseType: EditPhaseType?,
        defaultStepType: StepType
    ): StepType = when (phaseType) {
        EditPhaseType.UNWIND -> StepType.UNWIND
        EditPhaseType.SLEEP -> StepType.SLEEP
        null,
        EditPhaseType.MORNING_ROUTINE,
        EditPhaseType.CUE,
        EditPhaseType.ALARM,
        EditPhaseType.KID -> defaultStepType
    }

    // Add color, sound, partial to default template
    private suspend fun getUpdatedStep(
        newStep: Step2,
        soundContent: SoundContent2,
        editPhaseType: EditPhaseType?,
        newStepColor: StepColor,
    ): Step2 {
        // Only UNWIND and MORNING_ROUTINE honour the caller's colour choice. SLEEP always uses the
        // fixed item 9998, and any other phase keeps the template's setting.
        val color = when (editPhaseType) {
            EditPhaseType.UNWIND, EditPhaseType.MORNING_ROUTINE -> when (newStepColor) {
                StepColor.RecommendedColor -> {
                    // Falls back to the template's colour setting when the sound has no
                    // colorContent.
                    soundContent.colorContent?.let {
                        newStep.alarmColorSetting.copy(colorContent = it)
                    } ?: newStep.alarmColorSetting
                }
                // Uses the same fixed id as the SLEEP branch. A missing item makes requireNotNull
                // throw, which fails the whole call.
                StepColor.NoColor -> {
                    newStep.alarmColorSetting.copy(
                        colorContent = requireNotNull(
                            fetchSuperContent.fetchById(
                                9998L,
                                ColorItem::class,
                            )
                        )
                    )
                }
                is StepColor.ColorSelected -> {
                    // The selected colour must exist. A null fetch throws and ends in
                    // SkippedResult.
                    newStep.alarmColorSetting.copy(
                        colorContent = requireNotNull(
                            fetchSuperContent.fetchContent<ColorItem>(
                                newStepColor.contentId,
                                ColorItem::class,
                            )
                        )
                    )
                }
            }
            // newStepColor is ignored here.
            EditPhaseType.SLEEP -> newStep.alarmColorSetting.copy(
                colorContent = requireNotNull(
                    fetchSuperContent.fetchById<ColorItem>(
                        9998L,
                        ColorItem::class,
                    )
                )
            )
            else -> newStep.alarmColorSetting

        }

        val selectedSolidSound = newStep.alarmSoundSetting.copy(
            soundContent = soundContent,
        )

        val newStepType = stepTypeForPhase(
            phaseType = editPhaseType,
            defaultStepType = soundContent.stepType,
        )

        // A FixedLength wind-down channel gets IndefiniteDuration. Every other sound keeps the
        // template's lightDuration.
        val updatedPartial = when (soundContent) {
            is SoundContent2.WindDownChannel -> when (soundContent.channelType) {
                ChannelType.FixedLength -> PlaybackDuration.IndefiniteDuration
                ChannelType.ConfigurableLength -> newStep.lightDuration
            }
            is SoundContent2.BasicSound,
            is SoundContent2.NoSound,
            is SoundContent2.WindDown,
            is SoundContent2.PrineRex2 -> newStep.lightDuration
        }

        return newStep.copy(
            alarmColorSetting = color,
            alarmSoundSetting = selectedSolidSound,
            lightDuration = updatedPartial,
            stepType = newStepType
        )
    }

    /**
     * Besides choosing the colour, ColorSelected also decides the phase in invoke when the sound
     * gives none.
     */
    sealed class StepColor {
        data class ColorSelected(val contentId: ContentId) : StepColor()

        data object NoColor : StepColor()

        data object RecommendedColor : StepColor()
    }
}
