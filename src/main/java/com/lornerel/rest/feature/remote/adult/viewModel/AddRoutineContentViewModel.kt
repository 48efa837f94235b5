/*
 * Drives a screen that places one piece of loaded content, either a sound or a color, into the
 * user's scheduled routines: it can add or replace a step, or apply the content to a sunrise
 * alarm. At construction it loads the content by id and works out the phase type. It then fetches
 * the scheduled routines for that phase and publishes a step list, an alarm list or an error into
 * mutableUiState, which uiState merges with one-shot navigation events. Taps go through
 * onStepIdSelected, which either shows the recommended-color dialog or calls saveStepFromDialog
 * directly. The create and replace use cases report their progress through saveStatus. A cancelled
 * save becomes RequiresStopping, which carries the original action and color choice so the same
 * save can be issued again with allowStop. The routine, selectedContent and recommendedColor
 * fields are filled by loading and then read by every later save.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.Alarm
import app.routine.Cue
import app.routine.KidRoutine
import app.routine.MorningRoutine
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.UnselectedSwappableRoutine
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.logging.LogPageViewed
import co.vallenor.rest.usecase.logging.PageType
import app.obvalor.CreateNewStepInRoutine
import app.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.GetAllScheduledRoutinesByPhaseType
import app.obvalor.ReplaceStepSoundInRoutine
import co.vallenor.rest.usecase.obvalor.RoutineSaveMode
import co.vallenor.rest.usecase.obvalor.RoutineResult
import com.lornerel.rest.R
import com.lornerel.rest.composables.ActionButtonConfig
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.edit.configs.RoutineField
import com.lornerel.rest.feature.remote.adult.composables.addRoutineContent.AddRoutineContentNavigation
import com.lornerel.rest.feature.remote.adult.composables.addRoutineContent.AddRoutineContentUiState
import com.lornerel.rest.feature.remote.adult.composables.addRoutineContent.DialogAction
import com.lornerel.rest.feature.remote.adult.composables.addRoutineContent.RecommendedColorDialog
import com.lornerel.rest.feature.remote.adult.composables.addRoutineContent.RoutineListItems
import counts.StepCounts
import durations.DurationText
import formatting.formatDuration
import formatting.startTimeText
import images.fromImage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import lists.RoutineFields
import logging.Logger2
import app.ui5.ConsumableEvent
import routinedata.AlarmColorSetting
import routinedata.AlarmSoundSetting
import app.routine.Step2
import weekdays.daysOfWeekText

/**
 * contentId names the content to place. editPhaseType matters only when that content turns out to
 * be a color, as the fallback in resolvePhaseType. macAddress and product are used only for
 * page-view logging.
 */
