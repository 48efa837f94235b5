package com.lornerel.rest.feature.remote.viewModel

import app.preview.TooltipVisibilityController
import co.vallenor.rest.usecase.logging.LogRoutineDeleted
import app.analytics.RoutineSavedLogger2
import co.vallenor.rest.usecase.logging.LogSeeMore
import analytics.RoutineSaveType

import androidx.lifecycle.SavedStateHandle

import catalog.ColorChoice
import app.sounds.FilterableChoiceContent
import catalog.PhaseType
import catalog.SoundChoice

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SoundSubcategory
import co.vallenor.rest.domain.model.longValue
import co.vallenor.rest.usecase.tooltip.InlineNotification

import com.lornerel.rest.R

import components.ContentSectionComponent
import components.DeleteButtonComponent
import components.DurationComponent
import components.FormComponent
import components.HeaderComponent
import components.InlineNotificationComponent

import app.content.usecase.FetchSuperContent
import app.content.usecase.GetContentCategory

import device.DevicePreview

import dialogs.AlertDialogModel

import app.device.settings.ContentSelectionState
import app.device.settings.ContentSelectionSupport
import editing.EditScreenState
import app.device.settings.SaveState
import editing.StepComponentsBuilder
import editing.screenTitle

import app.events.ClearPendingEvent

import flows.flowOfCatching
import co.vallenor.util.extensions.isCancellation
import flows.logOnFailure

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

import logs.RoutineLogger

import notices.inlineNotificationComponent

import com.lornerel.rest.feature.preview.PreviewSession
import app.preview.PreviewStateSupport

import app.obvalor.CreateOrReplaceZalteLio
import routines.GetScheduledRoutineById
import routines.ReplaceScheduledRoutine
import app.obvalor.UpdateResult

import savedstate.nullableStateFlow

import schedule.CustomRoutine
import schedule.Routine
import schedule.SleepRoutine
import app.routine.StepDefaults
import schedule.WakeRoutine

import tooltips.InlineNotificationUseCase

import ui.SnackbarMessage
import ui.TextSnackbar
import app.ui5.StringSource
import kotlinx.coroutines.flow.FlowCollector
import app.notification.InlineNotificationType
import app.ui5.OperationResult
import prompt.ConfirmationPrompt

