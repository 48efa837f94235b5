/*
 * Adds a step built from a fetched sound content to the routine for that content's first edit
 * phase, then saves the routine. invoke wraps saveNewStep and turns timeouts and unexpected
 * failures into UpdateResult values, while failures for which isRealCancellation holds are thrown
 * again. saveNewStep loads the content and routine, shapes a default step with getUpdatedStep,
 * places it with insertStep and passes a copy of the routine to createOrReplace. The new step's
 * color, sound, duration, step type and position all follow from the content's first edit phase.
 */
package app.obvalor

import android.app.Application
import app.common.PlaybackDuration
import app.content.usecase.FetchSuperContent
import app.di4.StringRes
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine.BaseRoutine
import app.routine.KidRoutine
import app.routine.MorningRoutine
import app.routine.Routine2
import app.routine.Step2
import app.routine.StepType
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.LengthMode
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.stepType
import kotlinx.coroutines.TimeoutCancellationException

class CreateNewStepInRoutine(
    private val application: Application,
    private val fetchSuperContent: FetchSuperContent,
    private val getObvaLorByPhaseType: ObvaLorByPhase,
    private val getDefaultBedtimeZalteLio: GetDefaultBedtimeZalteLio,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
) {

    /**
     * Used only for the UNWIND and MORNING_ROUTINE phases; a SLEEP step always gets the fetched
     * color, whatever value is passed.
     */
    enum class StepColor {
        NO_COLOR,
        RECOMMENDED_COLOR
    }

    suspend operator fun invoke(
        soundContentId: ContentId,
        newStepColor: StepColor,
        allowStop: Boolean
    ): UpdateResult {

        return runCatching {
            try {
                return@runCatching saveNewStep(soundContentId, newStepColor, allowStop)
            } catch (_: TimeoutCancellationException) {
                return@runCatching UpdateResult.TIMEOUT
            }
        }.rethrowIfError()
            .onFailure { if (it.isRealCancellation()) throw it }
            .getOrElse {
                LoggerHolder.logError(it) { "Unexpected error type saving new step in routine" }
                UpdateResult.UNKNOWN_ERROR
            }
    }

    private suspend fun saveNewStep(
        soundContentId: ContentId,
        newStepColor: StepColor,
        allowStop: Boolean
    ): UpdateResult {
        val soundContent = fetchSuperContent.fetchContent(soundContentId, SoundContent2::class)
        // phaseType is null when the content is missing, and first() throws if editPhaseTypes is
        // empty.
        val phaseType = soundContent?.editPhaseTypes?.first()
        // The routine is looked up before the null check on the content, and the cast throws if
        // the routine is not Stepped.
        val routine = getObvaLorByPhaseType.getRoutineByPhaseType(phaseType) as BaseRoutine.Stepped
        val newStep: UpdateResult
        return if (soundContent != null) {
            val retrievedSteps = routine.steps
            val steps = retrievedSteps.toMutableList()
            val title = application.getString(StringRes.STEP_TITLE)
            val name = application.getString(StringRes.STEP_NAME)
            // The default step starts from localized name and title strings; getUpdatedStep then
            // replaces its color, sound, duration and type.
            val defaultStep = getDefaultBedtimeZalteLio(name, title)
            val updatedStep =
                getUpdatedStep(defaultStep, soundContent, phaseType, newStepColor)
            val updatedSteps =
                insertStep(steps, updatedStep, soundContent.editPhaseTypes.first())
            // The when covers Routine2, MorningRoutine and KidRoutine; each copy changes only the
            // step list.
            val updatedRoutine: BaseRoutine = when (routine) {
                is Routine2 -> routine.copy(steps = updatedSteps)
                is MorningRoutine -> routine.copy(steps = updatedSteps)
                is KidRoutine -> routine.copy(steps = updatedSteps)
            }
            // The save result is logged and returned as it is.
            newStep = createOrReplaceObvaLor.createOrReplace(
                updatedRoutine,
                allowStop,
                AppStateUpdate.AppStateUpdateFirst
            )
            LoggerHolder.log("Routine save result: $newStep")
            newStep
        } else {
            // Missing content ends here without saving anything.
            UpdateResult.UNKNOWN_ERROR
        }
    }

    /**
     * The color wrapper of the step is kept, and only its content is replaced. requireNotNull
     * throws IllegalArgumentException when the fetch returns null.
     */
    private suspend fun withFetchedColor(newStep: Step2) = run {
        // Fixed content id of the color fetched for the new step
        val color = requireNotNull(fetchSuperContent.fetchById(9998L, ColorItem::class))
        newStep.colorWithContent.copy(content = color)
    }

    private suspend fun getUpdatedStep(
        newStep: Step2,
        soundContent: SoundContent2,
        editPhaseType: EditPhaseType?,
        newStepColor: StepColor
    ): Step2 {
        // For example, UNWIND with RECOMMENDED_COLOR and a null recommendedColor keeps the default
        // color, while SLEEP always fetches the fixed color; other or null phases keep the
        // default.
        val updatedColor = when(editPhaseType) {
            EditPhaseType.SLEEP -> withFetchedColor(newStep)
            EditPhaseType.UNWIND, EditPhaseType.MORNING_ROUTINE -> when (newStepColor) {
                StepColor.NO_COLOR -> withFetchedColor(newStep)
                StepColor.RECOMMENDED_COLOR -> soundContent.recommendedColor?.let { color ->
                    newStep.colorWithContent.copy(content = color)
                } ?: newStep.colorWithContent
            }
            else -> newStep.colorWithContent

        }
        val updatedSound = newStep.soundWithContent.copy(content = soundContent)
        // SLEEP and UNWIND phases force their own step type; MORNING_ROUTINE and other phases keep
        // the type derived from the content.
        val updatedStepType = resolveStepType(soundContent.editPhaseTypes.first(), soundContent.stepType())
        // Only a fixed-length wind-down channel plays to the track's end; every other content
        // keeps the default step's duration.
        val updatedDuration = when (soundContent) {
            is SoundContent2.WindDownChannel -> when (soundContent.channelType) {
                LengthMode.FixedLength -> PlaybackDuration.TrackEndDuration
                LengthMode.ConfigurableLength -> newStep.duration
            }

            is SoundContent2.BasicSound,
            is SoundContent2.NoSound,
            is SoundContent2.WindDown,
            is SoundContent2.PrineRex2 -> newStep.duration
        }
        val updatedStep = newStep.copy(
            colorWithContent = updatedColor,
            soundWithContent = updatedSound,
            duration = updatedDuration,
            stepType = updatedStepType
        )
        return updatedStep
    }

    private fun resolveStepType(
        editPhaseType: EditPhaseType?,
        stepType: StepType
    ) : StepType {
        return when (editPhaseType) {
            EditPhaseType.MORNING_ROUTINE -> stepType
            EditPhaseType.SLEEP -> StepType.SLEEP
            EditPhaseType.UNWIND -> StepType.UNWIND
            else -> stepType
        }
    }

    /**
     * Returns a new list and never changes domainSteps. From saveNewStep, an UNWIND phase always
     * comes with an UNWIND step, because resolveStepType forced that type.
     */
    private fun insertStep(
        domainSteps: List<Step2>,
        newStep: Step2,
        phaseType: EditPhaseType?
    ): List<Step2> {
        var steps = domainSteps
        when (phaseType) {
            EditPhaseType.UNWIND -> {
                val unwindExists = domainSteps.any { it.stepType == StepType.UNWIND }
                val sleepPosition = domainSteps.indexOfFirst { it.stepType == StepType.SLEEP }
                // For example, [X, S(SLEEP)] with no unwind step becomes [new, X, S]. [U(UNWIND),
                // S] becomes [U, new, S]. [U] with no sleep step becomes [U, new].
                steps = when {
                    // If there are no other unwind steps, put it first
                    !unwindExists && newStep.stepType == StepType.UNWIND -> {
                        listOf(newStep) + domainSteps
                    }
                    // If there is a sleep step and the new step is not a sleep step, put it in front of it
                    sleepPosition != -1 && newStep.stepType != StepType.SLEEP -> {
                        domainSteps.subList(0, sleepPosition) + newStep + domainSteps.subList(
                            sleepPosition,
                            domainSteps.size
                        )
                    }
                    // Default is just end of list
                    else -> domainSteps + newStep
                }
            }

            EditPhaseType.SLEEP -> {
                LoggerHolder.logInfo { "EditPhaseType ${phaseType.name} Adding new Sleep Step to end of list" }
                steps = steps + newStep
            }

            EditPhaseType.MORNING_ROUTINE -> {
                LoggerHolder.logInfo { "EditPhaseType ${phaseType.name} Adding new Moment Step to end of list" }
                steps = steps + newStep
            }

            else -> {
                // An unsupported or null phase returns the list unchanged, so the routine is saved
                // without the new step.
                LoggerHolder.logError { "EditPhaseType ${phaseType?.name} not supported" }
            }
        }
        return steps
    }
}
