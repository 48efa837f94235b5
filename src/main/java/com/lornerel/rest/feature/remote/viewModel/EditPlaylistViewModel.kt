/*
 * Runs the screen that creates or edits a kid playlist routine, and turns the user's edits into a
 * routine to store. Depending on editableParams, it either reads the stored routine once and
 * converts it, or builds a new single-step or default routine. That working copy lives in the
 * SavedStateHandle as InternalEditedState, and every edit action rewrites it. A shared flow pairs
 * the working copy with its sound and color content, and viewState combines that with the menu,
 * prompt, navigation and saving flows. Saving and deleting run in viewModelScope, convert the copy
 * back into a KidRoutine and turn each ObvaLorResult into a saving status or a prompt.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.os.Parcelable
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.android.utils.viewState.getMutableStateFlow
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.hasBigButton
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.KidRoutine
import co.vallenor.rest.domain.model.stepTypeOf
import app.content.usecase.FetchSuperContent
import co.vallenor.rest.usecase.logging.LogPageViewed
import co.vallenor.rest.usecase.logging.LogRoutineSaved
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.rest.usecase.logging.RoutineAction
import co.vallenor.rest.usecase.obvalor.CreateDefaultKidRoutine
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.DeleteObvaLorUseCase
import co.vallenor.rest.usecase.obvalor.ErrorHandling
import app.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.GetObvaLorById
import co.vallenor.rest.usecase.obvalor.ObvaLorResult
import co.vallenor.util.extensions.combine
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapped
import com.lornerel.rest.R
import com.lornerel.rest.base.composables.extensions.toComposeColor
import zentanix.ContentIdParceler
import com.lornerel.rest.base.parcelers.StepDurationParceler
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.edit.configs.Exclusions
import com.lornerel.rest.feature.edit.configs.RoutineField
import com.lornerel.rest.feature.edit.support.CurrentEditedComponent
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import com.lornerel.rest.feature.edit.support.componentSupport.ScheduleComponentState
import com.lornerel.rest.feature.edit.support.componentSupport.toColorValue
import com.lornerel.rest.feature.edit.usecase.LoadKidRoutineSingleStep
import contentimages.fromImage
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalTime
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith
import menu.MenuItem
import menu.MenuState
import extensions.orZero
import logging.AppLogger
import routineforms.toEditFormType
import routinesteps.LightSettings
import routinesteps.ZalteLio
import routinesteps.SoundSettings
import stepui.DurationLabel
import stepui.RoutineStepUiModel
import app.common.DaySchedule
import stepvalues.StepDuration
import stepvalues.toIntensityLevel
import theme.Palette
import theme.StatusColors
import timeformat.fromLocalTime
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import app.common.intToFraction
import app.common.toRawValue
import app.common.PlaybackDuration
import co.vallenor.rest.domain.model.ColorItem.CustomColor
import co.vallenor.rest.domain.model.ColorItem.ColorSeries
import co.vallenor.rest.domain.model.ColorItem.Color2
import co.vallenor.rest.domain.model.ColorItem.NoColor
import co.vallenor.rest.domain.model.ContentIdConverter
import app.util.kotlin.localTimeOf
import com.lornerel.rest.feature.edit.support.componentSupport.ColorDescriptorMapper
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.Step2

/**
 * The mode in editableParams drives everything below. Routine.Edit and Step.Edit load and save an
 * existing routine by id, and Routine.Add builds a new one. Any other params give an empty default
 * view state and nothing to load or save.
 */
