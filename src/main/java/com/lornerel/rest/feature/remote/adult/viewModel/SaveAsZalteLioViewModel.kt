/*
 * Saves a sound or color from the content library into the user's scheduled routines, and reports
 * progress and prompts to the UI through four state flows. The public entry points fetch the
 * content's metadata through fetchSuperContent and read its first edit phase type. They then save
 * at once, publish a recommendation header, raise the dialog or a pending color, or hand the id
 * back through a caller's callback. Every save path sets Loading synchronously, then launches in
 * viewModelScope and ends in emitRoutineResult. The recommendation, dialog and pending-color flows
 * are only reset by the clear and hide methods and by the two handleReplaceCue methods.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.hasKidIA
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.playbackDuration
import co.vallenor.rest.domain.model.superContentId
import co.vallenor.rest.domain.model.toLong
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.Cue
import app.routine.MorningRoutine
import app.routine.Routine2
import co.vallenor.rest.domain.model.data.StepType
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.device.CheckIfKidsIASupportedUseCase
import app.obvalor.CreateNewStepInRoutine
import app.obvalor.CreateNewStepInRoutine.StepColor
import app.obvalor.CreateOrReplaceZalteLio
import app.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.GetAllScheduledRoutinesByPhaseType
import app.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.util.extensions.rethrowCancellation
import com.lornerel.rest.R
import com.lornerel.rest.feature.superContentLibrary.details.FeaturedListHeader
import app.common.PlaybackDuration
import duration.durationOf
import images.fromRes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import logging.AppLogger
import app.routine.StepColor2
import app.routine.StepSound2
import routinesettings.ZalteLio

/**
 * ViewModel responsible for orchestrating "Save as Routine Step" operations for routine workflow:
 * content save flow, and result
 *
 * @property product Product for which operation is being performed
 * @property getAllRoutines Use case for fetching routines
 * @property createNewStepInRoutine Use case for adding new step to routine
 * @property createOrReplaceZalteLio Use case for creating or replacing routine step
 * @property createOrReplaceObvaLor Use case for creating or replacing scheduled routine
 * @property fetchSuperContent Use case for fetching super content (sounds, colors, etc.)
 * @property getAllScheduledRoutinesByPhaseType Use case for fetching routines by phase type
 * @property checkIfKidsIASupported Use case for checking if product supports Kids IA
 */