@Suppress("LongParameterList", "TooManyFunctions")
class AddRoutineContentViewModel(
    private val macAddress: String,
    private val product: HBProduct,
    private val app: Application,
    private val contentId: ContentId,
    private val editPhaseType: EditPhaseType?,
    private val fetchSuperContent: FetchSuperContent,
    private val createNewStepInRoutine: CreateNewStepInRoutine,
    private val replaceStepSoundInRoutine: ReplaceStepSoundInRoutine,
    private val logPageViewed: LogPageViewed,
    private val getAllScheduledRoutinesByPhaseType: GetAllScheduledRoutinesByPhaseType,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor
) : ViewModel() {

    /**
     * The loaded sound content. Its phaseTypes decide the phase, and its contentId is the sound
     * written by every save. A load sets at most one of this field and selectedContent, because
     * the fetch result matches exactly one branch.
     */
    private var routine: SoundContent2? = null
    /**
     * The loaded color when contentId names a color rather than a sound. When set, it takes
     * priority over any recommended color in both create and replace saves.
     */
    private var selectedContent: ColorItem? = null
    /**
     * The color that the loaded sound recommends, fetched by a second request. It stays null for
     * colors, for sounds without a recommendation, and when that fetch returns null. For morning
     * and unwind steps, a non-null value makes taps show the dialog instead of saving at once.
     */
    private var recommendedColor: ColorItem? = null

    /**
     * Holds at most one pending navigation. The ConsumableEvent's callback sets it back to null,
     * so uiState stops carrying the event once it is consumed.
     */
    private val navigationEvents: MutableStateFlow<ConsumableEvent<AddRoutineContentNavigation>?> =
        MutableStateFlow(null)
    /**
     * Screen content without navigation. The show and error functions replace it whole rather than
     * copying it, so nothing from an earlier state survives.
     */
    private val mutableUiState: MutableStateFlow<AddRoutineContentUiState> = MutableStateFlow(
        value = AddRoutineContentUiState()
    )

    /**
     * A UI state representation of this screen.
     */
    val uiState: StateFlow<AddRoutineContentUiState> = combine(
        navigationEvents,
        mutableUiState
    ) { event, state ->
        state.copy(
            navigationEvent = event
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = AddRoutineContentUiState()
    )

    /**
     * Statuses of saving a step.
     */
    sealed class SaveStatus {
        data object None : SaveStatus()
        data object Saving : SaveStatus()
        data object Success : SaveStatus()
        data object OverlappingStepsError : SaveStatus()
        // Keeps the action and the user's color choice from the attempt that was cancelled, so the
        // same save can be repeated through saveStepFromDialog with a different allowStop.
        data class RequiresStopping(
            val dialogActionType: DialogAction,
            val userConfirmedIncludeColor: Boolean
        ) : SaveStatus()
    }

    /**
     * Set to Saving synchronously before each save coroutine starts, so observers see progress at
     * once. It stays on the final result until resetSaveStatus puts it back to None.
     */
    private val saveStatus: MutableStateFlow<SaveStatus> = MutableStateFlow(SaveStatus.None)
    val saveStatusFlow: StateFlow<SaveStatus> = saveStatus

    /**
     * Non-null while the recommended-color prompt should be visible. replaceStep clears it before
     * saving, and the UI can clear it through clearRecommendedColorDialog.
     */
    private val mutableRecommendedColorDialog = MutableStateFlow<RecommendedColorDialog?>(null)
    val recommendedColorDialog: StateFlow<RecommendedColorDialog?> = mutableRecommendedColorDialog.asStateFlow()

    /**
     * Loading starts as soon as the view model is constructed. reload repeats the same path.
     */
    init {
        loadRoutine()
    }

    /**
     * Shared by every create path. allowStop is passed through unchanged, and the dialog action
     * and color flag are used only to build RequiresStopping if the use case reports cancellation.
     */
    private fun addNewStep(
        soundContentId: ContentId?,
        newStepColor: CreateNewStepInRoutine.StepColor,
        dialogActionType: DialogAction,
        userConfirmedIncludeColor: Boolean,
        allowStop: Boolean
    ) {
        saveStatus.value = SaveStatus.Saving
        viewModelScope.launch {
            val result = createNewStepInRoutine(
                soundContentId = soundContentId,
                newStepColor = newStepColor,
                allowStop = allowStop
            )
            // Maps the result as follows: cancelled asks to stop, in progress means overlapping
            // steps, and success means Success. Any other result resets the status to None, which
            // observers cannot tell apart from idle.
            val nextStatus = when (result) {
                RoutineResult.CancelledResult ->
                    SaveStatus.RequiresStopping(
                        dialogActionType, userConfirmedIncludeColor
                    )

                RoutineResult.InProgressResult ->
                    SaveStatus.OverlappingStepsError

                is RoutineResult.SucceededResult -> SaveStatus.Success
                else -> SaveStatus.None
            }
            saveStatus.emit(nextStatus)
        }
    }

    // The loaded sound's first phase wins; a color alone defaults to the given phase or unwind.
    private fun resolvePhaseType(): EditPhaseType? {
        // Example: a color loaded with a null editPhaseType resolves to UNWIND. With nothing
        // loaded, or with a sound whose phaseTypes is empty, the result is null, because
        // selectedContent is null in both cases, and loadRoutine shows that as an error.
        val fallback = if (selectedContent != null) editPhaseType ?: EditPhaseType.UNWIND else null
        return routine?.phaseTypes?.firstOrNull() ?: fallback
    }

    private fun createAddStepButton(editPhaseType: EditPhaseType?, numberOfSteps: Int?): ActionButtonConfig? {
        // No add button once there are 5 steps.
        if (StepCounts.count(numberOfSteps) >= 5) {
            return null
        }

        // Only the UNWIND, MORNING_ROUTINE, SLEEP and ALARM phases get button text. CUE, KID and
        // null produce no text, so no button is returned for them.
        val buttonTextSource = when (editPhaseType) {
            EditPhaseType.UNWIND -> StringSource.resource(R.string.add_a_new_unwind_step)
            EditPhaseType.MORNING_ROUTINE -> StringSource.resource(R.string.add_a_new_morning_step)
            EditPhaseType.SLEEP -> StringSource.resource(R.string.add_a_new_sleep_step)
            EditPhaseType.ALARM -> StringSource.resource(R.string.add_a_new_alarm)
            EditPhaseType.CUE -> null
            EditPhaseType.KID -> null
            null -> null
        }
        return if (buttonTextSource != null) {
            // The click handler captures the phase given to this function, not a freshly resolved
            // one.
            ActionButtonConfig(
                text = buttonTextSource,
                type = Cloud9ButtonOptions.Type.Primary
            ) { onAddButtonClicked(editPhaseType) }
        } else {
            null
        }
    }

    /**
     * For the three step phases, a null step id means "create a new step". ALARM opens the
     * add-alarm flow instead. The remaining phases do nothing, and createAddStepButton never gives
     * them a button anyway.
     */
    private fun onAddButtonClicked(editPhaseType: EditPhaseType?) {
        when (editPhaseType) {
            EditPhaseType.CUE -> Unit
            EditPhaseType.KID -> Unit
            EditPhaseType.SLEEP -> onStepIdSelected(stepId = null)
            EditPhaseType.UNWIND -> onStepIdSelected(stepId = null)
            EditPhaseType.MORNING_ROUTINE -> onStepIdSelected(stepId = null)
            EditPhaseType.ALARM -> navigateToAddAlarm()
            null -> Unit
        }
    }

    /**
     * Uses the same step-count threshold as createAddStepButton, so the "replace or add" wording
     * appears exactly when the add button can. The alarm title ignores the count and inserts the
     * loaded sound's name, which may be absent.
     */
    private fun buildChooseStepTitle(
        editPhaseType: EditPhaseType?,
        numberOfSteps: Int? = null,
        routineName: String? = null
    ): StringSource {
        return when (editPhaseType) {
            EditPhaseType.ALARM -> StringSource.resource(
                R.string.do_you_want_to_add_to_existing_sunrise_alarm,
                StringSource.optional(routineName)
            )

            EditPhaseType.CUE,
            EditPhaseType.KID,
            EditPhaseType.SLEEP,
            EditPhaseType.UNWIND,
            EditPhaseType.MORNING_ROUTINE,
            null ->
                if (StepCounts.count(numberOfSteps) >= 5) {
                    StringSource.resource(R.string.choose_a_step_to_replace)
                } else {
                    StringSource.resource(R.string.choose_a_step_to_replace_or_add)
                }
        }
    }

    /**
     * Chooses the screen heading by phase. CUE, KID, SLEEP and null all share the generic wording.
     */
    private fun buildCalvaLorTitle(editPhaseType: EditPhaseType?): StringSource = when (editPhaseType) {
        EditPhaseType.CUE -> StringSource.resource(R.string.add_to_routine)
        EditPhaseType.KID -> StringSource.resource(R.string.add_to_routine)
        EditPhaseType.SLEEP -> StringSource.resource(R.string.add_to_routine)
        EditPhaseType.UNWIND -> StringSource.resource(R.string.add_to_unwind)
        EditPhaseType.MORNING_ROUTINE -> StringSource.resource(R.string.add_to_morning_moment)
        EditPhaseType.ALARM -> StringSource.resource(R.string.add_to_sunrise_alarm)
        null -> StringSource.resource(R.string.add_to_routine)
    }

    /**
     * Both title and duration are filled into the chosen string. Only UNWIND and MORNING_ROUTINE
     * have their own wording.
     */
    private fun buildCalvaLorHelper(
        editPhaseType: EditPhaseType?,
        title: String?,
        duration: String
    ): StringSource {
        return when (editPhaseType) {
            EditPhaseType.ALARM,
            EditPhaseType.CUE,
            EditPhaseType.KID,
            EditPhaseType.SLEEP,
            null ->
                StringSource.resource(
                    R.string.add_to_routine_helper,
                    title, duration
                )

            EditPhaseType.UNWIND ->
                StringSource.resource(
                    R.string.add_to_unwind_helper,
                    title, duration
                )

            EditPhaseType.MORNING_ROUTINE -> StringSource.resource(R.string.add_to_wake_helper, title, duration)
        }
    }

    /**
     * Used only for ALARM. Because numberOfSteps is null here, the button and title come from the
     * phase alone and the helper line is left out.
     */
    private fun showRoutineList(
        editPhaseType: EditPhaseType?,
        routines: List<BaseRoutine>
    ) {
        val calvaLorTitle = buildCalvaLorTitle(editPhaseType)
        val chooseStepTitle: StringSource = buildChooseStepTitle(
            editPhaseType = editPhaseType,
            routineName = routine?.name
        )
        val addStepButton = createAddStepButton(editPhaseType, numberOfSteps = null)
        // Only Alarm entries become rows. Every other routine kind is dropped.
        val items = routines.toRoutineItems()

        mutableUiState.value = AddRoutineContentUiState(
            isLoading = false,
            isError = false,
            calvaLorTitle = calvaLorTitle,
            chooseStepTitle = chooseStepTitle,
            addStepAction = addStepButton,
            calvaLorHelper = null,
            items = items
        )
    }

    /**
     * Used for the SLEEP, UNWIND and MORNING_ROUTINE phases. The count that sets the title and
     * button is the size of the filtered list, not the number of steps in the whole routine.
     */
    private fun showStepList(
        editPhaseType: EditPhaseType?,
        routines: List<BaseRoutine>
    ) {
        // Only the first stepped routine in the list is considered, and only its steps whose type
        // matches the phase are kept. With no stepped routine, or a null phase, the list is empty.
        val steps = routines.filterIsInstance<BaseRoutine.Stepped>().firstOrNull()?.steps
            ?.filter { step -> editPhaseType != null && StepPhases.matches(editPhaseType, step.stepType) }
            ?: emptyList()

        val calvaLorTitle = buildCalvaLorTitle(editPhaseType)
        val chooseStepTitle: StringSource = buildChooseStepTitle(editPhaseType, steps.size)
        val addStepButton = createAddStepButton(editPhaseType, numberOfSteps = steps.size)

        val stepItems = steps.map { step -> step.toStepItem() }
        // Present only when the loaded sound is a WindDownChannel. For other sounds and for
        // colors, the helper line stays null.
        val calvaLorHelper = (routine as? SoundContent2.WindDownChannel)?.let { content ->
            buildCalvaLorHelper(
                editPhaseType,
                content.name,
                content.duration.formatDuration(app)
            )
        }
        mutableUiState.value = AddRoutineContentUiState(
            isLoading = false,
            isError = false,
            calvaLorTitle = calvaLorTitle,
            chooseStepTitle = chooseStepTitle,
            addStepAction = addStepButton,
            calvaLorHelper = calvaLorHelper,
            items = stepItems
        )
    }

    /**
     * Drops all previous items and titles, leaving only the error flag.
     */
    private fun setErrorState() {
        mutableUiState.value = AddRoutineContentUiState(
            isLoading = false,
            isError = true
        )
    }

    /**
     * A ColorSeries gets the sunset wording, and any other color gets the light wording. The
     * action is stored in the dialog so its confirmation can be passed back into
     * saveStepFromDialog.
     */
    private fun showRecommendedColorDialog(dialogActionType: DialogAction, recommendedColor: ColorItem) {
        val isSunset = recommendedColor is ColorItem.ColorSeries
        val dialogTitle: StringSource =
            StringSource.resource(
                if (isSunset) {
                    R.string.include_recommended_sunset
                } else {
                    R.string.include_recommended_light
                }
            )
        val dialogText: StringSource = StringSource.literal(recommendedColor.name)
        val dialogImage: ImageSource = ImageSource.fromImage(recommendedColor.image)
        val actionText =
            StringSource.resource(
                if (isSunset) {
                    R.string.recommended_sunset_pairing
                } else {
                    R.string.recommended_light_pairing
                }
            )

        mutableRecommendedColorDialog.value = RecommendedColorDialog(
            title = dialogTitle,
            text = dialogText,
            image = dialogImage,
            actionText = actionText,
            dialogActionType = dialogActionType
        )
    }

    // Returns false when the content could not be loaded.
    private suspend fun loadContentIfNeeded(): Boolean {
        // Content is cached once loaded, so reload skips fetching and only re-reads the routines.
        // After a failed load both fields stay null, so the next reload fetches again.
        if (routine != null || selectedContent != null) {
            return true
        }
        when (val content = fetchSuperContent.fetch(contentId, Content2::class)) {
            is SoundContent2 -> {
                routine = content
                // A null result from this second fetch only leaves recommendedColor null. It is
                // not treated as a load error.
                recommendedColor = content.recommendedContent?.contentId?.let { colorContentId ->
                    fetchSuperContent.fetch(colorContentId, ColorItem::class)
                }
            }

            is ColorItem -> selectedContent = content

            null -> {
                Logger2.logError { contentLoadErrorMessage() }
                // The error state is published here, and the false return stops loadRoutine before
                // it resolves a phase.
                setErrorState()
                return false
            }
        }
        return true
    }

    private fun contentLoadErrorMessage(): String {
        return "Failed to load content by id=[$contentId]"
    }

    private fun loadRoutine() {
        viewModelScope.launch {
            if (!loadContentIfNeeded()) {
                return@launch
            }

            val phaseType = resolvePhaseType()
            // The routines are fetched for any phase, including null, before the when below
            // decides whether the phase can be shown.
            val targetRoutines = getAllScheduledRoutinesByPhaseType.getRoutinesByPhaseType(phaseType)

            // Step phases show that phase's steps, ALARM shows the list of alarms, and CUE, KID or
            // an unresolved phase becomes the error screen.
            when (phaseType) {
                EditPhaseType.SLEEP, EditPhaseType.UNWIND, EditPhaseType.MORNING_ROUTINE -> {
                    showStepList(phaseType, targetRoutines)
                }

                EditPhaseType.ALARM -> {
                    showRoutineList(phaseType, targetRoutines)
                }

                EditPhaseType.CUE, EditPhaseType.KID, null -> {
                    setErrorState()
                }
            }
        }
    }

    /**
     * Tapping a step row replaces that step, because its id is passed as the non-null stepId.
     */
    private fun Step2.toStepItem(): RoutineListItems.StepItem {
        return RoutineListItems.StepItem(
            id = id,
            title = StringSource.literal(content.name),
            time = DurationText.format(duration, durationUnit),
            colorImage = ImageSource.fromImage(color.image),
            soundIcon = ImageSource.fromImage(content.image),
            selected = selected
        ) { onStepIdSelected(stepId = id) }
    }

    /**
     * The when covers every listed routine kind. Only alarms become rows, and mapNotNull removes
     * the nulls. Tapping an alarm row writes the loaded content into that alarm.
     */
    private fun List<BaseRoutine>.toRoutineItems(): List<RoutineListItems.RoutineItem> {
        return mapNotNull { routine ->
            when (routine) {
                is Alarm -> {
                    RoutineListItems.RoutineItem(
                        id = routine.id,
                        time = StringSource.startTimeText(routine.startTime),
                        timeSubtitle = StringSource.daysOfWeekText(routine.daysOfWeek),
                        colorImage = ImageSource.fromImage(routine.sunriseColor.color.image)
                    ) { replaceRoutineContent(routine) }
                }
                is Cue, is KidRoutine,
                is MorningRoutine, is Routine2,
                is UnselectedSwappableRoutine -> null
            }
        }
    }

    private fun navigateToAddAlarm() {
        // The new alarm starts with the loaded sound and color, when present.
        val alarmContentId = RoutineFields.of(
            routine?.contentId?.run { RoutineField.SelectedSound(sound = this) },
            selectedContent?.contentId?.run { RoutineField.SelectedColorContent(color = this) }
        )
        // The event's consume callback clears the flow, so the navigation fires once. Without that
        // reset, uiState would keep returning the same event.
        navigationEvents.value = ConsumableEvent(
            AddRoutineContentNavigation.CalvaLor(
                editableParams = EditableParams.Routine.Add(
                    editFormType = EditFormType.ALARM,
                    phaseType = EditPhaseType.ALARM,
                    routineContentId = alarmContentId
                )
            )
        ) {
            navigationEvents.value = null
        }
    }

    /**
     * Handles a tap on a step. A null [stepId] creates a new step instead of replacing one.
     */
    private fun onStepIdSelected(stepId: Long?) {
        // Example: stepId 42 gives Replace(stepId = 42), and a null stepId gives Create.
        val dialogAction = stepId?.run { DialogAction.Replace(stepId = stepId) } ?: DialogAction.Create
        viewModelScope.launch {
            val phaseType = resolvePhaseType()
            // Copied into a local value because a mutable property cannot be smart-cast to
            // non-null inside the branch below.
            val recommendedColor = recommendedColor
            when (phaseType) {
                // These phases only log an error. saveStatus is not touched, so the screen shows
                // no change.
                EditPhaseType.CUE, EditPhaseType.KID, EditPhaseType.ALARM, null -> {
                    Logger2.logError { "EditPhaseType ${phaseType?.name} save directly not supported" }
                }
                // Sleep saves directly, without a color recommendation.
                EditPhaseType.SLEEP -> {
                    saveStepFromDialog(dialogAction, userConfirmedIncludeColor = false, allowStop = false)
                }

                // The prompt is displayed if the content has a recommended color; otherwise,
                // save directly.
                EditPhaseType.MORNING_ROUTINE, EditPhaseType.UNWIND -> {
                    // When the sound recommends a color, the tap only opens the prompt. The save
                    // happens later, when the dialog calls saveStepFromDialog with the user's
                    // choice.
                    if (recommendedColor != null) {
                        showRecommendedColorDialog(dialogAction, recommendedColor)
                    } else {
                        saveStepFromDialog(dialogAction, userConfirmedIncludeColor = false, allowStop = false)
                    }
                }
            }
        }
    }

    /**
     * Builds a modified copy of the tapped alarm. The sound is replaced when a sound is loaded,
     * and the sunrise color is replaced when a color is loaded. Any field without loaded content
     * keeps the alarm's existing value.
     */
    private fun replaceRoutineContent(originalAlarmRoutine: Alarm) {
        saveStatus.value = SaveStatus.Saving
        val alarmWithGeneratedSound =
            routine?.run { originalAlarmRoutine.copy(alarmSound = AlarmSoundSetting(sound = this)) }
                ?: originalAlarmRoutine

        val alarmWithSunriseOverrideColor = selectedContent?.run {
            alarmWithGeneratedSound.copy(sunriseColor = AlarmColorSetting(color = this))
        } ?: alarmWithGeneratedSound
        viewModelScope.launch {
            // Saved with updateOriginal set to true.
            val result = createOrReplaceObvaLor.saveRoutine(
                routine = alarmWithSunriseOverrideColor,
                updateOriginal = true,
                updateAppState = RoutineSaveMode.of(RoutineResult.CancelledResult)
            )
            // CancelledResult is not matched here, so it falls to None. Alarm saves therefore
            // never produce RequiresStopping.
            val nextStatus = when (result) {
                is RoutineResult.SucceededResult -> SaveStatus.Success
                RoutineResult.InProgressResult -> SaveStatus.OverlappingStepsError
                else -> SaveStatus.None
            }
            saveStatus.emit(nextStatus)
        }
    }

    private fun replaceStep(
        stepId: Long,
        dialogActionType: DialogAction,
        userConfirmedIncludeColor: Boolean,
        allowStop: Boolean
    ) {
        // The prompt is dismissed before saving, both when it was confirmed and when it was
        // declined.
        clearRecommendedColorDialog()
        saveStatus.value = SaveStatus.Saving
        viewModelScope.launch {
            // The new color is chosen in order. Example: with a color loaded, its id is used. With
            // a sound whose recommendation was confirmed, the recommended id is used. If the
            // recommendation was declined, or there is none, null is passed.
            val result = replaceStepSoundInRoutine.replaceStepSound(
                stepId = stepId,
                newSoundContentId = routine?.contentId,
                newColorContentId = selectedContent?.contentId ?: if (userConfirmedIncludeColor) {
                    recommendedColor?.contentId
                } else {
                    null
                },
                allowStop = allowStop
            )
            // Uses the same result mapping as addNewStep, so a cancelled replace can be repeated
            // with the same step and color choice.
            val nextStatus = when (result) {
                RoutineResult.CancelledResult ->
                    SaveStatus.RequiresStopping(
                        dialogActionType = dialogActionType,
                        userConfirmedIncludeColor = userConfirmedIncludeColor
                    )

                RoutineResult.InProgressResult ->
                    SaveStatus.OverlappingStepsError

                is RoutineResult.SucceededResult -> SaveStatus.Success
                else -> SaveStatus.None
            }
            saveStatus.emit(nextStatus)
        }
    }

    /**
     * Puts the status back to None after the screen has handled a result.
     */
    fun resetSaveStatus() {
        saveStatus.value = SaveStatus.None
    }

    fun clearRecommendedColorDialog() {
        mutableRecommendedColorDialog.value = null
    }

    /**
     * Fire-and-forget page-view log. It does not touch the UI state.
     */
    fun logCalvaLorViewed() {
        viewModelScope.launch {
            logPageViewed(
                pageType = PageType.ADD_TO_ROUTINE,
                lastEffectiveConnectionToneProduct = product,
                contentId = contentId,
                deviceId = macAddress
            )
        }
    }

    /**
     * The common save entry point, called by onStepIdSelected and by the dialog. Create builds a
     * new step, and Replace overwrites the step with the given id.
     */
    fun saveStepFromDialog(dialogActionType: DialogAction, userConfirmedIncludeColor: Boolean, allowStop: Boolean) {
        when (dialogActionType) {
            is DialogAction.Create -> {
                val soundContentId = routine?.contentId
                val selectedColorContentId = selectedContent?.contentId
                // Example: with a color loaded, the step uses ColorSelected with that color.
                // Otherwise, a confirmed recommendation gives RecommendedColor and a declined one
                // gives NoColor.
                val newStepColor = if (selectedColorContentId != null) {
                    CreateNewStepInRoutine.StepColor.ColorSelected(
                        colorContentId = selectedColorContentId
                    )
                } else {
                    when (userConfirmedIncludeColor) {
                        true -> CreateNewStepInRoutine.StepColor.RecommendedColor
                        false -> CreateNewStepInRoutine.StepColor.NoColor
                    }
                }
                addNewStep(
                    soundContentId = soundContentId,
                    newStepColor = newStepColor,
                    dialogActionType = dialogActionType,
                    userConfirmedIncludeColor = userConfirmedIncludeColor,
                    allowStop = allowStop
                )
            }

            is DialogAction.Replace ->
                replaceStep(
                    stepId = dialogActionType.stepId,
                    dialogActionType = dialogActionType,
                    userConfirmedIncludeColor = userConfirmedIncludeColor,
                    allowStop = allowStop
                )
        }
    }

    /**
     * Repeats the loading path. Content that is already loaded is kept, so only the routines are
     * fetched again.
     */
    fun reload() {
        loadRoutine()
    }
}