class EditPlaylistViewModel(
    private val editableParams: EditableParams,
    private val product: HBProduct,
    private val macAddress: String,
    private val savedStateHandle: SavedStateHandle,
    getObvaLorById: GetObvaLorById,
    private val fetchSuperContent: FetchSuperContent,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
    private val loadKidRoutineSingleStep: LoadKidRoutineSingleStep,
    private val logRoutineSaved: LogRoutineSaved,
    private val logPageViewed: LogPageViewed,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val createDefaultKidRoutine: CreateDefaultKidRoutine,
) : ViewModel() {

    companion object

    /**
     * Pairs each edited step with its fetched sound and color content. It is used only through
     * pairWithContent in currentEditedStateFlowWithContent, inside viewModelScope.
     */
    private val stepAndContentSplitter = StepContentPairSupport(fetchSuperContent, viewModelScope)

    /**
     * Both edit modes observe the stored routine by its id. Every other mode gets a single null,
     * and viewState does not wait on that null for Routine.Add.
     */
    private val currentRoutineFlow: Flow<KidRoutine?> = when (editableParams) {
        is EditableParams.Routine.Edit -> getObvaLorById(
            editableParams.routineId,
            KidRoutine::class
        )

        is EditableParams.Step.Edit -> getObvaLorById(
            editableParams.routineId,
            KidRoutine::class
        )

        else -> flowOf(null)
    }

    /**
     * Starts eagerly and keeps only the first emission. loadFromEdit, getEditedStateAsRoutine and
     * deletePlaylist therefore all work from the same routine, even if the stored copy changes
     * later. For Routine.Add it completes with null.
     */
    private val initialEditedRoutine: Deferred<KidRoutine?> =
        viewModelScope.async { currentRoutineFlow.first() }

    /**
     * Holds at most one pending navigation event until the screen acknowledges it with
     * EventReceived. onStepStateReceived also reads it to learn which step index the editor was
     * opened for, so an editor result that arrives after the event is cleared is ignored.
     */
    private val navigationEvents = MutableStateFlow<NavigationEvent?>(null)

    /**
     * Index of the step whose menu is open; null means every menu is closed. Each step action from
     * a menu resets it to null before acting.
     */
    private val openMenuIndex = MutableStateFlow<Int?>(null)

    /**
     * Only one prompt is shown at a time. A new prompt replaces the current one, and each prompt
     * button sets this back to null.
     */
    private val promptToShow = MutableStateFlow<PromptConfig?>(null)

    // Snapshot taken when the routine is loaded, used to detect unsaved changes.
    private val initialSnapShotState = MutableStateFlow<InternalEditedState?>(null)

    /**
     * The working copy of the routine, stored under the handle key "currentEditedState". The
     * update calls write through this flow, while the load methods, deleteStep, setStepEnabled and
     * swapSteps assign the key directly, so the key string must be identical in all of them.
     */
    private val currentEditedState: MutableStateFlow<InternalEditedState?> =
        savedStateHandle.getMutableStateFlow("currentEditedState", null)

    /**
     * mapLatest cancels a content lookup still running when a newer edit arrives, so only the
     * newest state is paired. Eagerly sharing with a replay of one lets the save and back paths
     * read the latest pairing with first or firstOrNull. A null working copy is paired as null, so
     * those reads can return null before loading has finished.
     */
    private val currentEditedStateFlowWithContent: SharedFlow<EditedStateWithContent?> = currentEditedState
        .mapLatest { internalEditedState ->
            internalEditedState?.let { stepAndContentSplitter.pairWithContent(it) }
        }
        .shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    /**
     * Moves to Saving while a save or delete runs. It becomes Success when one succeeds or when
     * there is nothing to send, and returns to None after a thrown error or any result that raises
     * a prompt.
     */
    private val savingStatus = MutableStateFlow(EditPlaylistSavingStatus.None)

    // Whether the playlist in progress prompt was raised by a delete rather than a save.
    private var retryDeleteOnAccept = false

    init {
        viewModelScope.launch {
            // The page view is logged before loading starts, so it is logged even when loading
            // later fails.
            logPageViewed(PageType.EDIT_PLAYLIST, product)
            // Loading gets five seconds. The Boolean from loadInitialState is dropped, so only a
            // thrown error is noticed here.
            val result = runCatching<Unit> {
                withTimeout(5.toDuration(DurationUnit.SECONDS)) {
                    loadInitialState()
                }
            }.unwrapped()
            // Cancellation is rethrown so the launch ends as cancelled instead of being logged as
            // a load failure. Any other error, such as a missing fallback color or sound, is only
            // logged and no prompt is shown.
            result.exceptionOrNull()?.let { if (it.isCancellation()) throw it }
            result.onFailure { AppLogger.error(it) { "Loading initial state failed" } }
        }
    }

    /**
     * Recomputed whenever any of the six inputs changes, and started eagerly with an empty default
     * state. The back handler passed to buildViewState closes over the paired state from that same
     * emission.
     */
    val viewState: StateFlow<EditPlaylistViewState> = combine(
        currentRoutineFlow,
        openMenuIndex,
        currentEditedStateFlowWithContent,
        navigationEvents,
        promptToShow,
        savingStatus,
    ) { kidRoutine, menuIndex, editedWithContent, navigationEvent, prompt, status ->
        when (editableParams) {
            is EditableParams.Routine.Add -> {
                // For Routine.Add the screen stays loading until a paired working copy exists,
                // because there is no stored routine to wait on.
                if (editedWithContent == null) {
                    EditPlaylistViewState(isLoading = true)
                } else {
                    buildViewState(
                        editableParams.type,
                        editedWithContent,
                        menuIndex,
                        navigationEvent,
                        prompt,
                        status,
                    ) { proceed -> handleBackPressed(editedWithContent, proceed) }
                }
            }

            is EditableParams.Step.Edit, is EditableParams.Routine.Edit -> {
                // In the edit modes only the stored routine controls loading. The working copy may
                // still be null here, and buildViewState then produces a state with no step list
                // and no start time.
                if (kidRoutine == null) {
                    EditPlaylistViewState(isLoading = true)
                } else {
                    // In the edit modes the form type comes from the stored routine itself, not
                    // from the params.
                    buildViewState(
                        kidRoutine.toEditFormType(),
                        editedWithContent,
                        menuIndex,
                        navigationEvent,
                        prompt,
                        status,
                    ) { proceed -> handleBackPressed(editedWithContent, proceed) }
                }
            }

            else -> EditPlaylistViewState()
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, EditPlaylistViewState())

    /**
     * Returns whether a working copy was put into the saved state. Params other than the three
     * handled modes load nothing and return false.
     */
    private suspend fun loadInitialState(): Boolean = when (editableParams) {
        is EditableParams.Routine.Edit -> loadFromEdit()
        is EditableParams.Step.Edit -> loadFromEdit()
        is EditableParams.Routine.Add -> loadFromAdd()
        else -> false
    }

    /**
     * An existing working copy in the handle is left untouched, so edits kept across a recreated
     * view model survive. The unsaved-changes snapshot is set only when the copy is freshly built
     * here, so after such a restore the snapshot stays null.
     */
    private suspend fun loadFromEdit(): Boolean {
        val kidRoutine = initialEditedRoutine.await()
        if (savedStateHandle.get<InternalEditedState>("currentEditedState") == null && kidRoutine != null) {
            val internalEditedState = kidRoutine.toInternalEditedState()
            initialSnapShotState.value = internalEditedState
            savedStateHandle["currentEditedState"] = internalEditedState
        }
        // True only when the stored routine exists and the handle holds a working copy, whether it
        // was built now or restored.
        return kidRoutine != null && savedStateHandle.contains("currentEditedState")
    }

    /**
     * SLEEP and WAKE additions start from a default routine made by createDefaultKidRoutine. Every
     * other addition is built from the params' predetermined fields as a single-step playlist,
     * using fallback content for ids that cannot be fetched.
     */
    private suspend fun loadFromAdd(): Boolean {
        val addParams = editableParams as? EditableParams.Routine.Add
        if (addParams != null && (addParams.type == EditFormType.SLEEP || addParams.type == EditFormType.WAKE)) {
            val routineType = routineTypeFor(addParams)
            // An explicit Scheduled field wins. Without one, scheduling is on only when
            // isScheduled is true, so a null isScheduled turns it off.
            val scheduled =
                addParams.preDeterminedFields.find(RoutineField.Scheduled::class)?.enabled
                    ?: (addParams.isScheduled == true)
            // An explicit IsOnTouchRing field wins. Without one, the routine goes on the touch
            // ring only when isScheduled is exactly false, so a null isScheduled with no fields
            // leaves both scheduling and the touch ring off.
            val onTouchRing =
                addParams.preDeterminedFields.find(RoutineField.IsOnTouchRing::class)?.value
                    ?: (addParams.isScheduled == false)
            var routine = createDefaultKidRoutine(routineType, scheduled, onTouchRing)

            // Apply a preset start time and/or repeat days on top of the default routine.
            val startTime = addParams.preDeterminedFields.find(RoutineField.RoutineStartTime::class)?.localTime
            val daysOfWeek = addParams.preDeterminedFields.find(RoutineField.Repeat::class)?.daysOfWeek
            // The presets apply only when the default routine already has a schedule. If it has
            // none, the let yields null and the routine stays unscheduled whatever start time or
            // days were given.
            if (startTime != null || daysOfWeek != null) {
                // Each value falls back in turn: the preset, then the default routine's own value,
                // then the type's default time or every day. For example, a preset start of 06:30
                // with no repeat field moves the start to 06:30 and keeps the default routine's
                // days.
                val schedule = routine.schedule?.let { schedule ->
                    schedule.copy(
                        startTime ?: routine.schedule?.startTime ?: defaultStartTime(routineType),
                        if (daysOfWeek != null) {
                            DaySchedule(daysOfWeek)
                        } else {
                            routine.schedule?.daysOfWeek ?: DaySchedule.everyDay()
                        }
                    )
                }
                routine = routine.copy(schedule = schedule)
            }
            // The snapshot and the working copy start out equal, so leaving without any edit does
            // not prompt.
            val internalEditedState = routine.toInternalEditedState()
            initialSnapShotState.value = internalEditedState
            savedStateHandle["currentEditedState"] = internalEditedState
            return true
        }

        // Both fallbacks must exist. If either fetch returns null, requireNotNull throws and init
        // logs it as a failed load, leaving the Add screen in its loading state.
        val fallbackColor = requireNotNull(
            fetchSuperContent.fetchContent(ColorItem.fallbackId, ColorItem::class)
        ) { "FallbackColor is required" }
        val fallbackSound = requireNotNull(
            fetchSuperContent.fetchContent(SoundContent2.fallbackId, SoundContent2::class)
        ) { "FallbackSound is required" }

        // Color and sound ids that cannot be fetched resolve to the fallbacks instead of failing,
        // so every lookup in the new state yields content.
        val newState = addParams?.toInternalEditedState(
            { contentId -> fetchSuperContent.fetchContent(contentId, ColorItem::class) ?: fallbackColor },
            { contentId -> fetchSuperContent.fetchContent(contentId, SoundContent2::class) ?: fallbackSound },
        )
        if (newState != null) {
            initialSnapShotState.value = newState
            savedStateHandle["currentEditedState"] = newState
            return true
        }
        // Reached only when the params are not Routine.Add.
        return false
    }

    /**
     * SLEEP and WAKE map to their own routine types, and every other form type becomes FLEX.
     * onAddZalteLio repeats the same mapping for the step editor.
     */
    private fun routineTypeFor(params: EditableParams.Routine.Add): KidRoutine.RoutineType =
        when (params.type) {
            EditFormType.SLEEP -> KidRoutine.RoutineType.SLEEP
            EditFormType.WAKE -> KidRoutine.RoutineType.WAKE
            else -> KidRoutine.RoutineType.FLEX
        }

    /**
     * Builds the whole screen state from one paired working copy. The step list, start time and
     * schedule are null when the copy is null, while the title and actions are set in every case.
     */
    private fun buildViewState(
        effectiveEditFormType: EditFormType,
        currentEdited: EditedStateWithContent?,
        openMenuIndex: Int?,
        navigationEvent: NavigationEvent?,
        prompt: PromptConfig?,
        saving: EditPlaylistSavingStatus,
        onBackPressedHandler: (() -> Unit) -> Unit,
    ): EditPlaylistViewState {

        val stepUiModels = currentEdited?.let { edited ->
            edited.stepsWithContent.mapIndexed { i, p ->
                val sound = p.content.sound ?: p.content.defaultSound
                val color = p.content.color ?: p.content.defaultColor

                // A step with no sound gets no sound icon.
                val soundIcon = if (sound is SoundContent2.NoSound) {
                    null
                } else {
                    IconResource.fromImage(sound.image)
                }

                // Disabled steps are dimmed with a half transparent overlay and faded text.
                val disabledOverlay = if (p.step.stepEnabled) {
                    null
                } else {
                    IconResource.fromColor(Color.a().copy(alpha = 0.5f))
                }
                // Enabled steps use the primary text color. Disabled ones use the same color at
                // 40% alpha, alongside the overlay above.
                val textColor = if (p.step.stepEnabled) {
                    Palette.textPrimary
                } else {
                    Palette.textPrimary.copy(alpha = 0.4f)
                }

                // Only the step at the open index gets an open menu, built from the current
                // working copy. Its enable toggle appears only while scheduling is enabled. Each
                // closed menu carries the action that opens it at its own index.
                val menuState = if (openMenuIndex == null || openMenuIndex != i) {
                    MenuState.Closed(OpenMenuAction(i))
                } else {
                    MenuState.Open(
                        buildMenuItemList(
                            i,
                            edited.editedState,
                            effectiveEditFormType,
                            edited.editedState.scheduleState.scheduledEnabled,
                            edited.stepsWithContent.map { it.step }
                        ),
                        CloseMenuAction,
                    )
                }

                // The duration label is built from the step's duration together with its resolved
                // sound. Tapping a row does nothing; editing goes through the step's menu.
                RoutineStepUiModel(
                    StringSource.literal(p.step.currentName),
                    DurationLabel.from(p.step.duration, sound),
                    soundIcon,
                    tintSound(p, color),
                    menuState,
                    overlay = disabledOverlay,
                    textColor = textColor,
                    onClick = EditPlaylistAction.NoOp,
                )
            }
        }

        // The warning looks only at the edited steps' durations, not at their content.
        val subtitle = getDurationWarning(currentEdited?.stepsWithContent?.map { it.step })
        // The whole schedule component state goes to the view, including the start time and days
        // even while scheduling is off.
        val scheduleComponent = currentEdited?.editedState?.scheduleState

        return EditPlaylistViewState(
            false,
            saving,
            getTitle(),
            steps = stepUiModels,
            subtitle = subtitle,
            promptConfig = prompt,
            addStepAction = StepAddAction(effectiveEditFormType),
            saveAction = SaveAction,
            onBackPressedHandler = onBackPressedHandler,
            scheduleViewState = scheduleComponent,
            editingStartTime = currentEdited?.editedState?.scheduleState?.startTime?.let {
                StringSource.fromLocalTime(it)
            },
            startTimeAction = EditStartTimeAction,
            repeatDaysAction = EditRepeatDaysAction,
            navigationEvent = navigationEvent,
        )
    }

    // Warns when an untimed step is followed by other steps that would never be reached.
    private fun getDurationWarning(steps: List<InternalStepEditedState>?): StringSource? {
        // For example, [Untimed, timed] warns and [timed, Untimed] does not, because an untimed
        // last step blocks nothing after it. A null or empty list gives no warning.
        var hasUntimedStep = false
        steps?.forEachIndexed { index, step ->
            if (step.duration == StepDuration.Untimed && index != steps.lastIndex) {
                hasUntimedStep = true
            }
        }

        return if (hasUntimedStep)
            StringSource.resource(R.string.another_sound_and_or_light)
        else null
    }

    /**
     * The icon follows the step's color selection, not the content type. A Content selection shows
     * the color content's image, and a Custom selection shows a swatch built from its own color
     * values.
     */
    private fun tintSound(
        step: StepContentPair,
        color: ColorItem
    ): IconResource? {
        val colorSelection = step.step.colorSelection

        return when (colorSelection) {
            is ColorSelectionInfo.Content -> {
                when (color) {
                    is ColorItem.ColorSeries, is ColorItem.ColorContentSized -> {
                        IconResource.fromImage(color.image)
                    }

                    is ColorItem.CustomColor -> {
                        // A Content selection paired with custom color content is logged with the
                        // step id and gets no tint icon.
                        AppLogger.error(
                            properties = mapOf(
                                "stepId" to step.step.stepId
                            )
                        ) { "selection state is Content but ColorItem is CustomColor" }
                        null
                    }

                    is ColorItem.NoColorItem -> null
                }
            }

            is ColorSelectionInfo.Custom -> IconResource.fromColor(
                colorSelection.toColorValue().toComposeColor()
            )
        }
    }

    private fun getTitle(): StringSource {
        // Add mode is titled as creating a playlist, and both edit modes share the edit title.
        return if (editableParams is EditableParams.Routine.Add) {
            StringSource.resource(R.string.create_playlist)
        } else {
            StringSource.resource(R.string.edit_playlist)
        }
    }

    /**
     * Dispatches every user action from the screen. Menu-driven step actions close the open menu
     * first, so the list redraws with every menu closed.
     */
    fun handleAction(action: EditPlaylistAction) {
        when (action) {
            is StepAddAction -> {
                // With no working copy yet, the new step goes to index 0 and the editor gets
                // routine id -1.
                onAddZalteLio(
                    steps = currentEditedState.value?.steps ?: emptyList(),
                    currentEdited = currentEditedState.value,
                    editFormType = action.editFormType,
                )
            }

            EditPlaylistAction.NoOp -> Unit

            SaveAction -> savePlaylist()

            is SetScheduleDaysAction -> {
                setScheduleDays(action.days)
            }

            is SetScheduleTimeAction -> {
                setScheduleTime(action.hour, action.minute)
            }

            CloseMenuAction -> openMenuIndex.value = null
            is OpenMenuAction -> openMenuIndex.value = action.index
            is EditStepAction -> {
                openMenuIndex.value = null
                // Opens the step editor. The pending event also records which index the editor's
                // result belongs to.
                navigationEvents.value = NavigationEvent.LaunchEditor(action.params)
            }

            is ActionTypes.ReorderStep -> {
                openMenuIndex.value = null
                // The target index is the current index shifted by the direction's offset.
                // swapSteps logs and ignores a target outside the list.
                swapSteps(
                    action.index,
                    action.index + action.direction.destinationOffset
                )
            }

            is ToggleStepEnabledAction -> {
                openMenuIndex.value = null
                setStepEnabled(action.index, action.enabled)
            }

            is DeleteStepAction -> {
                openMenuIndex.value = null
                // Deleting the only step opens the empty-playlist prompt instead of removing it,
                // so this action cannot leave the working copy with zero steps.
                if (action.index == 0 && currentEditedState.value?.steps?.size == 1) {
                    showEmptyPlaylistPrompt()
                } else {
                    deleteStep(action.index)
                }
            }

            is EditPlaylistAction.EventReceived -> {
                // Clear the navigation event once it has been consumed.
                navigationEvents.compareAndSet(action.event, null)
            }

            is EditPlaylistAction.StepStateReceived -> {
                // A null step state leaves the playlist unchanged.
                action.stepState?.let { stepReceived ->
                    onStepStateReceived(
                        stepReceived,
                    )
                }
            }

            EditPlaylistAction.BackPressed -> {
                viewModelScope.launch {
                    // Reads the latest paired copy, then either navigates back at once or first
                    // asks about unsaved changes.
                    handleBackPressed(currentEditedStateFlowWithContent.first()) {
                        navigationEvents.value = NavigationEvent.NavigateBack
                    }
                }
            }
        }
    }

    private fun showUnexpectedErrorPrompt() {
        // The generic error prompt for any save or delete result without its own handling. OK only
        // dismisses it.
        promptToShow.value = PromptConfig(
            StringSource.resource(R.string.unexpected_error_body),
            StringSource.resource(R.string.oops),
            listOf(
                PromptConfig.ButtonConfig(
                    Prompt.ButtonType.PRIMARY,
                    StringSource.resource(R.string.ok),
                ) { promptToShow.value = null }
            )
        )
    }

    private fun showStepsMustStayEnabledPrompt() {
        // The message names the big button or the touch ring, depending on the product.
        promptToShow.value = PromptConfig(
            StringSource.resource(
                if (product.hasBigButton()) {
                    R.string.at_least_one_step_on_the_big_button_needs_to_stay_enabled
                } else {
                    R.string.at_least_one_step_on_the_touch_ring_needs_to_stay_enabled
                }
            ),
            actions = listOf(
                PromptConfig.ButtonConfig(
                    Prompt.ButtonType.PRIMARY,
                    StringSource.resource(R.string.ok),
                ) { promptToShow.value = null }
            )
        )
    }

    private fun showRoutineTimeConflictPrompt() {
        // Shown when saving conflicts with another routine's time. Dismissing it returns to
        // editing with nothing saved.
        promptToShow.value = PromptConfig(
            StringSource.resource(R.string.change_the_time_to_continue_saving),
            StringSource.resource(R.string.oops_you_cannot_have_2_routines_at_same_time),
            listOf(
                PromptConfig.ButtonConfig(
                    Prompt.ButtonType.PRIMARY,
                    StringSource.resource(R.string.ok),
                ) { promptToShow.value = null }
            )
        )
    }

    private fun showPlaylistInProgressPrompt() {
        val title = StringSource.resource(R.string.playlist_in_progress_kid_title)
        val message = StringSource.resource(R.string.playlist_in_progress_kid_message)
        // Both buttons dismiss the prompt. OK also retries the last save or delete with allowStop
        // true, chosen by retryDeleteOnAccept, while Cancel leaves the status at None.
        promptToShow.value = PromptConfig(
            message,
            title,
            listOf(
                PromptConfig.ButtonConfig(
                    Prompt.ButtonType.PRIMARY,
                    StringSource.resource(R.string.okay),
                ) {
                    promptToShow.value = null
                    // This retries the save or delete with allowStop set to true once the user
                    // accepts that the running playlist may be affected.
                    if (retryDeleteOnAccept) deletePlaylist(true) else savePlaylist(true)
                },
                PromptConfig.ButtonConfig(
                    Prompt.ButtonType.SECONDARY_DARK,
                    StringSource.resource(R.string.cancel),
                ) { promptToShow.value = null }
            )
        )
    }

    private fun showLeaveWithoutSavingPrompt(proceedWithBack: () -> Unit) {
        // Leave dismisses the prompt and then runs the back navigation passed in. Keep editing
        // only dismisses it.
        promptToShow.value = PromptConfig(
            StringSource.resource(R.string.progress_wont_save),
            StringSource.resource(R.string.leave_without_saving),
            listOf(
                PromptConfig.ButtonConfig(
                    Prompt.ButtonType.SECONDARY_DARK,
                    StringSource.resource(R.string.leave),
                ) {
                    promptToShow.value = null
                    proceedWithBack()
                },
                PromptConfig.ButtonConfig(
                    Prompt.ButtonType.PRIMARY,
                    StringSource.resource(R.string.keep_editing),
                ) {
                    promptToShow.value = null
                }
            )
        )
    }

    /**
     * Compares the working copy with the load-time snapshot by data class equality. Any changed
     * field prompts, including step order, enabled flags or schedule days, while an edit that is
     * later undone compares equal and does not. When either side is null, navigation proceeds
     * without a prompt.
     */
    private fun handleBackPressed(currentEdited: EditedStateWithContent?, proceedWithBack: () -> Unit) {
        val current = currentEdited?.editedState

        val original = initialSnapShotState.value

        val showPrompt = current != null && original != null && original != current

        if (showPrompt) {
            showLeaveWithoutSavingPrompt(proceedWithBack)
        } else {
            proceedWithBack()
        }
    }

    /**
     * Builds a new routine from the Add working copy. The fallbacks are fetched and required
     * before the copy is read, so a missing fallback throws even when the copy is null.
     */
    suspend fun getAddStateAsRoutine(): KidRoutine? {
        val fallbackColor = requireNotNull(
            fetchSuperContent.fetchContent(ColorItem.fallbackId, ColorItem::class)
        ) { "FallbackColor is required" }
        val fallbackSound = requireNotNull(
            fetchSuperContent.fetchContent(SoundContent2.fallbackId, SoundContent2::class)
        ) { "FallbackSound is required" }

        // Null when the replayed paired copy is null.
        val editedWithContent = currentEditedStateFlowWithContent.firstOrNull() ?: return null
        // Only Routine.Add params carry a form type here; anything else is stored as FLEX.
        val type = (editableParams as? EditableParams.Routine.Add)?.let { routineTypeFor(it) }
            ?: KidRoutine.RoutineType.FLEX
        return editedWithContent.editedState.toKidRoutine(
            macAddress,
            getNextDisplayOrder(),
            editedWithContent.stepsWithContent,
            fallbackSound,
            fallbackColor,
            type
        )
    }

    /**
     * Places a new routine after every scheduled one. For example, stored display orders 0, 2 and
     * 5 give 6. Only the first emission of the scheduled routines is read.
     */
    private suspend fun getNextDisplayOrder(): Int {
        return getAllScheduledRoutinesUseCase(KidRoutine::class)
            .firstOrNull()
            ?.maxOfOrNull { it.displayOrder }
            ?.let { it + 1 }
            .orZero()
    }

    /**
     * Merges the stored routine with the working copy. The id, steps, touch ring and schedule come
     * from the edits, while the mac address, enabled flag, name, display order, active flag and
     * type are kept from the routine loaded at start.
     */
    suspend fun getEditedStateAsRoutine(): KidRoutine? {
        val currentRoutine: KidRoutine = initialEditedRoutine.await() ?: return null
        val fallbackColor = requireNotNull(
            fetchSuperContent.fetchContent(ColorItem.fallbackId, ColorItem::class)
        ) { "FallbackColor is required" }
        val fallbackSound = requireNotNull(
            fetchSuperContent.fetchContent(SoundContent2.fallbackId, SoundContent2::class)
        ) { "FallbackSound is required" }
        // Null when the stored routine was never found or the paired copy is null.
        val state = currentEditedStateFlowWithContent.firstOrNull() ?: return null
        return KidRoutine(
            state.editedState.id,
            currentRoutine.macAddress,
            currentRoutine.enabled,
            currentRoutine.name,
            currentRoutine.displayOrder,
            currentRoutine.active,
            state.stepsWithContent.map { stepModel ->
                stepModel.toZalteLio(fallbackSound, fallbackColor)
            },
            state.editedState.touchRingEnabled,
            state.editedState.scheduleState.toSchedule(),
            currentRoutine.type
        )
    }

    /**
     * Called only after savePlaylist has checked for changes and for steps. It rebuilds the
     * routine, sends it, and leaves the listed outcomes to handleSaveResult instead of default
     * handling.
     */
    private fun saveChanges(allowStop: Boolean) {
        viewModelScope.launch {
            savingStatus.value = EditPlaylistSavingStatus.Saving
            runCatching {
                val routineToSave = when (editableParams) {
                    is EditableParams.Routine.Add -> getAddStateAsRoutine()
                    is EditableParams.Step.Edit -> getEditedStateAsRoutine()
                    is EditableParams.Routine.Edit -> getEditedStateAsRoutine()
                    else -> null
                }
                requireNotNull(routineToSave) { "Can't save if the current edited KidRoutine is null." }
                val action = if (editableParams is EditableParams.Routine.Add) {
                    RoutineAction.CREATE
                } else {
                    RoutineAction.EDIT
                }

                // The save is logged before it is sent, so a rejected or failed save is logged as
                // well.
                logRoutineSaved(
                    product,
                    routineToSave,
                    macAddress,
                    action = action,
                    type = EditPhaseType.KID,
                    edited = true,
                )

                // Outcomes listed here are reported back to be handled by this view model.
                val result = createOrReplaceObvaLor(
                    routineToSave,
                    allowStop,
                    ErrorHandling.handledByCaller(
                        ObvaLorResult.Rejected,
                        ObvaLorResult.Failed,
                        ObvaLorResult.TimeConflict,
                        ObvaLorResult.RoutineInProgress,
                        ObvaLorResult.NoEnabledSteps,
                        ObvaLorResult.Unreachable,
                    )
                )

                AppLogger.debug { "saveChanges result: $result" }
                // Every returned result, including ones outside the listed set, goes through
                // handleSaveResult.
                handleSaveResult(result)
            }.unwrapped().onFailure { error ->
                savingStatus.value = EditPlaylistSavingStatus.None
                // Any thrown error, including the requireNotNull above, resets the status and is
                // reported with the working copy's id. No prompt is shown for it.
                AppLogger.report(
                    error,
                    true,
                    mapOf("routineId" to currentEditedState.value?.id.toString())
                ) {
                    "Unable to save KidRoutine changes!"
                }
            }
        }
    }

    /**
     * allowStop is false for a user's save, and true only on the retry from the in-progress
     * prompt.
     */
    private fun savePlaylist(allowStop: Boolean = false) {
        viewModelScope.launch {
            val currentState: InternalEditedState? = currentEditedState.value
            val originalState: InternalEditedState? = initialSnapShotState.value
            // An addition always counts as changed. The edit modes compare the working copy with
            // the load-time snapshot, and other params count as unchanged.
            val hasChanged: Boolean = when (editableParams) {
                is EditableParams.Routine.Add -> true
                is EditableParams.Step.Edit -> originalState != currentState
                is EditableParams.Routine.Edit -> originalState != currentState
                else -> false
            }

            // With no state or no change, nothing is sent and the status goes
            // straight to Success.
            if (currentState == null || !hasChanged) {
                // Success here lets the screen finish as if saved, even though nothing was sent.
                savingStatus.value = EditPlaylistSavingStatus.Success
                return@launch
            }

            // The routine is built here only to check its steps; saveChanges builds it again
            // before sending.
            val currentlyEditedRoutine: KidRoutine? = when (editableParams) {
                is EditableParams.Routine.Add -> getAddStateAsRoutine()
                is EditableParams.Step.Edit -> getEditedStateAsRoutine()
                is EditableParams.Routine.Edit -> getEditedStateAsRoutine()
                else -> null
            }

            requireNotNull(currentlyEditedRoutine) { "Can't save if the current edited KidRoutine is null." }

            if (currentlyEditedRoutine.steps.isEmpty()) {
                // A playlist without steps can't be saved.
                showEmptyPlaylistPrompt()
            } else {
                // saveChanges launches its own coroutine, so this launch ends before the save
                // completes.
                saveChanges(allowStop)
            }
        }
    }

    /**
     * Raised when saving a playlist with no steps, or when deleting its only step.
     */
    private fun showEmptyPlaylistPrompt() {
        val message = StringSource.resource(R.string.you_cant_save_playlist_without)
        val title = StringSource.resource(R.string.playlist_is_empty)
        promptToShow.value = PromptConfig(
            message,
            title,
            listOf(
                PromptConfig.ButtonConfig(
                    Prompt.ButtonType.PRIMARY,
                    StringSource.resource(R.string.delete),
                ) {
                    promptToShow.value = null
                    // In the edit modes Delete removes the stored routine. In Add mode nothing has
                    // been stored, so the screen just reports Success.
                    if (
                        editableParams is EditableParams.Routine.Edit ||
                        editableParams is EditableParams.Step.Edit
                    ) {
                        deletePlaylist()
                    } else {
                        savingStatus.value = EditPlaylistSavingStatus.Success
                    }
                },
                PromptConfig.ButtonConfig(
                    Prompt.ButtonType.SECONDARY_DARK,
                    StringSource.resource(R.string.cancel),
                ) { promptToShow.value = null }
            )
        )
    }

    /**
     * Converts one paired step into the stored step form, with missing sound or color content
     * replaced by the given fallbacks.
     */
    private fun StepContentPair.toZalteLio(
        fallbackSound: SoundContent2,
        fallbackColor: ColorItem,
    ): ZalteLio {

        val soundActual = content.sound ?: fallbackSound
        val resolvedColor = resolveColor(
            step.colorSelection,
            content.color ?: fallbackColor
        )

        // A step with no color gets a fixed intensity of 0.5 whatever its slider shows, and the
        // sound settings below follow the same rule for no sound.
        val lightSettings = LightSettings(
            resolvedColor.color,
            if (resolvedColor.color is ColorItem.NoColorItem) {
                toIntensityLevel(0.5f)
            } else {
                toIntensityLevel(step.colorIntensity)
            },
            true,
            resolvedColor.range,
            resolvedColor.transition,
        )
        val soundSettings = SoundSettings(
            soundActual,
            if (soundActual is SoundContent2.NoSound) {
                toIntensityLevel(0.5f)
            } else {
                toIntensityLevel(step.soundIntensity)
            },
            allowInterruptions = !step.keepPlayingSoundEnabled,
        )

        // A blank current name falls back to the name the step had when editing began. The step
        // type is derived from the resolved sound.
        return ZalteLio(
            step.currentName.ifBlank {
                step.initialName
            },
            step.stepId,
            step.stepEnabled,
            lightSettings,
            soundSettings,
            step.duration,
            stepTypeOf(soundActual),
        )
    }

    /**
     * Deletes the routine loaded at start by its id, with default error handling. allowStop is
     * true only on the retry from the in-progress prompt.
     */
    private fun deletePlaylist(allowStop: Boolean = false) {
        viewModelScope.launch {
            savingStatus.value = EditPlaylistSavingStatus.Saving
            val result = runCatching {
                val kidRoutine = requireNotNull(initialEditedRoutine.await()) {
                    "Initial KidRoutine should never be null at the point we are trying to delete the routine."
                }
                deleteObvaLorUseCase(
                    kidRoutine.id,
                    allowStop,
                    errorHandling = ErrorHandling.Default
                )
            }.unwrapped()
            // Cancellation is rethrown. Any other error is logged, resets the status and is
            // treated as Failed, which shows the generic error prompt.
            result.exceptionOrNull()?.let { if (it.isCancellation()) throw it }
            val deleteResult = result.getOrElse { e ->
                AppLogger.error(e) { "Error deleting playlist" }
                savingStatus.value = EditPlaylistSavingStatus.None
                ObvaLorResult.Failed
            }
            handleDeleteResult(deleteResult)
        }
    }

    /**
     * Success finishes the screen with Success. An in-progress result arms the prompt to retry the
     * delete. Every other result resets the status and shows a prompt.
     */
    private fun handleDeleteResult(
        result: ObvaLorResult
    ) {
        when (result) {
            is ObvaLorResult.Success -> {
                AppLogger.debug { "Playlist deleted successfully" }
                savingStatus.value = EditPlaylistSavingStatus.Success
            }

            ObvaLorResult.RoutineInProgress -> {
                savingStatus.value = EditPlaylistSavingStatus.None
                retryDeleteOnAccept = true
                showPlaylistInProgressPrompt()
            }

            ObvaLorResult.NoEnabledSteps -> {
                savingStatus.value = EditPlaylistSavingStatus.None
                showStepsMustStayEnabledPrompt()
            }

            else -> {
                savingStatus.value = EditPlaylistSavingStatus.None
                showUnexpectedErrorPrompt()
            }
        }
    }

    /**
     * Mirrors handleDeleteResult, with an extra time-conflict case. Here the in-progress case arms
     * the prompt to retry the save instead of the delete.
     */
    private fun handleSaveResult(result: ObvaLorResult) {
        when (result) {
            is ObvaLorResult.Success -> {
                savingStatus.value = EditPlaylistSavingStatus.Success
            }

            ObvaLorResult.TimeConflict -> {
                savingStatus.value = EditPlaylistSavingStatus.None
                showRoutineTimeConflictPrompt()
            }

            ObvaLorResult.RoutineInProgress -> {
                savingStatus.value = EditPlaylistSavingStatus.None
                retryDeleteOnAccept = false
                showPlaylistInProgressPrompt()
            }

            ObvaLorResult.NoEnabledSteps -> {
                savingStatus.value = EditPlaylistSavingStatus.None
                showStepsMustStayEnabledPrompt()
            }

            else -> {
                savingStatus.value = EditPlaylistSavingStatus.None
                showUnexpectedErrorPrompt()
            }
        }
    }

    /**
     * Applies a step returned by the step editor at the index recorded in the pending LaunchEditor
     * event. If no such event is pending, the step is ignored.
     */
    fun onStepStateReceived(
        stepReceived: EditableParams.Step.StepState,
    ) {
        val options = (navigationEvents.value as? NavigationEvent.LaunchEditor)?.params

        options?.let { stepOptions ->
            currentEditedState.update {
                it?.copy(
                    // Replace the edited step, or append it when it is a new one.
                    steps = if (it.steps.lastIndex >= stepOptions.stepIndex) {
                        // An index inside the list replaces that step through withStepState,
                        // keeping its enabled flag and initial name.
                        it.steps.toMutableList().apply {
                            set(
                                stepOptions.stepIndex,
                                this[stepOptions.stepIndex].withStepState(stepReceived)
                            )
                        }
                    } else {
                        // An index past the end appends a new enabled step whose initial name is
                        // the received name. With three steps, an index of 3 adds a fourth, and so
                        // does an index of 5.
                        it.steps + InternalStepEditedState(
                            stepId = stepReceived.id,
                            stepEnabled = true,
                            colorSelection = stepReceived.color,
                            colorIntensity = stepReceived.brightness,
                            soundId = stepReceived.sound,
                            soundIntensity = stepReceived.volume,
                            currentName = stepReceived.name,
                            initialName = stepReceived.name,
                            duration = stepReceived.duration,
                            keepPlayingSoundEnabled = stepReceived.keepPlayingSoundEnabled,
                        )
                    }
                )
            }
        }
    }

    /**
     * The new step's index is the current step count, so onStepStateReceived appends the editor's
     * result. A template step for the routine type is loaded before the editor opens.
     */
    private fun onAddZalteLio(
        steps: List<InternalStepEditedState>?,
        currentEdited: InternalEditedState?,
        editFormType: EditFormType
    ) {
        val newIndex = steps?.size ?: 0
        // Without a working copy, routine id -1 is passed to the loader and the editor.
        val routineId = currentEdited?.id ?: -1L
        val kidType = when (editFormType) {
            EditFormType.SLEEP -> KidRoutine.RoutineType.SLEEP
            EditFormType.WAKE -> KidRoutine.RoutineType.WAKE
            else -> KidRoutine.RoutineType.FLEX
        }
        // Main.immediate runs the body at once when already on the main thread, so the editor
        // launch is not delayed by a dispatch.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            val exclusions = listOf(
                Exclusions.Schedule,
                Exclusions.Playlist,
            )
            val loaded = loadKidRoutineSingleStep(routineId, kidType, newIndex)

            val stepState = loaded.step.toStepState()

            val action = EditableParams.Step.AddOrEditForResult(
                newIndex,
                routineId,
                stepState,
                EditPhaseType.KID,
                editFormType,
                exclusions,
            )

            // The same event both opens the editor and records the new step's index for
            // onStepStateReceived.
            navigationEvents.value = NavigationEvent.LaunchEditor(action)
        }
    }

    /**
     * The list is stored as given and is converted with DaySchedule only when the schedule is
     * built.
     */
    private fun setScheduleDays(days: List<Boolean>) {
        currentEditedState.update {
            it?.copy(
                scheduleState = it.scheduleState.copy(
                    daysOfWeek = days
                )
            )
        }
    }

    /**
     * kotlinx.datetime LocalTime throws for an hour outside 0..23 or a minute outside 0..59.
     */
    private fun setScheduleTime(hour: Int, minute: Int) {
        currentEditedState.update {
            it?.copy(
                scheduleState = it.scheduleState.copy(
                    startTime = LocalTime(hour, minute)
                )
            )
        }
    }

    /**
     * Removes the step by writing a shortened copy to the handle.
     */
    private fun deleteStep(index: Int) {
        val current = currentEditedState.value ?: return

        // An index outside the list is logged with the list size, and the working copy is left
        // unchanged.
        if (index in current.steps.indices) {
            val updatedSteps = current.steps.toMutableList().apply {
                removeAt(index)
            }
            val updatedState = current.copy(steps = updatedSteps)
            savedStateHandle["currentEditedState"] = updatedState
        } else {
            AppLogger.error(
                properties = mapOf(
                    "index" to index,
                    "size" to current.steps.size
                )
            ) { "deleteStep out of bounds" }
        }
    }

    /**
     * The flag is changed on a copy of the list. An out-of-range index is logged, but an unchanged
     * copy of the state is still written to the handle.
     */
    private fun setStepEnabled(index: Int, enabled: Boolean) {
        val updatedState = currentEditedState.value?.let { snapshot ->
            val mutableList = snapshot.steps.toMutableList()
            if (index in mutableList.indices) {
                mutableList[index] = mutableList[index].copy(stepEnabled = enabled)
            } else {
                AppLogger.error(
                    properties = mapOf(
                        "index" to index,
                        "size" to mutableList.size
                    )
                ) { "Invalid step index to change enabled state" }
            }
            snapshot.copy(
                steps = mutableList
            )
        }
        if (updatedState != null) {
            savedStateHandle["currentEditedState"] = updatedState
        }
    }

    /**
     * Exchanges two steps rather than moving one; for adjacent indices this is a one-place move.
     * For example, [A, B, C] with 1 and 0 gives [B, A, C].
     */
    private fun swapSteps(indexFrom: Int, indexTo: Int) {
        val current = currentEditedState.value ?: return
        // Equal indices, or either index outside the list, are logged and change nothing.
        if (indexFrom in current.steps.indices && indexTo in current.steps.indices && indexFrom != indexTo) {
            val mutable = current.steps.toMutableList()
            val temp = mutable[indexTo]
            mutable[indexTo] = mutable[indexFrom]
            mutable[indexFrom] = temp
            val reordered = current.copy(steps = mutable)
            savedStateHandle["currentEditedState"] = reordered
        } else {
            AppLogger.error(
                properties = mapOf(
                    "indexFrom" to indexFrom,
                    "indexTo" to indexTo,
                    "size" to current.steps.size
                )
            ) { "swapSteps out of bounds" }
        }
    }

    /**
     * Only a scheduled routine gets a schedule. When scheduling is off, the kept time and days are
     * not stored.
     */
    private fun ScheduleComponentState.toSchedule(): KidRoutine.Schedule? {
        return if (scheduledEnabled) {
            KidRoutine.Schedule(
                startTime,
                DaySchedule(daysOfWeek),
            )
        } else null
    }

    /**
     * Builds the menu items in this order: Edit, Move up unless first, Move down unless last,
     * Enable or Disable when showEnableMenu is set, and Delete. A one-step playlist with
     * scheduling off gets only Edit and Delete.
     */
    private fun buildMenuItemList(
        index: Int,
        currentSnapshotState: InternalEditedState,
        editFormType: EditFormType,
        showEnableMenu: Boolean,
        steps: List<InternalStepEditedState>
    ): List<MenuItem<EditPlaylistAction>> {
        // The index is checked against the steps passed in, while the logged size is taken from
        // the snapshot.
        if (index !in steps.indices) {
            AppLogger.error(
                properties = mapOf(
                    "index" to index,
                    "size" to currentSnapshotState.steps.size
                )
            ) { "buildMenuItemList out of bounds" }
            return emptyList()
        }

        return buildList<MenuItem<EditPlaylistAction>> {
            // Edit reopens the editor with the step's current values at the same index, so the
            // result replaces this step.
            add(
                MenuItem(
                    StringSource.resource(R.string.edit),
                    icon = ImageSource.fromDrawable(R.drawable.ic_edit_white),
                    action = EditStepAction(
                        EditableParams.Step.AddOrEditForResult(
                            index,
                            currentSnapshotState.id,
                            steps[index].asStepState(),
                            EditPhaseType.KID,
                            editFormType,
                            listOf(
                                Exclusions.Schedule,
                                Exclusions.Playlist,
                            )
                        )
                    )
                )
            )

            if (index != 0) {
                add(
                    MenuItem(
                        StringSource.resource(R.string.move_up),
                        icon = IconResource.fromDrawable(R.drawable.chevron_up),
                        action = ActionTypes.ReorderStep(
                            ActionTypes.ReorderStep.ReorderDirection.Up,
                            index
                        )
                    )
                )
            }

            if (index < steps.lastIndex) {
                add(
                    MenuItem(
                        StringSource.resource(R.string.move_down),
                        icon = IconResource.fromDrawable(R.drawable.chevron_down),
                        action = ActionTypes.ReorderStep(
                            ActionTypes.ReorderStep.ReorderDirection.Down,
                            index
                        )
                    )
                )
            }

            // The label and icon describe what a tap does: a disabled step offers Enable, and an
            // enabled one offers Disable.
            if (showEnableMenu) {
                add(
                    MenuItem(
                        if (!steps[index].stepEnabled) {
                            StringSource.resource(R.string.enable)
                        } else {
                            StringSource.resource(R.string.disable)
                        },
                        icon = if (steps[index].stepEnabled) {
                            IconResource.fromDrawable(R.drawable.ic_visibility_off)
                        } else {
                            IconResource.fromDrawable(R.drawable.ic_visibility)
                        },
                        action = ToggleStepEnabledAction(
                            index,
                            !steps[index].stepEnabled,
                        )
                    )
                )
            }

            // Delete is offered for every step; handleAction turns deleting the only step into the
            // empty-playlist prompt.
            add(
                MenuItem(
                    StringSource.resource(R.string.delete),
                    textColor = StatusColors.destructive,
                    icon = ImageSource.fromDrawable(
                        R.drawable.ic_delete_white,
                        tint = StatusColors.destructive,
                    ),
                    action = DeleteStepAction(
                        index,
                    )
                )
            )
        }
    }

    /**
     * Passes the step's current values to the editor. The enabled flag, initial name and filters
     * are not part of StepState, and withStepState keeps them when the result comes back.
     */
    private fun InternalStepEditedState.asStepState(): EditableParams.Step.StepState {
        return EditableParams.Step.StepState(
            id = stepId,
            name = currentName,
            color = colorSelection,
            sound = soundId,
            duration = duration,
            volume = soundIntensity,
            brightness = colorIntensity,
            keepPlayingSoundEnabled = keepPlayingSoundEnabled
        )
    }

    /**
     * Overwrites only the fields the editor returns. stepEnabled, stepExpanded, initialName and
     * the filter ids are kept.
     */
    private fun InternalStepEditedState.withStepState(stepState: EditableParams.Step.StepState): InternalStepEditedState {
        return copy(
            stepId = stepState.id,
            colorSelection = stepState.color,
            colorIntensity = stepState.brightness,
            soundId = stepState.sound,
            soundIntensity = stepState.volume,
            currentName = stepState.name,
            duration = stepState.duration,
            keepPlayingSoundEnabled = stepState.keepPlayingSoundEnabled,
        )
    }

    /**
     * Snapshot of the routine being edited. It is kept in the [SavedStateHandle] and is the
     * state all edits are applied to.
     */
    @Parcelize
    data class InternalEditedState(
        val id: Long,
        val scheduleState: ScheduleComponentState,
        val touchRingEnabled: Boolean,
        val currentName: String?,
        val currentEditedComponent: CurrentEditedComponent?,
        val currentEditedStepIndex: Int?,
        val steps: List<InternalStepEditedState>,
        val stepBeingEdited: Int = -1,
    ) : Parcelable

    /**
     * One step's editable values. soundId and duration use the named parcelers so they can be
     * stored in the handle, and initialName defaults to the first currentName.
     */
    @Parcelize
    data class InternalStepEditedState(
        val stepId: Long,
        val stepEnabled: Boolean,
        val stepExpanded: Boolean? = null,
        val colorSelection: ColorSelectionInfo,
        val colorIntensity: Float,
        val soundId: @WriteWith<ContentIdParceler> ContentId,
        val soundIntensity: Float,
        val currentName: String,
        val initialName: String = currentName,
        val duration: @WriteWith<StepDurationParceler> StepDuration,
        val selectedSoundFilterId: String? = null,
        val selectedColorFilterId: String? = null,
        val keepPlayingSoundEnabled: Boolean = false,
    ) : Parcelable

}