internal class SaveAsZalteLioViewModel(
    private val product: HBProduct,
    private val getAllRoutines: GetAllScheduledRoutinesUseCase,
    private val createNewStepInRoutine: CreateNewStepInRoutine,
    private val createOrReplaceZalteLio: CreateOrReplaceZalteLio,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val fetchSuperContent: FetchSuperContent,
    private val getAllScheduledRoutinesByPhaseType: GetAllScheduledRoutinesByPhaseType,
    private val checkIfKidsIASupported: CheckIfKidsIASupportedUseCase
) : ViewModel() {

    /**
     * Represents the current state of save operations
     */
    sealed class ScreenState {
        /** Initial idle state, no operation in progress */
        object Idle : ScreenState()

        /** Operation in progress */
        object Loading : ScreenState()

        /** Save operation completed successfully */
        object Success : ScreenState()

        /** Save operation failed */
        object Failure : ScreenState()
    }

    /**
     * stateFlow is the same MutableStateFlow under the read-only type. Loading is assigned before
     * each launch, so a collector sees it before any result arrives.
     */
    private val state = MutableStateFlow<ScreenState>(ScreenState.Idle)
    val stateFlow: StateFlow<ScreenState> = state

    /**
     * A non-null value is the header built by updateRecommendation; a save path shows this instead
     * of saving when the sound has a paired color.
     */
    private val recommendationMutable = MutableStateFlow<FeaturedListHeader?>(null)
    val recommendation: StateFlow<FeaturedListHeader?> = recommendationMutable.asStateFlow()

    /**
     * Set to true only when a CUE sound can't be saved directly; hideDialog and
     * handleReplaceCueSound set it back to false.
     */
    private val dialogVisible = MutableStateFlow(false)
    val dialogVisibleFlow: StateFlow<Boolean> = dialogVisible.asStateFlow()

    /**
     * Holds a color chosen while CUE routines already exist, so the choice can wait for a
     * decision; handleReplaceCueLight and clearPendingColorId reset it.
     */
    private val pendingColorId = MutableStateFlow<ContentId?>(null)
    val pendingColorIdFlow: StateFlow<ContentId?> = pendingColorId.asStateFlow()

    /**
     * Reads only the first emission of the Routine2 list and looks for the routine whose phase
     * type is SLEEP. It is true only if that routine's steps include one with the given action; a
     * missing routine, null steps or no match give false. If the flow ends without emitting,
     * including after an error swallowed by the empty catch, the result is null. Callers compare
     * with == true, so null acts like false.
     */
    private suspend fun bedtimeRoutineContainsStepType(stepType: StepType): Boolean? {
        return getAllRoutines.getScheduledRoutines(Routine2::class)
            .catch { }
            .map { routines ->
                routines
                    .find { it.editPhaseType == EditPhaseType.SLEEP }
                    ?.steps?.any { it.stepAction == stepType } == true
            }.firstOrNull()
    }

    /**
     * Only SucceededResult becomes Success and CancelledResult returns to Idle. Every other
     * result, intermediate ones like StartedResult and InProgressResult included, is shown as
     * Failure.
     */
    private suspend fun emitRoutineResult(result: RoutineResult) {
        // Update UI based on routine result
        when (result) {
            RoutineResult.CancelledResult -> {
                state.emit(ScreenState.Idle)
            }

            RoutineResult.FailedResult,
            RoutineResult.IdleResult,
            RoutineResult.InProgressResult,
            RoutineResult.SkippedResult,
            RoutineResult.StartedResult,
            RoutineResult.TimedOutResult -> {
                state.emit(ScreenState.Failure)
            }

            is RoutineResult.SucceededResult -> {
                state.emit(ScreenState.Success)
            }
        }
    }

    /**
     * Takes the first routine of the first Cue emission and saves a copy with only colorSetting
     * replaced (duration 0.5); the sound and every other field are kept from the copied routine.
     */
    private fun saveColorAndReplaceCue(
        colorContent: ColorItem,
    ) {
        state.value = ScreenState.Loading
        viewModelScope.launch {
            getAllRoutines.getScheduledRoutines(Cue::class).firstOrNull()?.firstOrNull()
                ?.let { routine ->
                    val result = createOrReplaceObvaLor.saveRoutine(
                        scheduleToSave = routine.copy(
                            colorSetting = StepColor2(
                                colorContent = colorContent,
                                duration = durationOf(0.5f)
                            )
                        ),
                        modifySchedule = true
                    )
                    emitRoutineResult(result)
                }
        }
    }

    /**
     * Resolves newStepColor to a ColorItem or null, then saves the first cue routine with the new
     * sound at duration 0.35. The color is replaced at 0.5 only when one resolved; for NoColor,
     * newColor is null, so the elvis keeps routine.colorSetting unchanged. The cue routine is read
     * before the color is resolved, but its null check comes after.
     */
    private fun saveContentAndReplaceCue(
        soundContent: SoundContent2,
        newStepColor: StepColor
    ) {
        state.value = ScreenState.Loading
        viewModelScope.launch {
            val routine = getAllRoutines.getScheduledRoutines(Cue::class).firstOrNull()?.firstOrNull()
            val newColor = when (newStepColor) {
                is StepColor.ColorSelected -> {
                    // requireNotNull throws IllegalArgumentException if the color can't be
                    // fetched; the coroutine then ends with no result emitted.
                    requireNotNull(
                        fetchSuperContent.fetchContent(
                            newStepColor.contentId,
                            ColorItem::class
                        )
                    )
                }

                StepColor.NoColor -> {
                    null
                }

                StepColor.RecommendedColor -> {
                    // RecommendedColor only works for sounds that carry a recommendedColor;
                    // without one this throws the same way.
                    requireNotNull(soundContent.recommendedColor)
                }
            }
            routine?.let {
                val result = createOrReplaceObvaLor.saveRoutine(
                    scheduleToSave = routine.copy(
                        colorSetting = newColor?.let {
                            StepColor2(
                                colorContent = it,
                                duration = durationOf(0.5f)
                            )
                        } ?: routine.colorSetting,
                        soundSetting = StepSound2(
                            soundContentId = soundContent,
                            duration = durationOf(0.35f),
                        )
                    ),
                    modifySchedule = true
                )
                emitRoutineResult(result)
            }
            // Checked apart from the let above, so a missing cue routine ends in Failure without
            // any save.
            if (routine == null) {
                state.emit(ScreenState.Failure)
            }
        }
    }

    /**
     * Builds a new ZalteLio step from the sound and saves it into the first MorningRoutine at
     * order 0, overwriting a matching step. Unlike the cue path, every StepColor becomes a
     * concrete color here, so the step always gets an alarm color.
     */
    private fun saveContentAndReplaceMorningRoutine(
        soundContent: SoundContent2,
        newStepColor: StepColor
    ) {
        state.value = ScreenState.Loading
        viewModelScope.launch {

            val routine = getAllRoutines.getScheduledRoutines(MorningRoutine::class).firstOrNull()?.firstOrNull()
            val newColor = when (newStepColor) {
                is StepColor.ColorSelected -> {
                    requireNotNull(
                        fetchSuperContent.fetchContent(
                            newStepColor.contentId,
                            ColorItem::class
                        )
                    )
                }

                // NoColor is not left empty on this path: a fixed numeric id is fetched through
                // fetchContentById, and requireNotNull throws if it is absent.
                StepColor.NoColor -> {
                    requireNotNull(
                        fetchSuperContent.fetchContentById(
                            9998L,
                            ColorItem::class
                        )
                    )
                }

                StepColor.RecommendedColor -> {
                    requireNotNull(soundContent.recommendedColor)
                }
            }

            // With no morning routine, -1L is passed as the id. The step's light duration is the
            // sound's own playback duration, and its name and superContentId come from the sound.
            val result = createOrReplaceZalteLio.saveStep(
                obvaLorId = routine?.id ?: -1L,
                newStep = ZalteLio(
                    name = soundContent.name,
                    isPlaying = true,
                    alarmColorSetting = StepColor2(
                        colorContent = newColor,
                    ),
                    alarmSoundSetting = StepSound2(
                        soundContentId = soundContent,
                    ),
                    lightDuration = PlaybackDuration.FiniteDuration(
                        duration = soundContent.playbackDuration()
                    ),
                    superContentId = soundContent.superContentId()
                ),
                stepToReplaceOrder = 0,
                modifySchedule = true,
                overwriteMatchingScheduleStep = true,
            )
            emitRoutineResult(result)
        }
    }

    /**
     * Unlike the replace paths, this fetches nothing itself; the id and the unresolved StepColor
     * go straight to createNewStepInRoutine, and that use case picks the routine.
     */
    private fun saveContentAsZalteLio(
        soundContentId: ContentId,
        newStepColor: StepColor
    ) {
        state.value = ScreenState.Loading
        viewModelScope.launch {
            val result = createNewStepInRoutine.invoke(
                soundContentId = soundContentId,
                newStepColor = newStepColor,
                modifySchedule = true,
            )
            emitRoutineResult(result)
        }
    }

    /**
     * Used only for the error log in shouldSaveToRoutineDirectly; a null type shows as "null" in
     * the text.
     */
    private fun phaseTypeNotSupportedMessage(type: EditPhaseType?): String =
        "EditPhaseType ${type?.name} not supported"

    private fun routinesLoadErrorMessage(): String = "Error when loading routines"

    /**
     * Picks the strings by phase type and color kind, for example a ColorSeries with UNWIND gives
     * the sunset title and sunset pairing text, but recommendationVisible is false. The header is
     * only visible for MORNING_ROUTINE and CUE.
     */
    private fun updateRecommendation(
        recommendedColor: ColorItem,
        editPhaseType: EditPhaseType?
    ) {
        val isCueColorSeries = recommendedColor is ColorItem.ColorSeries
        val recommendation = FeaturedListHeader(
            title = StringSource.resource(
                when {
                    // CUE wins over the ColorSeries check, so a cue always gets the cue-light
                    // title.
                    editPhaseType == EditPhaseType.CUE -> R.string.include_recommended_cue_light
                    isCueColorSeries -> R.string.include_recommended_sunset
                    else -> R.string.include_recommended_light
                }
            ),
            subTitle = StringSource.literal(str = recommendedColor.title),
            recommendedImage = ImageSource.fromRes(recommendedColor.imageRes),
            recommendationText = StringSource.resource(
                when {
                    // The pairing text depends only on the color kind, not on the phase type.
                    isCueColorSeries -> R.string.recommended_sunset_pairing
                    else -> R.string.recommended_light_pairing
                }
            ),
            recommendationVisible = editPhaseType == EditPhaseType.MORNING_ROUTINE || editPhaseType == EditPhaseType.CUE
        )
        recommendationMutable.value = recommendation
    }

    /**
     * Resets the screen state to idle.
     */
    fun resetState() {
        state.value = ScreenState.Idle
    }

    /**
     * Replaces the light of the cue with the given color.
     *
     * @param colorId The ID of the color to save
     */
    fun handleReplaceCueLight(colorId: ContentId) {
        // The pending id is cleared before the fetch, so the prompt goes away even if the color
        // can't be fetched; in that case nothing is saved and state is not touched.
        pendingColorId.value = null
        viewModelScope.launch {
            fetchSuperContent.fetchContent(
                contentId = colorId,
                valueClass = ColorItem::class
            )?.let { colorContent ->
                saveColorAndReplaceCue(
                    colorContent = colorContent
                )
            }
        }
    }

    /**
     * Shows the recommended light pairing for the sound if there is one, otherwise replaces the sound of the cue.
     *
     * @param soundId The ID of the sound content to save
     */
    fun handleReplaceCueSound(soundId: ContentId) {
        // The dialog is hidden first, whatever the fetch returns. A pairing color is only looked
        // up when the content is a CueSound. When a color and a phase type are both found, the
        // recommendation is published and nothing is saved. If only the sound is found, it
        // replaces the cue sound with NoColor, which keeps the cue's current color. If the fetch
        // returns null, nothing happens.
        dialogVisible.value = false
        viewModelScope.launch {
            val updateMetadata = fetchSuperContent.fetchContent(
                contentId = soundId,
                valueClass = SoundContent2::class
            )
            val phaseType = updateMetadata?.editPhaseTypes?.firstOrNull()
            val colorContent = (updateMetadata as? SoundContent2.CueSound)?.pairing?.colorId
                ?.let { contentId ->
                    fetchSuperContent.fetchContent(
                        contentId = contentId,
                        valueClass = ColorItem::class
                    )
                }
            // updateRecommendation gets the sound's first phase type, which isn't checked to be
            // CUE here.
            if (colorContent != null && phaseType != null) {
                updateRecommendation(colorContent, phaseType)
            } else if (updateMetadata != null) {
                saveContentAndReplaceCue(
                    soundContent = updateMetadata,
                    newStepColor = StepColor.NoColor
                )
            }
        }
    }

    /**
     * Clears the recommendation.
     */
    fun clearRecommendation() {
        recommendationMutable.value = null
    }

    /**
     * Clears the pending color ID.
     */
    fun clearPendingColorId() {
        pendingColorId.value = null
    }

    /**
     * Hides the dialog.
     */
    fun hideDialog() {
        dialogVisible.value = false
    }

    /**
     * This goes through the use case, while the save paths read product.hasKidIA() directly.
     */
    fun isKidsIaSupported(): Boolean {
        return checkIfKidsIASupported.isSupported(product)
    }

    /**
     * Branches in order. When the product has KidIA and the bedtime routine has an UNWIND step,
     * the color is saved as a new step with no sound, whatever phaseType is. Otherwise, for CUE,
     * the color is parked in pendingColorId if CUE routines exist, or the edit form is opened if
     * not. Any other case goes to calvaLorScreenCallback. navigateToEditForm defaults to a no-op.
     */
    fun saveColorAsZalteLioOrCallback(
        colorId: ContentId,
        phaseType: EditPhaseType? = null,
        navigateToEditForm: (ContentId, EditPhaseType) -> Unit = { _, _ -> },
        calvaLorScreenCallback: (ContentId) -> Unit
    ) {
        viewModelScope.launch {
            val productHasKidIA = product.hasKidIA()
            if (
                productHasKidIA &&
                bedtimeRoutineContainsStepType(stepType = StepType.UNWIND) == true
            ) {
                // Loading is set only on this branch; the other branches leave state as it is.
                state.value = ScreenState.Loading
                // Bedtime routine contains an unwind step. Save the color as a new step in the routine
                val result = createNewStepInRoutine.invoke(
                    soundContentId = null,
                    newStepColor = StepColor.ColorSelected(colorId),
                    modifySchedule = true
                )
                emitRoutineResult(result)
            } else if (phaseType == EditPhaseType.CUE) {
                // Any routine of phase CUE counts; when the list is empty, the edit form is opened
                // to create one.
                val cueRoutinesExist = getAllScheduledRoutinesByPhaseType.getRoutinesByPhaseType(
                    editPhaseType = EditPhaseType.CUE
                ).isNotEmpty()
                if (cueRoutinesExist) {
                    pendingColorId.value = colorId
                } else {
                    navigateToEditForm(colorId, phaseType)
                }
            } else {
                calvaLorScreenCallback(colorId)
            }
        }
    }

    /**
     * Saves a sound as a routine step, replacing the cue or the morning routine step when [replaceStep] is set.
     */
    fun saveContentFromDialog(
        soundContentId: ContentId,
        newStepColor: StepColor,
        replaceStep: Boolean
    ) {
        // With replaceStep, the sound is fetched first, and requireNotNull throws if it is
        // missing. Only CUE and MORNING_ROUTINE sounds are saved; other phase types do nothing and
        // leave state unchanged. Without replaceStep, the id is passed on to saveContentAsZalteLio
        // with no fetch.
        if (replaceStep) {
            viewModelScope.launch {
                val soundContent = requireNotNull(
                    fetchSuperContent.fetchContent(
                        contentId = soundContentId,
                        valueClass = SoundContent2::class
                    )
                )
                when (soundContent.editPhaseTypes.firstOrNull()) {
                    EditPhaseType.CUE -> {
                        saveContentAndReplaceCue(
                            soundContent = soundContent,
                            newStepColor = newStepColor,
                        )
                    }

                    EditPhaseType.MORNING_ROUTINE -> {
                        saveContentAndReplaceMorningRoutine(
                            soundContent = soundContent,
                            newStepColor = newStepColor,
                        )
                    }

                    EditPhaseType.KID,
                    EditPhaseType.ALARM,
                    EditPhaseType.SLEEP,
                    EditPhaseType.UNWIND,
                    null -> {
                        // Other phase types are not replaced from this flow
                    }
                }
            }
        } else {
            saveContentAsZalteLio(
                soundContentId = soundContentId,
                newStepColor = newStepColor
            )
        }
    }

    /**
     * Saves a sound as a routine step.
     *
     * @param soundId The ID of the sound to be saved as a routine step.
     * @param calvaLorScreenCallback Callback to be invoked with the sound ID when the sound can't be saved directly.
     * @param navigateToEditForm Callback to be invoked to navigate to the edit form.
     */
    fun saveSoundAsZalteLioOrCallback(
        soundId: ContentId,
        calvaLorScreenCallback: (ContentId) -> Unit,
        navigateToEditForm: (ContentId) -> Unit,
    ) {
        // The sound is fetched here, and again by shouldSaveToRoutineDirectly using its Long id.
        // Here the pairing color is only read for a RoutineSound, unlike handleReplaceCueSound,
        // which reads it from a CueSound.
        viewModelScope.launch {
            val updateMetadata = fetchSuperContent.fetchContent(
                contentId = soundId,
                valueClass = SoundContent2::class
            )
            val phaseType = updateMetadata?.editPhaseTypes?.firstOrNull()
            val colorContent = (updateMetadata as? SoundContent2.RoutineSound)?.pairing?.colorId
                ?.let { contentId ->
                    fetchSuperContent.fetchContent(
                        contentId = contentId, valueClass = ColorItem::class
                    )
                }

            when {
                // For example, a CUE sound on a product with KidIA and no CUE routines takes this
                // branch and opens the edit form. If CUE routines exist it falls to the next
                // branch and shows the dialog. Without KidIA, CUE sounds show the dialog and all
                // others use the callback.
                shouldSaveToRoutineDirectly(soundContentId = soundId.toLong()) -> {
                    when (phaseType) {
                        EditPhaseType.ALARM,
                        EditPhaseType.CUE -> {
                            // phaseType is only non-null when updateMetadata was fetched, so the
                            // non-null assertion holds on the ALARM, CUE and MORNING_ROUTINE
                            // branches.
                            navigateToEditForm(updateMetadata!!.id)
                        }

                        EditPhaseType.MORNING_ROUTINE -> {
                            if (colorContent != null) {
                                updateRecommendation(colorContent, phaseType)
                            } else {
                                // NoColor on the morning path still stores the fixed fallback
                                // color fetched inside saveContentAndReplaceMorningRoutine.
                                saveContentAndReplaceMorningRoutine(
                                    soundContent = updateMetadata!!,
                                    newStepColor = StepColor.NoColor
                                )
                            }
                        }

                        // SLEEP sounds never show a recommendation; they are always added as a new
                        // step with no color.
                        EditPhaseType.SLEEP -> {
                            saveContentAsZalteLio(
                                soundContentId = soundId,
                                newStepColor = StepColor.NoColor
                            )
                        }

                        EditPhaseType.UNWIND -> {
                            if (colorContent != null) {
                                updateRecommendation(colorContent, phaseType)
                            } else {
                                saveContentAsZalteLio(
                                    soundContentId = soundId,
                                    newStepColor = StepColor.NoColor
                                )
                            }
                        }

                        // No state change and no callback happen here; the request ends with only
                        // a log entry.
                        EditPhaseType.KID, null -> {
                            AppLogger.logError(
                                message = { "EditPhaseType ${phaseType?.name} save directly not supported" }
                            )
                        }
                    }
                }

                phaseType == EditPhaseType.CUE -> {
                    dialogVisible.value = true
                }

                else -> {
                    calvaLorScreenCallback(soundId)
                }
            }
        }
    }

    /**
     * Whether a content piece should be saved directly as a routine step or whether the user needs to be prompted to make replacement
     * selections rather than save directly.
     */
    suspend fun shouldSaveToRoutineDirectly(soundContentId: Long): Boolean {
        // Without KidIA the answer is always false, so no routines are read. With it, CUE and
        // ALARM are direct only when no routine of that phase exists. UNWIND and SLEEP are direct
        // only when the bedtime routine already has that step type. MORNING_ROUTINE is direct only
        // when the morning routines have no steps at all. KID or an unfetched sound logs and gives
        // false.
        if (!product.hasKidIA()) {
            return false
        }
        val soundContent =
            fetchSuperContent.fetchContentById(soundContentId, SoundContent2::class)
        val phaseType = soundContent?.editPhaseTypes?.firstOrNull()
        // runCatching on its own also captures CancellationException, so rethrowCancellation sits
        // before the logging step. Any other failure is logged and getOrNull gives null, which the
        // final == true turns into false.
        return runCatching {
            val supportedInRoutineEditor = when (phaseType) {
                EditPhaseType.CUE -> {
                    getAllScheduledRoutinesByPhaseType.getRoutinesByPhaseType(
                        editPhaseType = EditPhaseType.CUE
                    ).isEmpty()
                }

                EditPhaseType.UNWIND -> {
                    bedtimeRoutineContainsStepType(StepType.UNWIND)
                }

                EditPhaseType.SLEEP -> {
                    bedtimeRoutineContainsStepType(StepType.SLEEP)
                }

                EditPhaseType.MORNING_ROUTINE -> {
                    getAllRoutines.getScheduledRoutines(
                        MorningRoutine::class
                    ).catch { }.map {
                        // Null steps count as empty, so routines with steps null and [] flatten to
                        // [] and give true; having no morning routine at all also gives true. If
                        // the flow emits nothing, the ?.isEmpty is null and the answer is false.
                        it.flatMap {
                            it.steps ?: emptyList()
                        }
                    }.firstOrNull()?.isEmpty()
                }

                EditPhaseType.ALARM -> {
                    getAllScheduledRoutinesByPhaseType.getRoutinesByPhaseType(
                        editPhaseType = EditPhaseType.ALARM
                    ).isEmpty()
                }

                // Returning null rather than throwing keeps this case out of onFailure, so it is
                // logged once with the phase-type message.
                EditPhaseType.KID, null -> {
                    AppLogger.logError(
                        message = { phaseTypeNotSupportedMessage(type = phaseType) }
                    )
                    null
                }
            }
            supportedInRoutineEditor
        }
            .rethrowCancellation()
            .onFailure {
                // Failures are logged and treated as not saving directly
                AppLogger.logError(
                    throwable = it,
                    message = { routinesLoadErrorMessage() }
                )
            }
            .getOrNull() == true
    }
}