class EditZalteLioSupport constructor(
    private val params: EditableParams.Step,
    private val macAddress: String,
    product: Product,
    private val coroutineScope: CoroutineScope,
    private val clearPendingEvent: ClearPendingEvent,
    private val savedStateHandle: SavedStateHandle,
    private val fetchSuperContent: FetchSuperContent,
    private val getObvaLorById: GetScheduledRoutineById,
    private val logRoutineSaved: RoutineSavedLogger2,
    private val replaceObvaLor: ReplaceScheduledRoutine,
    private val previewStateSupport: PreviewStateSupport,
    private val createOrReplaceZalteLio: CreateOrReplaceZalteLio,
    private val logRoutineDeleted: LogRoutineDeleted,
    logSeeMore: LogSeeMore,
    private val inlineNotificationUseCase: InlineNotificationUseCase,
    getContentCategory: GetContentCategory,
    private val getContentChoices: suspend () -> FilterableChoiceContent,
    private val getInitialStep: suspend () -> StepDefaults?,
) : EditFormStateSupport(logSeeMore, product, params.editPhaseType, params.type) {

    companion object {
        /**
         * Key under which the in-progress edit lives in SavedStateHandle, so it survives process
         * recreation.
         */
        private const val KEY_CURRENT_EDITED_STATE = "currentEditedState"
    }

    override val componentsBuilder = StepComponentsBuilder(editPhaseType, true, false)

    /**
     * Seeded with null because combine emits nothing until every source has emitted, so without it
     * the edited state would stay hidden until a notification arrived.
     */
    private val inlineNotifications: Flow<InlineNotification?> =
        inlineNotificationUseCase.observe(inlineNotificationLocation(notificationScreen))
            .onStart<InlineNotification?> { emit(null) }

    /**
     * Null until the saved-state key is seeded, and the live notification always replaces whatever
     * notification the stored state holds. Eager sharing keeps value and first() answering even
     * with no collector.
     */
    private val currentEditedState: StateFlow<InternalEditedStepState?> =
        combine(
            savedStateHandle.nullableStateFlow<InternalEditedStepState>(KEY_CURRENT_EDITED_STATE),
            inlineNotifications,
        ) { state, notification ->
            state?.copy(inlineNotification = notification)
        }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * A failed or null load emits nothing, so callers of first() wait until choices arrive. The
     * replay of 1 lets later first() calls reuse the loaded value.
     */
    private val contentChoices: SharedFlow<FilterableChoiceContent> =
        flowOfCatching { getContentChoices() }
            .filterNotNull()
            .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * Eager, so the initial step is loaded and the saved state seeded as soon as this object is
     * created.
     */
    private val initialStepProperties: StateFlow<StepDefaults?> =
        flowOfCatching {
            val step = getInitialStep()
            // Seed the edited state only once, a restored state wins over the initial step
            if (!savedStateHandle.contains(KEY_CURRENT_EDITED_STATE) && step != null) {
                savedStateHandle[KEY_CURRENT_EDITED_STATE] =
                    step.toInternalEditedStepState(fetchDefaultColor(), fetchDefaultSound())
            }
            // A missing step shows an error, and the form stays empty because the edited state is
            // never seeded.
            if (step == null) {
                showUnexpectedError()
            }
            step
        }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

    private val contentSelectionSupport = ContentSelectionSupport<InternalEditedStepState>(
        currentEditedState,
        coroutineScope,
        fetchSuperContent,
        { it.soundId },
        { it.colorSelectionInfo },
        getContentCategory,
    )

    /**
     * Light and sound are null when their toggle is off, while previewColor keeps the selected
     * color either way.
     */
    private val currentContentSelection: SharedFlow<ContentSelection> =
        combine(currentEditedState, contentSelectionSupport.selectionState) { state, selection ->
            ContentSelection(
                light = selection.color.takeIf { state?.lightEnabled == true },
                previewColor = selection.color,
                sound = selection.sound.takeIf { state?.soundEnabled == true },
            )
        }.shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * Emits only once both color and sound content have loaded, which is what lets
     * buildEditFormComponents require them to be non-null.
     */
    private val editFormComponents: Flow<List<FormComponent>> =
        combine(
            currentEditedState.filterNotNull(),
            contentChoices,
            contentSelectionSupport.selectionState.filter { it.color != null && it.sound != null },
            currentContentSelection,
        ) { state, choices, contentSelectionState, contentSelection ->
            state.buildEditFormComponents(choices, contentSelectionState, contentSelection)
        }.shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * Add and onboarding steps get the creation title, and Edit gets the edit title.
     */
    override val screenState: Flow<EditScreenState> = editScreenState(
        title,
        editFormComponents,
        saveState,
        actions,
        productName(),
        editPhaseType.screenTitle(
            params is EditableParams.Step.Add || params is EditableParams.Step.OnboardingStep,
        ),
        ::checkAndSaveChanges,
    )

    /**
     * Rebuilt whenever the edited state or the loaded content changes.
     */
    private val previewContent: Flow<DevicePreview> =
        combine(currentEditedState, contentSelectionSupport.selectionState) { state, selection ->
            previewOf(state, selection)
        }

    override val resourceProvider: TooltipVisibilityController =
        previewStateSupport.createPreviewState(previewContent, coroutineScope)

    private fun InternalEditedStepState.addSettingsComponents(
        componentsMap: MutableList<FormComponent>,
        soundContent: SoundContent2,
        colorContent: ColorItem,
        editPhaseType: PhaseType,
    ) {
        // Settings are added in a fixed order: header, duration, volume, then brightness.
        componentsMap.add(settingsHeader())
        componentsMap.add(durationComponent(soundContent, colorContent, this, editPhaseType))
        componentsMap.add(
            volumeComponent(soundEnabled, volume) { value ->
                updateStep { it.copy(volume = value.toInt()) }
            }
        )
        componentsMap.add(
            brightnessComponent(lightEnabled, brightness) { value ->
                updateStep { it.copy(brightness = value.toInt()) }
            }
        )
    }

    /**
     * Saving is blocked with a dialog unless light or sound is enabled.
     */
    private fun checkAndSaveChanges(): Job = coroutineScope.launch {
        if (hasLightOrSoundSelected()) {
            saveIfChangesWereMade()
        } else {
            showLightOrSoundRequiredDialog()
        }
    }

    private fun deleteStepComponent(): DeleteButtonComponent =
        DeleteButtonComponent(StringSource.resource(R.string.delete_this_step)) {
            // Confirming the dialog runs validateCanDelete before anything is removed.
            messages.updateDialogs {
                add(deleteStepDialog(onConfirm = ::validateCanDelete))
            }
        }

    private fun notificationComponent(notification: InlineNotification): InlineNotificationComponent =
        inlineNotificationComponent(notification) {
            // Launched because the dismiss callback cannot suspend.
            coroutineScope.launch {
                inlineNotificationUseCase.dismiss(notification)
            }
        }

    private fun lightSection(
        lightEnabled: Boolean,
        selectedSoundContent: SoundContent2,
        selectedColorContent: ColorItem,
        selectedColorInfo: ColorSelectionInfo,
        choices: List<ColorChoice>,
        showSeeMore: Boolean,
    ): ContentSectionComponent {
        val factory = contentSectionFactory
        // Only morning, sleep and unwind steps are supported; any other phase type throws
        // IllegalStateException when the section is built.
        val toggleOffText = when (params.editPhaseType) {
            PhaseType.MORNING_ROUTINE -> StringSource.resource(R.string.edit_morning_step_light_toggle_off_text)
            PhaseType.SLEEP -> StringSource.resource(R.string.edit_sleep_step_light_toggle_off_text)
            PhaseType.UNWIND -> StringSource.resource(R.string.edit_unwind_step_light_toggle_off_text)
            PhaseType.CUE,
            PhaseType.WAKE_BEACON,
            PhaseType.BED_BEACON,
            PhaseType.FAVORITE,
            PhaseType.PROGRAM,
            PhaseType.ALARM,
            PhaseType.KID,
            -> error("Unsupported phaseType ${params.editPhaseType}")
        }
        return factory.colorSection(
            ContentSectionFactory.ColorSectionParams(
                enabled = lightEnabled,
                selectedSoundContent = selectedSoundContent,
                selectedColorContent = selectedColorContent,
                selectedColorInfo = selectedColorInfo,
                toggleOffText = toggleOffText,
            ),
            choices,
            { enabled -> updateStep { it.copy(lightEnabled = enabled) } },
            { colorSelectionInfo -> updateStep { it.copy(colorSelectionInfo = colorSelectionInfo) } },
            showSeeMore,
        )
    }

    private fun soundSection(
        soundEnabled: Boolean,
        selectedSoundContent: SoundContent2,
        selectedSoundContentSubcategory: SoundSubcategory?,
        choices: List<SoundChoice>,
        showSeeMore: Boolean,
    ): ContentSectionComponent {
        val factory = contentSectionFactory
        val toggleOffText = if (soundEnabled) null else soundToggleOffText(soundEnabled)
        return factory.soundSection(
            ContentSectionFactory.SoundSectionParams(
                enabled = soundEnabled,
                selectedSoundContent = selectedSoundContent,
                selectedSubcategory = selectedSoundContentSubcategory,
                toggleOffText = toggleOffText,
                showSubcategories = true,
            ),
            choices,
            showSeeMore,
            { enabled -> updateStep { it.copy(soundEnabled = enabled) } },
            { soundId: ContentId -> selectSound(soundId.longValue()) },
        )
    }

    private fun settingsHeader(): HeaderComponent =
        HeaderComponent(StringSource.resource(R.string.settings))

    private fun showUpdateRoutineError() {
        // Dismissing the snackbar clears every queued snackbar, not just this one.
        messages.updateSnackbars {
            add(
                TextSnackbar(
                    StringSource.resource(R.string.update_routine_error),
                    SnackbarMessage.Type.Error,
                ) { messages.updateSnackbars { clear() } }
            )
        }
    }

    private fun showUnexpectedError() {
        messages.updateSnackbars {
            add(
                TextSnackbar(
                    StringSource.resource(R.string.unexpected_error_body),
                    SnackbarMessage.Type.Error,
                ) { messages.updateSnackbars { clear() } }
            )
        }
    }

    private fun showOneStepRequiredDialog() {
        messages.updateDialogs {
            add(
                AlertDialogModel(
                    title = StringSource.resource(R.string.oops),
                    message = StringSource.resource(R.string.one_step_required),
                    buttons = listOf(
                        AlertDialogModel.Button(
                            AlertDialogModel.ButtonStyle.PRIMARY,
                            StringSource.resource(R.string.ok),
                        ) { messages.updateDialogs { clear() } }
                    ),
                )
            )
        }
    }

    /**
     * Uses the first unlocked color choice, falling back to the no-color content when there is
     * none or it fails to load.
     */
    private suspend fun fetchDefaultColor(): ColorItem {
        val defaultChoice = contentChoices.first().colors.choices.firstOrNull { !it.isLocked }
        val defaultId = defaultChoice?.id
        if (defaultId != null) {
            val color = fetchSuperContent.fetchContent(defaultId, ColorItem::class)
            if (color != null) {
                return color
            }
        }
        // requireNotNull throws IllegalArgumentException if even the fallback cannot be fetched.
        return requireNotNull(fetchSuperContent.fetchContent(ColorItem.noColorId(), ColorItem::class)) {
            "No Color is hardcoded to never be null, this would be bad"
        }
    }

    /**
     * Uses the first sound choice, locked or not, falling back to the no-sound content.
     */
    private suspend fun fetchDefaultSound(): SoundContent2 {
        val defaultId = contentChoices.first().sounds.choices.firstOrNull()?.id
        val sound = if (defaultId == null) null else fetchSuperContent.fetchContent(defaultId, SoundContent2::class)
        if (sound != null) {
            return sound
        }
        return requireNotNull(fetchSuperContent.fetchContent(SoundContent2.noSoundId(), SoundContent2::class)) {
            "No Sound is hardcoded to never be null, so this will not happen"
        }
    }

    private fun productName(): String = product.officialName

    private fun soundToggleOffText(soundEnabled: Boolean): StringSource? =
        if (soundEnabled) {
            null
        } else {
            // Same three supported phase types as the light section; others throw.
            when (params.editPhaseType) {
                PhaseType.MORNING_ROUTINE -> StringSource.resource(R.string.edit_morning_step_sound_toggle_off_text)
                PhaseType.SLEEP -> StringSource.resource(R.string.edit_sleep_step_sound_toggle_off_text)
                PhaseType.UNWIND -> StringSource.resource(R.string.edit_unwind_step_sound_toggle_off_text)
                PhaseType.CUE,
                PhaseType.WAKE_BEACON,
                PhaseType.BED_BEACON,
                PhaseType.FAVORITE,
                PhaseType.PROGRAM,
                PhaseType.ALARM,
                PhaseType.KID,
                -> error("Unsupported phaseType ${params.editPhaseType}")
            }
        }

    /**
     * At least one enabled section is required; both nulls mean light and sound are toggled off.
     */
    private suspend fun hasLightOrSoundSelected(): Boolean =
        currentContentSelection.first().light != null || currentContentSelection.first().sound != null

    /**
     * Sound timing is offered only for real sound content, not NoSound or Silent. The color flag
     * is true when a real color is chosen or the light is off.
     */
    private fun durationComponent(
        sound: SoundContent2,
        color: ColorItem,
        state: InternalEditedStepState,
        editPhaseType: PhaseType,
    ): DurationComponent =
        componentsBuilder.durationComponent(
            sound,
            state.durationState,
            { block -> updateStep { it.copy(durationState = block(it.durationState)) } },
            { durationDescription(sound, color, state, editPhaseType) },
            sound !is SoundContent2.NoSound && sound !is SoundContent2.Silent,
            color !is ColorItem.NoColor || !state.lightEnabled,
        )

    private suspend fun performDelete(routine: Routine.Editable) {
        val stepIndex = params.stepIndex
        // An out-of-range index is logged and reported like any other update failure.
        val result = if (stepIndex !in routine.steps.indices) {
            RoutineLogger.error { "Unable to delete step $stepIndex, routine has ${routine.steps.size} steps" }
            UpdateResult.UNKNOWN_ERROR
        } else {
            // Every step except the one at stepIndex is kept, in its original order.
            val updatedRoutine = when (routine) {
                is SleepRoutine -> routine.copy(
                    steps = routine.steps.filterIndexed { index, _ -> index != stepIndex },
                )
                is WakeRoutine -> routine.copy(
                    steps = routine.steps.filterIndexed { index, _ -> index != stepIndex },
                )
                is CustomRoutine -> routine.copy(
                    steps = routine.steps.filterIndexed { index, _ -> index != stepIndex },
                )
            }
            replaceObvaLor.replace(updatedRoutine, true)
        }
        // Every failure resets to None and shows the same generic error.
        when (result) {
            UpdateResult.SUCCESS -> saveState.value = SaveState.Success
            UpdateResult.TIMEOUT,
            UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
            UpdateResult.UNKNOWN_ERROR,
            UpdateResult.REQUIRES_STOPPING,
            UpdateResult.MINIMUM_ENABLED_LIMIT,
            UpdateResult.MAX_STEPS_ENABLED,
            UpdateResult.OVERLAPPING_STEPS,
            -> {
                saveState.value = SaveState.None
                showUnexpectedError()
            }
        }
    }

    private fun saveIfChangesWereMade() {
        coroutineScope.launch {
            // The initial state is rebuilt with the same default color and sound used for seeding,
            // so an untouched Unset field compares equal.
            val initialState = initialStepProperties.value
                ?.toInternalEditedStepState(fetchDefaultColor(), fetchDefaultSound())
            val currentState = currentEditedState.filterNotNull().first()
            val isNewStep = when (params) {
                is EditableParams.Step.Edit -> false
                is EditableParams.Step.Add,
                is EditableParams.Step.OnboardingStep,
                -> true
            }
            // An edit with no changes completes without writing. Add and onboarding steps are
            // always saved. A missing initial step gives a null initial state, which never equals
            // the current state, so it saves too.
            if (initialState == currentState && !isNewStep) {
                saveState.value = SaveState.Success
            } else {
                saveStepChanges()
            }
        }
    }

    private suspend fun saveStepChanges() {
        saveState.value = SaveState.Saving
        runCatching {
            RoutineLogger.debug { "Saving routine step changes" }
            // The routine is read only for the analytics event, which is logged before the step is
            // written.
            val routine = getObvaLorById.get(params.routineId, Routine::class).firstOrNull()
            logRoutineSaved.log(
                product,
                routine,
                macAddress,
                when (params) {
                    is EditableParams.Step.Edit -> RoutineSaveType.EDIT
                    is EditableParams.Step.Add,
                    is EditableParams.Step.OnboardingStep,
                    -> RoutineSaveType.CREATE
                },
                phaseType = params.editPhaseType,
            )
            val result = createOrReplaceZalteLio.createOrReplace(
                params.routineId,
                withTimeout(250L) { currentEditedState.filterNotNull().first().toZalteLio() },
                params.stepIndex,
                when (params) {
                    is EditableParams.Step.Add -> false
                    is EditableParams.Step.Edit,
                    is EditableParams.Step.OnboardingStep,
                    -> true
                },
                true,
            )
            when (result) {
                UpdateResult.SUCCESS -> {
                    // The pending onboarding event is cleared only after a successful save.
                    if (params is EditableParams.Step.OnboardingStep) {
                        clearPendingEvent.clear(params.pendingEvent)
                    }
                    saveState.value = SaveState.Success
                }
                UpdateResult.TIMEOUT,
                UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
                UpdateResult.UNKNOWN_ERROR,
                UpdateResult.REQUIRES_STOPPING,
                UpdateResult.MINIMUM_ENABLED_LIMIT,
                UpdateResult.MAX_STEPS_ENABLED,
                UpdateResult.OVERLAPPING_STEPS,
                -> {
                    saveState.value = SaveState.None
                    showUpdateRoutineError()
                }
            }
        }.logOnFailure().exceptionOrNull()?.let { error ->
            if (error.isCancellation()) {
                throw error
            }
        }
    }

    private fun showLightOrSoundRequiredDialog() {
        messages.updateDialogs {
            add(
                AlertDialogModel(
                    title = StringSource.resource(R.string.oops),
                    message = StringSource.resource(R.string.light_or_sound_required),
                    buttons = listOf(
                        AlertDialogModel.Button(
                            AlertDialogModel.ButtonStyle.PRIMARY,
                            StringSource.resource(R.string.ok),
                        ) { messages.updateDialogs { clear() } }
                    ),
                )
            )
        }
    }

    private fun InternalEditedStepState.buildEditFormComponents(
        choices: FilterableChoiceContent,
        contentSelectionState: ContentSelectionState,
        currentContentSelection: ContentSelection,
    ): List<FormComponent> = buildList {
        // These cannot be null here, because the upstream filter drops selections with either
        // missing.
        val colorContent = requireNotNull(contentSelectionState.color) { "Color content couldn't be loaded" }
        val soundContent = requireNotNull(contentSelectionState.sound) { "Sound content couldn't be loaded" }
        // The preview color is dropped when light is off and the sound when sound is off; the last
        // flag is true only for morning routines.
        add(
            previewHeaderComponent(
                if (!lightEnabled) null else currentContentSelection.previewColor,
                if (soundEnabled) contentSelectionState.sound else null,
                contentSelectionState.category,
                editPhaseType == PhaseType.MORNING_ROUTINE,
            )
        )
        val notification = inlineNotification
        if (notification != null) {
            add(notificationComponent(notification))
        }
        add(
            soundSection(
                soundEnabled,
                soundContent,
                contentSelectionState.soundSubcategory,
                choices.sounds.choices,
                choices.sounds.showSeeMore,
            )
        )
        add(
            lightSection(
                lightEnabled,
                soundContent,
                colorContent,
                colorSelectionInfo,
                choices.colors.choices,
                choices.colors.showSeeMore,
            )
        )
        this@buildEditFormComponents.addSettingsComponents(this, soundContent, colorContent, editPhaseType)
        // Delete is offered only when editing an existing step whose initial properties loaded.
        if (initialStepProperties.value != null && params is EditableParams.Step.Edit) {
            add(deleteStepComponent())
        }
    }

    private fun StepDefaults.toInternalEditedStepState(
        defaultColor: ColorItem,
        defaultSound: SoundContent2,
    ): InternalEditedStepState {
        // Unset sound or light content is replaced by the defaults passed in.
        val soundContent = stepSoundWithContent.content.takeUnless { it is SoundContent2.Unset } ?: defaultSound
        val colorContent = stepColorWithContent.content.takeUnless { it is ColorItem.Unset } ?: defaultColor
        // Custom colors keep their hue and saturation; any other color is referenced by its id.
        val colorSelectionInfo = if (colorContent is ColorItem.Custom) {
            ColorSelectionInfo.Custom(lightSettings.hue, lightSettings.saturation)
        } else {
            ColorSelectionInfo.Content(colorContent.id)
        }
        return InternalEditedStepState(
            stepName,
            soundContent.id.longValue(),
            soundEnabled,
            stepSoundWithContent.volume,
            colorSelectionInfo,
            lightEnabled,
            stepColorWithContent.intensity,
            (lightSettings.lightLevel ?: defaultLightLevel()).value,
            null,
            componentsBuilder.durationStateForSound(soundContent, stepDuration),
        )
    }

    // Serialized through the mutex so concurrent edits don't overwrite each other
    private fun updateStep(update: suspend (InternalEditedStepState) -> InternalEditedStepState) {
        coroutineScope.launch {
            updateMutex.withLock {
                // The update runs only when an edited state already exists; the mutex keeps
                // launched updates from running at the same time.
                savedStateHandle[KEY_CURRENT_EDITED_STATE] = currentEditedState.first()?.let { update(it) }
            }
        }
    }

    /**
     * Throws if the sound cannot be loaded. The duration is adjusted to the new sound in the same
     * update.
     */
    private fun updateStepSound(soundId: Long) {
        updateStep { state ->
            val sound = requireNotNull(fetchSuperContent.fetchByLongId(soundId, SoundContent2::class)) {
                "Sound content couldn't be loaded for $soundId"
            }
            state.copy(
                soundId = soundId,
                durationState = componentsBuilder.updateDurationForSound(sound, state.durationState),
            )
        }
    }

    /**
     * Saving state is set first so the screen shows progress while the routine loads. A routine
     * that is not editable is treated like a missing one.
     */
    private fun validateCanDelete() {
        saveState.value = SaveState.Saving
        coroutineScope.launch {
            val routine = getObvaLorById.get(params.routineId, Routine::class)
                .firstOrNull() as? Routine.Editable
            when {
                routine == null -> {
                    saveState.value = SaveState.None
                    showUnexpectedError()
                }
                // The last remaining step cannot be deleted.
                routine.steps.size == 1 -> {
                    saveState.value = SaveState.None
                    showOneStepRequiredDialog()
                }
                else -> performDelete(routine)
            }
        }
    }

    /**
     * An unknown color id leaves the state unchanged. The step index is not used because this
     * object edits a single step.
     */
    override fun applyColorSelection(colorId: ContentId, stepIndex: Int) {
        updateStep { state ->
            fetchSuperContent.fetchContent(colorId, ColorItem::class)?.let { color ->
                val durationState = componentsBuilder.durationStateForColor(color, state.durationState)
                state.copy(
                    colorSelectionInfo = ColorSelectionInfo.Content(color.id),
                    durationState = durationState,
                )
            } ?: state
        }
    }

    /**
     * The step index is not used here either; the sound id is stored as a Long.
     */
    override fun applySoundSelection(soundId: ContentId, stepIndex: Int) {
        updateStepSound(soundId.longValue())
    }

    /** Replaces the duration component state of the edited step with the result of [update]. */
    class DurationPickerStateUpdate(
        private val update: suspend (DurationComponentState) -> DurationComponentState
    ) {
        suspend operator fun invoke(state: InternalEditedStepState): InternalEditedStepState {
            // Only the duration state changes. Every other field is carried over by copy.
            return state.copy(durationState = update(state.durationState))
        }
    }


    /** Morning moment notification, shown only while the flag is set. */
    class InlineNotificationMapper {
        suspend operator fun invoke(lightIsOn: Boolean): InlineNotification? {
            return if (lightIsOn) {
                InlineNotification(
                    R.string.we_are_just_getting_started_morning_moment,
                    InlineNotificationType.EDIT_MORNING_MOMENT_GETTING_STARTED
                )
            } else {
                // Null means no notification is shown.
                null
            }
        }
    }


    /** Hands the prompt to the prompt builder. */
    class PromptSheetConfigurer(private val owner: EditZalteLioSupport) {
        fun configure(prompt: ConfirmationPrompt) {
            owner.getPromptBuilder().configure(prompt)
        }
    }


    /** Hands the operation result to the owner. */
    class ResultDialogConfigurer(private val owner: EditZalteLioSupport) {
        fun configure(result: OperationResult) {
            owner.handleOperationResult(result)
        }
    }


    /** Hands the operation result to the owner. */
    class ResultSheetConfigurer(private val owner: EditZalteLioSupport) {
        fun configure(result: OperationResult) {
            owner.handleOperationResult(result)
        }
    }


    /** Combines the edited step state with the content selection; color and sound are kept only when enabled. */
    class CurrentSelectionCombiner {
        suspend operator fun invoke(
            state: InternalEditedStepState?,
            selection: ContentSelectionState
        ): CurrentContentSelection {
            val colorSelection = state?.colorSelection
            // Color comes from the selection only when the light is on and the step already holds
            // a color key. A null state leaves both color and sound null.
            val color = if (state?.lightIsOn == true && state.colorSelection?.colorKey != null) {
                selection.color
            } else {
                null
            }
            // Sound is kept only when sound is switched on and the step already has a sound
            // selection.
            val sound = if (state?.soundIsOn == true && state.soundSelection != null) {
                selection.sound
            } else {
                null
            }
            // The step's own color selection is passed on even when the light is off, so it does
            // not follow the color check above.
            return CurrentContentSelection(color, sound, colorSelection)
        }
    }


    /** Reference to checkAndSaveChanges that discards the returned job. */
    class CheckAndSaveReference(private val owner: EditZalteLioSupport) {
        operator fun invoke() {
            // Whatever checkAndSaveChanges returns is ignored here.
            owner.checkAndSaveChanges()
        }
    }


    /** Sets whether sound is on in the edited step state. */
    class SoundCarouselStateUpdate(private val soundIsOn: Boolean) {
        suspend operator fun invoke(state: InternalEditedStepState): InternalEditedStepState {
            return state.copy(soundIsOn = soundIsOn)
        }
    }


    /** Emits only the content selections of the upstream flow. */
    class ContentSelectionFlow(private val upstream: Flow<*>) : Flow<ContentSelectionState> {
        override suspend fun collect(collector: FlowCollector<ContentSelectionState>) {
            // Upstream values of any other type are dropped without being emitted, so collectors
            // see only content selections.
            upstream.collect { value ->
                if (value is ContentSelectionState) {
                    collector.emit(value)
                }
            }
        }
    }


    /** Applies the color selection; when its color can be loaded, the duration state is updated for it too. */
    class LightCarouselLoader(
        private val owner: EditZalteLioSupport,
        private val colorSelection: ColorSelectionInfo
    ) {
        suspend operator fun invoke(s: InternalEditedStepState): InternalEditedStepState {
            val color = owner.contentRepository.getContent(colorSelection.colorKey, ColorItem::class)
            // If the color cannot be loaded, the selection is still stored, but the duration state
            // stays as it was.
            return color?.let {
                s.copy(
                    colorSelection = colorSelection,
                    durationState = owner.durationStateMapper.applyColor(it, s.durationState)
                )
            } ?: s.copy(colorSelection = colorSelection)
        }
    }


    /** Sets whether the light is on in the edited step state. */
    class LightCarouselStateUpdate(private val lightIsOn: Boolean) {
        suspend operator fun invoke(state: InternalEditedStepState): InternalEditedStepState {
            return state.copy(lightIsOn = lightIsOn)
        }
    }
}