/**
 * Content selections carry only the color content, while custom selections also carry their mapped
 * settings and white value.
 */
fun ColorSelectionInfo.toColorState(colorContent: ColorItem): ColorState =
    when (this) {
        is ColorSelectionInfo.Content ->
            ColorState(content = colorContent)

        is ColorSelectionInfo.Custom ->
            ColorState(
                content = colorContent,
                settings = ColorDescriptorMapper.toColorSettings(this),
                white = this.white,
            )
    }

/**
 * Builds a working copy from a stored routine, taking its schedule state from buildScheduleState
 * and setting no edited component or step index.
 */
fun KidRoutine.toEditedState(): EditPlaylistViewModel.InternalEditedState =
    EditPlaylistViewModel.InternalEditedState(
        id = id,
        scheduleState = this.buildScheduleState(),
        touchRingEnabled = isTouchRingEnabled,
        name,
        null,
        null,
        stepStates = steps.map { step ->
            val stepState = step.buildInternalStepState()
            stepState.copy(
                colorSelection = stepState.colorSelection,
                colorIntensity = stepState.colorIntensity,
                soundId = stepState.soundId,
                soundIntensity = stepState.soundIntensity,
                duration = step.duration,
            )
        },
    )

/**
 * A scheduled routine gives an enabled schedule with its own time and days. An unscheduled one
 * gives a disabled schedule preset with the type's default time and the default days; for example,
 * an unscheduled SLEEP routine shows 19:30.
 */
private fun KidRoutine.buildScheduleState(): ScheduleComponentState =
    schedule?.let { schedule ->
        ScheduleComponentState(
            scheduledEnabled = true,
            sunlightStartTimeEnabled = false,
            startTime = schedule.startTime.toLocalTime(),
            startTimeEnabled = true,
            startTimeFeatureFlagEnabled = false,
            daysOfWeek = schedule.daysOfWeek.toBooleanList(),
        )
    } ?: ScheduleComponentState(
        scheduledEnabled = false,
        sunlightStartTimeEnabled = false,
        startTime = type.defaultStartTime(),
        startTimeEnabled = true,
        startTimeFeatureFlagEnabled = false,
        daysOfWeek = DaySchedule.default().toBooleanList(),
    )

/**
 * The when has no else branch, so a new routine type needs its own case here. loadFromAdd and
 * buildScheduleState rely on these defaults.
 */
internal fun KidRoutine.RoutineType.defaultStartTime(): LocalTime = when (this) {
    KidRoutine.RoutineType.FLEX -> localTimeOf(hour = 12, minute = 0)
    KidRoutine.RoutineType.WAKE -> localTimeOf(hour = 7, minute = 0)
    KidRoutine.RoutineType.SLEEP -> localTimeOf(hour = 19, minute = 30)
}

/**
 * Custom color content becomes a Custom selection with its settings and white value, and any other
 * content becomes a Content selection by id. Integer intensities become fractions through
 * intToFraction, and keepPlayingSoundEnabled is the inverse of the stored keepPlaying.
 */
private fun Step2.buildInternalStepState(): EditPlaylistViewModel.InternalStepEditedState =
    EditPlaylistViewModel.InternalStepEditedState(
        stepId = stepId,
        stepEnabled = stepEnabled,
        colorSelection = if (colorContent is CustomColor) {
            ColorSelectionInfo.Custom(
                settings = colorSetting.settings,
                white = colorSetting.white,
            )
        } else {
            ColorSelectionInfo.Content(
                colorId = colorContent.contentId(),
            )
        },
        colorIntensity = intToFraction(colorSetting.intensity),
        soundId = soundContent.contentId(),
        soundIntensity = intToFraction(soundSetting.volume),
        // Without a sound the step is named after its color
        soundName = if (soundContent is SoundContent2.NoSound) {
            if (colorContent is CustomColor) "Custom" else colorContent.displayName()
        } else {
            soundContent.displayName()
        },
        stepName = stepName.orEmpty(),
        duration = duration,
        keepPlayingSoundEnabled = !soundSetting.keepPlaying,
    )

/**
 * Feeds a stored step to the step editor. The arguments are positional in the order id, name,
 * color, sound, duration, volume, brightness and keep playing, so they must follow StepState's
 * parameter order. The last argument inverts the stored keepPlaying flag.
 */
internal fun Step2.toStepState(): EditableParams.Step.StepState =
    EditableParams.Step.StepState(
        stepId,
        stepName.orEmpty(),
        when (colorSetting.content) {
            is ColorSeries,
            is Color2,
            is NoColor,
                -> ColorSelectionInfo.Content(
                colorId = colorSetting.content.contentId(),
            )

            is CustomColor -> ColorSelectionInfo.Custom(
                settings = colorSetting.settings,
                white = colorSetting.white,
            )
        },
        soundSetting.soundContent.contentId(),
        duration,
        intToFraction(soundSetting.volume),
        intToFraction(colorSetting.intensity),
        !soundSetting.keepPlaying,
    )

/**
 * Builds the single-step working copy for a new playlist from the predetermined fields, each
 * overriding its default. Color is set in a separate pass over all field values, so when several
 * color fields are present, the last one iterated wins. The state gets id -1 and its step gets id
 * 0.
 */
internal suspend fun EditableParams.Routine.Add.toInternalEditedState(
    resolveColorContent: suspend (ContentId) -> ColorItem,
    resolveSoundContent: suspend (ContentId) -> SoundContent2,
): EditPlaylistViewModel.InternalEditedState {
    val selectedAudio = preDeterminedFields[RoutineField.SelectedSound::class]
        as RoutineField.SelectedSound?
    val audioContentId = selectedAudio?.id ?: SoundContent2.defaultContentId()
    // Defaults when no field is given: default color and sound content, full volume and
    // brightness, an indefinite duration, every day of the week, and a 07:00 start.
    var colorSelection: ColorSelectionInfo = ColorSelectionInfo.Content(ColorItem.defaultContentId())
    var volume = 1f
    var brightness = 1f
    var duration: PlaybackDuration = PlaybackDuration.IndefiniteDuration
    // Same rule as loadFromAdd: the touch ring is on only when isScheduled is false, and
    // scheduling only when it is true. A null isScheduled leaves both off.
    var isOnTouchRing = isScheduled == false
    var daysOfWeek = List(7) { true }
    var startTime = LocalTime(hour = 7, minute = 0)
    var enabled = isScheduled == true

    // First pass: get volume
    val selectedVolume = preDeterminedFields[RoutineField.SelectedVolume::class]
            as RoutineField.SelectedVolume?
    volume = selectedVolume?.let { intToFraction(it.volume) } ?: volume
    // Get brightness
    val selectedBrightness = preDeterminedFields[RoutineField.SelectedBrightness::class]
            as RoutineField.SelectedBrightness?
    brightness = selectedBrightness?.let { intToFraction(it.brightness) } ?: brightness
    // Get duration
    val selectedDuration = preDeterminedFields[RoutineField.SelectedDuration::class]
        as RoutineField.SelectedDuration?
    duration = selectedDuration?.duration ?: duration
    // Get isOnTouchRing
    val selectedTouchRing = preDeterminedFields[RoutineField.IsOnTouchRing::class]
        as RoutineField.IsOnTouchRing?
    isOnTouchRing = selectedTouchRing?.value ?: isOnTouchRing
    // Get repeat
    val repeatRoutine = preDeterminedFields[RoutineField.Repeat::class]
        as RoutineField.Repeat?
    daysOfWeek = repeatRoutine?.daysOfWeek ?: daysOfWeek
    // Get startTime
    val selectedTime = preDeterminedFields[RoutineField.RoutineStartTime::class]
        as RoutineField.RoutineStartTime?
    startTime = selectedTime?.localTime ?: startTime
    // Get scheduled
    val scheduled = preDeterminedFields[RoutineField.Scheduled::class]
        as RoutineField.Scheduled?
    enabled = scheduled?.enabled ?: enabled
    // Second pass: get color
    preDeterminedFields.values.forEach { field ->
        colorSelection = when (field) {
            is RoutineField.SelectedColorContent -> ColorSelectionInfo.Content(field.id)
            is RoutineField.SelectedCustomColor ->
                ColorSelectionInfo.Custom(settings = field.rgbColor)

            else -> return@forEach
        }
    }
    // Assemble
    val soundContent = resolveSoundContent(audioContentId)
    // Sounds that need a color are named after the color, or "Custom" for a custom color; other
    // sounds use their own name.
    val contentName = if (soundContent.needsColor()) {
        when (val colorSelection = colorSelection) {
            is ColorSelectionInfo.Content ->
                resolveColorContent(colorSelection.colorId).displayName()

            is ColorSelectionInfo.Custom -> "Custom"
        }
    } else {
        soundContent.displayName()
    }
    return EditPlaylistViewModel.InternalEditedState(
        id = -1,
        scheduleState = ScheduleComponentState(
            scheduledEnabled = enabled,
            sunlightStartTimeEnabled = false,
            startTime = startTime,
            startTimeEnabled = true,
            startTimeFeatureFlagEnabled = false,
            daysOfWeek = daysOfWeek,
        ),
        touchRingEnabled = isOnTouchRing,
        null,
        null,
        null,
        stepStates = listOf(
            EditPlaylistViewModel.InternalStepEditedState(
                stepId = 0,
                stepEnabled = true,
                false,
                colorSelection = colorSelection,
                colorIntensity = brightness,
                soundId = audioContentId,
                soundIntensity = volume,
                soundName = contentName,
                duration = duration,
            )
        ),
        -1,
    )
}

/**
 * Turns an Add working copy into a new user-defined routine named "Custom", with the given display
 * order as its table index. Intensities become raw values through toRawValue, and keepPlaying is
 * the inverse of keepPlayingSoundEnabled, undoing the inversion made when a step is read.
 */
internal fun EditPlaylistViewModel.InternalEditedState.toKidRoutine(
    macAddress: String,
    displayOrder: Int,
    stepStatesWithContent: List<StepContentPair>,
    fallbackSound: SoundContent2,
    fallbackColor: ColorItem,
    type: KidRoutine.RoutineType
): KidRoutine =
    KidRoutine(
        id = id,
        macAddress = macAddress,
        isDefinedByUser = true,
        name = "Custom",
        tableIndex = displayOrder,
        true,
        steps = stepStatesWithContent.map { (stepState, step) ->
            val colorContent = step.color ?: fallbackColor
            // For Custom selections the stored color keeps the custom settings and white value
            // alongside the content.
            val colorState = stepState.colorSelection.toColorState(colorContent)
            val colorSetting =
                StepColor2(
                    content = colorState.content,
                    intensity = toRawValue(stepState.colorIntensity),
                    settings = colorState.settings,
                    white = colorState.white
                )
            // A step whose sound content was not resolved is stored with the fallback sound.
            val soundContent = step.sound ?: fallbackSound
            val soundSetting =
                StepSound2(
                    soundContent = soundContent,
                    volume = toRawValue(stepState.soundIntensity),
                    keepPlaying = !stepState.keepPlayingSoundEnabled
                )
            // The step name follows the same rule used when adding: with no sound it is the
            // color's name or "Custom", otherwise the sound's name. The allowed id is derived from
            // the sound content.
            Step2(
                stepId = stepState.stepId,
                stepEnabled = stepState.stepEnabled,
                colorSetting = colorSetting,
                soundSetting = soundSetting,
                duration = stepState.duration,
                stepName = when (soundContent) {
                    is SoundContent2.NoSound ->
                        if (colorState.content is CustomColor) {
                            "Custom"
                        } else {
                            colorState.content.displayName()
                        }

                    else -> soundContent.displayName()
                },
                allowedKidRoutineId = ContentIdConverter.toContentId(soundContent)
            )
        },
        isTouchRingEnabled = touchRingEnabled,
        schedule = if (scheduleState.scheduledEnabled) {
            // The schedule is stored only when scheduling is on; otherwise the edited time and
            // days are dropped.
            KidRoutine.TimeData(
                startTime = scheduleState.startTime,
                daysOfWeek = DaySchedule(scheduleState.daysOfWeek),
            )
        } else {
            null
        },
        type = type,
    )
