/*
 * Runs the screen that edits one step of a stepped routine. The step being edited is kept in a
 * SavedStateHandle; getInitialStep seeds it once, and every later edit goes through updateStep.
 * currentEditedState joins that saved state with the inline notification. ContentSelectionSupport
 * resolves the selected sound and color from it, and editFormComponents combines all of this with
 * the content choices and filter ids to rebuild the form items. actions wraps those items with the
 * base class's screen state and saveState. Saving compares the edit with the initial step and
 * writes it with createOrReplaceZalteLio; deleting asks for confirmation, reloads the routine and
 * replaces it without this step.
 */
package com.lornerel.rest.feature.remote.viewModel

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.SavedStateHandle
import app.analytics.EditMode
import app.analytics.RoutineSavedLogger2
import app.common.PlaybackDuration
import app.common.intToFraction
import app.common.toRawValue
import app.content.playback.PreviewingContent
import app.content.usecase.FetchSuperContent
import app.content.usecase.GetContentCategory
import app.device.settings.ContentSelectionState
import app.device.settings.ContentSelectionSupport
import app.device.settings.EditFormScreenViewState
import app.device.settings.EditStepType
import app.device.settings.SaveActionButton
import app.device.settings.SaveState
import app.display.modelColorToComposeColor
import app.editform.EditFormActionLabel
import app.editform.EditFormDescriptionText
import app.editform.EditFormHeader
import app.editform.EditFormHero
import app.editform.EditFormItem
import app.editform.EditFormTooltip
import app.events.ClearPendingEvent
import app.notification.InlineNotificationManager
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.CreateOrReplaceZalteLio
import app.obvalor.ScheduleRoutineQuery
import app.obvalor.UpdateResult
import app.preview.PreviewStateSupport
import app.preview.TooltipVisibilityController
import app.routine.BaseRoutine
import app.routine.Step2
import app.routine.StepColor2
import app.routine.StepDefaults
import app.routine.StepSound2
import app.routine.StepType
import app.routine.withSteps
import app.sounds.FilterableChoiceContent
import app.ui5.ImageSource2
import app.ui5.MessageItem2
import app.ui5.OperationResult
import app.ui5.StringSource
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.LengthMode
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.domain.model.longValue
import co.vallenor.rest.usecase.logging.LogRoutineDeleted
import co.vallenor.rest.usecase.logging.LogSeeMore
import co.vallenor.rest.usecase.tooltip.InlineNotification
import app.notification.InlineNotificationType
import co.vallenor.util.extensions.isCancellation
import com.lornerel.rest.R
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import java.util.Optional
import logging.AppLogger
import prompt.ConfirmationPrompt

/**
 * Edits one step of a bedtime or morning routine (sleep, unwind or morning phase): the step's
 * sound and light carousels, its duration, and deletion of an existing step.
 */
class EditZalteLioSupport constructor(
    private val params: EditableParams.Step,
    private val macAddress: String,
    product: Product,
    private val coroutineScope: CoroutineScope,
    private val clearPendingEvent: ClearPendingEvent,
    private val savedStateHandle: SavedStateHandle,
    private val fetchSuperContent: FetchSuperContent,
    private val getObvaLorById: ScheduleRoutineQuery,
    private val logRoutineSaved: RoutineSavedLogger2,
    private val replaceObvaLor: CreateOrReplaceObvaLor,
    private val previewStateSupport: PreviewStateSupport,
    private val createOrReplaceZalteLio: CreateOrReplaceZalteLio,
    private val logRoutineDeleted: LogRoutineDeleted,
    logSeeMore: LogSeeMore,
    private val inlineNotificationUseCase: InlineNotificationManager,
    getContentCategory: GetContentCategory,
    private val getContentChoices: suspend () -> FilterableChoiceContent,
    private val getInitialStep: suspend () -> StepDefaults?,
) : EditFormStateSupport(logSeeMore, product, params.editPhaseType, params.type) {

    companion object {
        /**
         * SavedStateHandle key for the step being edited, so an unsaved edit survives process
         * recreation. The getStateFlow read, the one-time seeding and updateStep all use this same
         * key, and they must keep doing so for edits to reach the form.
         */
        private const val KEY_CURRENT_EDITED_STATE = "currentEditedState"

        /** The no-sound content, used for a step whose sound is off. */
        private const val NO_SOUND_ID = 19998L

        /** The no-color content. */
        private const val NO_COLOR_ID = 9998L

        /** 30 minutes, the light duration of a step that has none of its own. */
        private val defaultLightDurationSeconds = 30.minutes.inWholeSeconds.toInt()
    }

    /**
     * Used only by updateStep. The update lambda may suspend while the lock is held
     * (updateColorSelection and updateStepSound fetch content inside it), so updates are applied
     * one at a time in the order they take the lock.
     */
    private val updateMutex = Mutex()

    /**
     * The value is read through .value when the color carousel is built. It also sits in the
     * editFormComponents combine only so that picking a filter rebuilds the form.
     */
    private val colorFilterId = MutableStateFlow<String?>(null)
    /**
     * Same role for the sound carousel: it is read via .value in soundSection and combined into
     * editFormComponents only to trigger a rebuild.
     */
    private val soundFilterId = MutableStateFlow("")

    /**
     * The morning step's "getting started" card, while its store says to show it. Null for every
     * other step type.
     */
    private val inlineNotifications: Flow<InlineNotification?> =
        inlineNotificationUseCase.observeVisibility(gettingStartedMoment(routineType)).map { visible ->
            if (visible) {
                // The text and type are fixed. notificationComponent later hands this same type to
                // resetNotification when the card's action runs.
                InlineNotification(
                    R.string.we_are_just_getting_started_morning_moment,
                    InlineNotificationType.EDIT_MORNING_MOMENT_GETTING_STARTED,
                )
            } else {
                null
            }
        }

    /**
     * Null until the saved state is seeded. The notification is overlaid on each emission and
     * never written to the saved state, which is why saveIfChangesWereMade clears it before
     * comparing. Eager sharing keeps .value current even before the UI collects.
     */
    private val currentEditedState: StateFlow<InternalEditedStepState?> =
        combine(
            savedStateHandle.getStateFlow<InternalEditedStepState?>(KEY_CURRENT_EDITED_STATE, null),
            inlineNotifications,
        ) { state, notification ->
            state?.copy(inlineNotification = notification)
        }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * Loaded once and replayed to later collectors. If loading throws or gives null,
     * flowOfCatching emits nothing, so every contentChoices.first() (the default color and sound
     * lookups, and the form build) keeps waiting.
     */
    private val contentChoices: SharedFlow<FilterableChoiceContent> =
        flowOfCatching { getContentChoices() }
            .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * Runs once, eagerly. Its value is null both while loading and after a failed load; it becomes
     * non-null only after the seeding below has run in the same flow.
     */
    private val initialStepProperties: StateFlow<StepDefaults?> =
        flow {
            // A thrown error is logged and turned into null here, so a failure takes the same path
            // as a missing step.
            val step = runCatchingLogged { getInitialStep() }
            // Seed the edited state only once, a restored state wins over the initial step. The key
            // is always present (currentEditedState's getStateFlow puts its null there), so the
            // value is what tells.
            if (savedStateHandle.get<InternalEditedStepState>(KEY_CURRENT_EDITED_STATE) == null && step != null) {
                // Seeding waits on contentChoices through the default lookups. A color or sound
                // channel that is off is stored with those defaults, so the carousels still have a
                // selection to show.
                savedStateHandle[KEY_CURRENT_EDITED_STATE] =
                    step.toInternalEditedStepState(fetchDefaultColor(), fetchDefaultSound())
            }
            // With no step, the edited state stays null, and since editFormComponents filters out
            // nulls, the form never gets components.
            if (step == null) {
                showUnexpectedErrorMessage()
            }
            // Emitted after the seeding write, so once initialStepProperties.value is non-null the
            // seeded edited state is already in the SavedStateHandle.
            emit(step)
        }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * The Optional wrapper gives the StateFlow an initial value before any state exists. The two
     * receiver lambdas take the sound id (as a HatchContentId) and the selected color out of the
     * current state, or null while it is empty.
     */
    private val contentSelectionSupport = ContentSelectionSupport(
        currentEditedState.map { Optional.ofNullable(it) }
            .stateIn(coroutineScope, SharingStarted.Eagerly, Optional.empty()),
        coroutineScope,
        fetchSuperContent,
        { orElse(null)?.let { ContentId.HatchContentId(it.soundId) } },
        { orElse(null)?.colorSelection?.color },
        getContentCategory,
    )

    /**
     * Emits only once both color and sound have been resolved. The two filter ids are ignored in
     * the lambda and serve only as rebuild triggers. mapLatest cancels an in-progress build when a
     * newer state arrives, and the latest list is replayed to new collectors.
     */
    private val editFormComponents: Flow<List<EditFormItem>> =
        combine(
            currentEditedState.filterNotNull(),
            contentSelectionSupport.contentSelectionState.filter { it.color != null && it.sound != null },
            colorFilterId,
            soundFilterId,
        ) { state, contentSelectionState, _, _ -> state to contentSelectionState }
            .mapLatest { (state, contentSelectionState) ->
                state.buildEditFormComponents(contentChoices.first(), contentSelectionState)
            }
            .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * loading is always false because this only emits after components exist. The save button is
     * enabled only in SaveState.None, so it cannot start another save while one is Saving or after
     * Success.
     */
    override val actions: Flow<EditFormScreenViewState> =
        combine(state, editFormComponents, saveState) { screenState, components, saveStatus ->
            EditFormScreenViewState(
                loading = false,
                saving = saveStatus,
                appBarTitle = screenTitle(),
                product = StringSource.literal(product.officialName),
                clearableMessages = screenState.alertMessages.clearableMessages,
                prompts = screenState.alertMessages.prompts,
                components = components,
                navigationEvent = screenState.navigationEvents,
                saveAction = SaveActionButton(
                    saveStatus == SaveState.None,
                    StringSource.resource(R.string.save),
                ) { checkAndSaveChanges() },
            )
        }

    /**
     * Rebuilt whenever the edited state or the loaded content changes; a channel that is off is
     * not previewed.
     */
    private val previewContent: Flow<PreviewingContent> =
        combine(currentEditedState.filterNotNull(), contentSelectionSupport.contentSelectionState) { state, selection ->
            val custom = state.colorSelection as? ColorSelectionInfo.Custom
            // Custom white and RGB are passed whenever the selection is custom, but the color
            // content itself is dropped when the light is off; the sound content and sound toggle
            // work the same way.
            PreviewingContent(
                colorContent = selection.color.takeIf { state.lightEnabled },
                customColorWhite = custom?.white,
                customColorRGBColor = custom?.toRgbColor(),
                brightness = state.brightness,
                soundContent = selection.sound.takeIf { state.soundEnabled },
                volume = state.volume,
            )
        }

    /**
     * The preview state is driven by previewContent, so every edit that changes the edited state
     * or the resolved content updates what is previewed.
     */
    override val resourceProvider: TooltipVisibilityController =
        previewStateSupport.createPreviewState(previewContent, coroutineScope)

    /**
     * Add and OnboardingStep both count as new steps and get the "add" title; only Edit gets the
     * "edit" title.
     */
    private fun screenTitle(): StringSource {
        val isNew = params is EditableParams.Step.Add || params is EditableParams.Step.OnboardingStep
        return StringSource.resource(if (isNew) R.string.add_a_step else R.string.edit_step)
    }

    /**
     * Waits for a seeded state. A step with both light and sound turned off is refused with a
     * dialog and is never saved.
     */
    private fun checkAndSaveChanges(): Job = coroutineScope.launch {
        val state = currentEditedState.filterNotNull().first()
        if (state.lightEnabled || state.soundEnabled) {
            saveIfChangesWereMade()
        } else {
            showDialog(R.string.light_or_sound_required)
        }
    }

    /**
     * The OK button goes through validateCanDelete before anything is removed; Cancel is
     * configured with no action.
     */
    private fun deleteStepComponent(): EditFormActionLabel =
        EditFormActionLabel(StringSource.resource(R.string.delete_this_step)) {
            confirmationMessages.updateConfirmationMessages {
                add(
                    ConfirmationPrompt(
                        message = StringSource.resource(R.string.delete_this_step),
                        title = StringSource.literal(product.officialName),
                        buttons = listOf(
                            createConfirmationMessageButtonConfig(
                                text = StringSource.resource(R.string.ok),
                            ) { validateCanDelete() },
                            createConfirmationMessageButtonConfig(
                                buttonType = ConfirmationPrompt.ButtonType.SECONDARY_DARK,
                                text = StringSource.resource(R.string.cancel),
                            ),
                        ),
                    )
                )
            }
        }

    /**
     * The card's action asks the notification manager to reset this type. The card then stays or
     * disappears according to what observeVisibility emits next, since inlineNotifications feeds
     * currentEditedState.
     */
    private fun notificationComponent(notification: InlineNotification): EditFormTooltip =
        EditFormTooltip(
            notification.type,
            StringSource.resource(notification.textRes),
            true,
        ) {
            // Launched because resetNotification suspends and the click callback does not.
            coroutineScope.launch {
                inlineNotificationUseCase.resetNotification(notification.type)
            }
        }

    /**
     * The light section is expanded while the light is on; tapping its header toggles it.
     * Expanded, it also carries the brightness slider.
     */
    private fun lightSection(
        state: InternalEditedStepState,
        selectedSoundContent: SoundContent2,
        selectedColorContent: ColorItem,
        choices: FilterableChoiceContent,
    ): List<EditFormItem> = colorHolder.buildColorCarousel(
        CarouselItemsBuilder.ColorCarouselParams(
            stepIndex = params.stepIndex,
            selectedSoundContent = selectedSoundContent,
            selectedColorContent = selectedColorContent,
            selectedColorInfo = state.colorSelection,
            selectedFilterId = colorFilterId.value,
            selectFilter = { colorFilterId.value = it },
            noSelectionText = StringSource.resource(R.string.off),
            optionalDescription = null,
            brightnessFraction = intToFraction(state.brightness),
            keepPlayingEnabled = false,
        ),
        choices.colors,
        { info: ColorSelectionInfo -> updateColorSelection(info) },
        { value: Float -> updateStep { it.copy(brightness = toRawValue(value)) } },
        state.lightEnabled,
        { updateStep { it.copy(lightEnabled = !it.lightEnabled) } },
        {},
    ) + listOfNotNull(lightToggleOffText().takeUnless { state.lightEnabled }?.let { EditFormDescriptionText(it) })

    /**
     * Mirrors lightSection. Picking a sound goes through updateStepSound so the duration is
     * adjusted too, and picking a filter writes soundFilterId, which rebuilds the form.
     */
    private fun soundSection(
        state: InternalEditedStepState,
        selectedSoundContent: SoundContent2,
        contentSelectionState: ContentSelectionState,
        choices: FilterableChoiceContent,
    ): List<EditFormItem> = soundHolder.buildSoundCarousel(
        CarouselItemsBuilder.SoundCarouselParams(
            stepIndex = params.stepIndex,
            selectedSoundContent = selectedSoundContent,
            selectedSoundContentSubcategory = contentSelectionState.soundCategoryMetadata,
            selectedFilterId = soundFilterId.value,
            optionalDescription = null,
            volume = intToFraction(state.volume),
            keepPlayingEnabled = false,
        ),
        choices.sounds,
        { soundId: ContentId -> updateStepSound(soundId.longValue()) },
        { value: Float -> updateStep { it.copy(volume = toRawValue(value)) } },
        { soundFilterId.value = it },
        state.soundEnabled,
        { updateStep { it.copy(soundEnabled = !it.soundEnabled) } },
        {},
    ) + listOfNotNull(soundToggleOffText().takeUnless { state.soundEnabled }?.let { EditFormDescriptionText(it) })

    /**
     * Only morning, sleep and unwind have a text; any other phase throws IllegalStateException.
     * This is called on every build, even while the light is on, because takeUnless is applied to
     * its result.
     */
    private fun lightToggleOffText(): StringSource = when (params.editPhaseType) {
        EditPhaseType.MORNING_ROUTINE -> StringSource.resource(R.string.edit_morning_step_light_toggle_off_text)
        EditPhaseType.SLEEP -> StringSource.resource(R.string.edit_sleep_step_light_toggle_off_text)
        EditPhaseType.UNWIND -> StringSource.resource(R.string.edit_unwind_step_light_toggle_off_text)
        EditPhaseType.CUE,
        EditPhaseType.WAKE_BEACON,
        EditPhaseType.BED_BEACON,
        EditPhaseType.FAVORITE,
        EditPhaseType.PROGRAM,
        EditPhaseType.ALARM,
        EditPhaseType.KID,
        -> error("Unsupported phaseType ${params.editPhaseType}")
    }

    /**
     * Same as lightToggleOffText for the sound channel. It is also evaluated on every build, so an
     * unsupported phase fails the form build whatever the sound toggle is set to.
     */
    private fun soundToggleOffText(): StringSource = when (params.editPhaseType) {
        EditPhaseType.MORNING_ROUTINE -> StringSource.resource(R.string.edit_morning_step_sound_toggle_off_text)
        EditPhaseType.SLEEP -> StringSource.resource(R.string.edit_sleep_step_sound_toggle_off_text)
        EditPhaseType.UNWIND -> StringSource.resource(R.string.edit_unwind_step_sound_toggle_off_text)
        EditPhaseType.CUE,
        EditPhaseType.WAKE_BEACON,
        EditPhaseType.BED_BEACON,
        EditPhaseType.FAVORITE,
        EditPhaseType.PROGRAM,
        EditPhaseType.ALARM,
        EditPhaseType.KID,
        -> error("Unsupported phaseType ${params.editPhaseType}")
    }

    /**
     * Shows a single-OK prompt titled with the oops string. It is used for the "light or sound
     * required" and "one step required" refusals.
     */
    private fun showDialog(message: Int) {
        confirmationMessages.updateConfirmationMessages {
            add(
                ConfirmationPrompt(
                    message = StringSource.resource(message),
                    title = StringSource.resource(R.string.oops),
                    buttons = listOf(createConfirmationMessageButtonConfig(text = StringSource.resource(R.string.ok))),
                )
            )
        }
    }

    private fun showUpdateRoutineError() {
        // Dismissing the message clears every queued message, not just this one.
        confirmationMessages.updateMessages {
            it.add(
                MessageItem2(
                    StringSource.resource(R.string.update_routine_error),
                    OperationResult.Status.Error,
                ) { confirmationMessages.updateMessages { it.clear() } }
            )
        }
    }

    /**
     * Uses the first color choice (the choices carry no lock flag), falling back to the no-color
     * content when there is none or it fails to load.
     */
    private suspend fun fetchDefaultColor(): ColorItem {
        // Only the first choice is tried. Its id goes through fetchContent, while the no-color
        // fallback is looked up by its numeric id through fetchById.
        val defaultId = contentChoices.first().colors.choices.firstOrNull()?.id
        if (defaultId != null) {
            val color = fetchSuperContent.fetchContent(defaultId, ColorItem::class)
            if (color != null) {
                return color
            }
        }
        // If even the no-color content cannot be fetched, this throws IllegalArgumentException,
        // which makes the seeding or save-comparison that called it fail.
        return requireNotNull(fetchSuperContent.fetchById(NO_COLOR_ID, ColorItem::class)) {
            "No Color is hardcoded to never be null, this would be bad"
        }
    }

    /**
     * Same lookup order as fetchDefaultColor: the first sound choice, then the no-sound content,
     * with an IllegalArgumentException if neither loads.
     */
    private suspend fun fetchDefaultSound(): SoundContent2 {
        val defaultId = contentChoices.first().sounds.choices.firstOrNull()?.id
        val sound = if (defaultId == null) null else fetchSuperContent.fetchContent(defaultId, SoundContent2::class)
        if (sound != null) {
            return sound
        }
        return requireNotNull(fetchSuperContent.fetchById(NO_SOUND_ID, SoundContent2::class)) {
            "No Sound is hardcoded to never be null, so this will not happen"
        }
    }

    /**
     * Sound timing is offered only for real sound content, not NoSound.
     */
    private fun durationComponent(
        sound: SoundContent2,
        color: ColorItem,
        state: InternalEditedStepState,
    ): EditFormItem =
        durationComponentSupport.createDurationPicker(
            sound,
            state.durationComponentState,
            { block -> updateStep { it.copy(durationComponentState = block(it.durationComponentState)) } },
            { durationCaption(sound, color, state) },
            sound !is SoundContent2.NoSound,
        )

    /**
     * Only wind-down channels of fixed length, or a colour series with the light on, produce a
     * caption.
     */
    private fun durationCaption(sound: SoundContent2, color: ColorItem, state: InternalEditedStepState): StringSource? {
        // Only a WindDownChannel whose channelType is FixedLength qualifies; every other sound
        // skips this branch.
        val fixedChannel = (sound as? SoundContent2.WindDownChannel)?.takeIf { it.channelType == LengthMode.FixedLength }
        return when {
            fixedChannel != null -> {
                // For example, recommendedDurationSecs 1800 becomes 30 minutes. The count 30 picks
                // the plural form and is also the format argument.
                val duration = fixedChannel.recommendedDurationSecs.seconds
                StringSource.quantity(
                    R.plurals.fixed_length_step_duration_caption_plural,
                    duration.inWholeMinutes.toInt(),
                    duration.inWholeMinutes,
                )
            }
            // For a colour series with the light on, the caption shows the light's own length. For
            // example, with until-I-tap checked and an override of 1800 seconds, the text is built
            // from 30 minutes; otherwise the step duration is used.
            color is ColorItem.ColorSeries && state.lightEnabled -> {
                val lightDuration = if (state.durationComponentState.isUntilITapChecked) {
                    state.lightDurationOverrideSeconds
                } else {
                    state.durationComponentState.stepDurationSeconds
                }.seconds
                val durationText = StringSource.duration(lightDuration, StringSource.ShortDurationFormat)
                // A morning routine step with a colour series gets an empty caption rather than
                // null.
                when (editPhaseType) {
                    EditPhaseType.SLEEP -> StringSource.resource(R.string.step_duration_with_sunset_sleep, durationText)
                    EditPhaseType.UNWIND -> StringSource.resource(R.string.step_duration_with_sunset_unwind, durationText)
                    else -> StringSource.empty()
                }
            }
            else -> null
        }
    }

    /**
     * Works on the routine loaded in validateCanDelete. An index outside the step list is logged
     * and reported as UNKNOWN_ERROR instead of throwing.
     */
    private suspend fun performDelete(routine: BaseRoutine.Stepped) {
        val stepIndex = params.stepIndex
        val result = if (stepIndex !in routine.steps.indices) {
            AppLogger.error("Unable to delete step $stepIndex, routine has ${routine.steps.size} steps")
            UpdateResult.UNKNOWN_ERROR
        } else {
            // filterIndexed removes exactly one step. For example, with three steps and stepIndex
            // 1, steps 0 and 2 remain in order.
            val updatedRoutine = routine.withSteps(routine.steps.filterIndexed { index, _ -> index != stepIndex })
            replaceObvaLor.createOrReplace(updatedRoutine as BaseRoutine, true)
        }
        // Success sets SaveState.Success. Anything else re-enables saving and shows the generic
        // error.
        if (result == UpdateResult.SUCCESS) {
            saveState.value = SaveState.Success
        } else {
            saveState.value = SaveState.None
            showUnexpectedErrorMessage()
        }
    }

    /**
     * Launched because building the initial state suspends on the default color and sound lookups.
     */
    private fun saveIfChangesWereMade() {
        coroutineScope.launch {
            // The initial state is rebuilt with the same default color and sound used for seeding,
            // so an untouched field compares equal.
            val initialState = initialStepProperties.value
                ?.toInternalEditedStepState(fetchDefaultColor(), fetchDefaultSound())
            // Waits for the seeded state, which checkAndSaveChanges has already required to exist.
            val currentState = currentEditedState.filterNotNull().first()
            // Must match screenTitle's split: only Edit counts as an existing step.
            val isNewStep = when (params) {
                is EditableParams.Step.Edit -> false
                is EditableParams.Step.Add,
                is EditableParams.Step.OnboardingStep,
                -> true
            }
            // The notification is cleared because it is overlaid at read time and never part of
            // the seeded state. An unchanged Edit step is reported as saved without writing; new
            // steps are always written, even if unchanged. If the initial step failed to load,
            // initialState is null and the step is always written.
            if (initialState == currentState.copy(inlineNotification = null) && !isNewStep) {
                saveState.value = SaveState.Success
            } else {
                saveStepChanges()
            }
        }
    }

    private suspend fun saveStepChanges() {
        // Set before any suspension, so the save button is disabled at once.
        saveState.value = SaveState.Saving
        runCatching {
            AppLogger.debug { "Saving routine step changes" }
            // The routine is loaded only for analytics and is logged as it was before this change.
            // A missing routine skips the log but still tries the save.
            val routine = getObvaLorById.fetchByType(params.routineId, BaseRoutine::class).firstOrNull()
            if (routine != null) {
                logRoutineSaved.logRoutine(
                    routine,
                    when (params) {
                        is EditableParams.Step.Edit -> EditMode.EDIT
                        is EditableParams.Step.Add,
                        is EditableParams.Step.OnboardingStep,
                        -> EditMode.CREATE
                    },
                    editPhaseType = params.editPhaseType,
                )
            }
            // Resolved content provides the fallback sound and color that toStep uses when a
            // lookup fails.
            val contentSelection = contentSelectionSupport.contentSelectionState.first()
            // The step is built from the latest edited state, waiting at most 250 ms for it. The
            // fourth argument is false only for Add and true for Edit and OnboardingStep.
            val result = createOrReplaceZalteLio(
                params.routineId,
                withTimeout(250L) { currentEditedState.filterNotNull().first() }.toStep(contentSelection),
                params.stepIndex,
                when (params) {
                    is EditableParams.Step.Add -> false
                    is EditableParams.Step.Edit,
                    is EditableParams.Step.OnboardingStep,
                    -> true
                },
                true,
            )
            if (result == UpdateResult.SUCCESS) {
                // The pending event is cleared only after a successful save, so a failed
                // onboarding save leaves it pending.
                if (params is EditableParams.Step.OnboardingStep) {
                    clearPendingEvent(params.pendingEvent)
                }
                saveState.value = SaveState.Success
            } else {
                saveState.value = SaveState.None
                showUpdateRoutineError()
            }
        }.onFailure { error ->
            if (error.isCancellation()) {
                // Rethrown so that scope cancellation stops the coroutine instead of being
                // reported as a failed save.
                throw error
            }
            // Any other failure, thrown by the lookups, the timeout or the write, re-enables
            // saving and shows the same error as a non-success result.
            saveState.value = SaveState.None
            AppLogger.error(error) { "Failed to save the routine step" }
            showUpdateRoutineError()
        }
    }

    /**
     * The fixed order is: preview header, optional notification, sound section, light section,
     * settings header, duration picker, then delete for an existing step.
     */
    private fun InternalEditedStepState.buildEditFormComponents(
        choices: FilterableChoiceContent,
        contentSelectionState: ContentSelectionState,
    ): List<EditFormItem> = buildList {
        // These never throw in practice, because editFormComponents only passes selection states
        // where both color and sound are non-null.
        val colorContent = requireNotNull(contentSelectionState.color) { "Color content couldn't be loaded" }
        val soundContent = requireNotNull(contentSelectionState.sound) { "Sound content couldn't be loaded" }
        // The preview drops the colour when light is off and the sound when sound is off.
        add(
            previewHeader(
                colorContent.takeIf { lightEnabled },
                soundContent.takeIf { soundEnabled },
            )
        )
        inlineNotification?.let { add(notificationComponent(it)) }
        addAll(soundSection(this@buildEditFormComponents, soundContent, contentSelectionState, choices))
        addAll(lightSection(this@buildEditFormComponents, soundContent, colorContent, choices))
        // Settings come in a fixed order: header, then duration.
        add(EditFormHeader(StringSource.resource(R.string.settings)))
        add(durationComponent(soundContent, colorContent, this@buildEditFormComponents))
        // Delete is offered only when editing an existing step whose initial properties loaded.
        if (initialStepProperties.value != null && params is EditableParams.Step.Edit) {
            add(deleteStepComponent())
        }
    }

    /**
     * Without a color, the overlay is a plain fill of the hero color, or transparent. The
     * selection label prefers the sound's title, then the color's, then the "none selected" text.
     */
    private fun previewHeader(color: ColorItem?, sound: SoundContent2?): EditFormHero {
        val heroColor = color?.let { modelColorToComposeColor(it) }
        return EditFormHero(
            backgroundColor = heroColor,
            overlayImageSource = color?.let { ImageSource2.fromSource(it.imageUrl) }
                ?: ImageSource2.fromColor(heroColor ?: Color.Transparent),
            circleImageSource = sound?.imageUrl?.let { ImageSource2.fromSource(it) },
            title = StringSource.resource(R.string.current),
            selection = when {
                sound != null -> StringSource.literal(sound.title)
                color != null -> StringSource.literal(color.title)
                else -> StringSource.resource(R.string.none_selected)
            },
        )
    }

    /**
     * Turns a stored step into the editable state. The light override defaults to 30 minutes when
     * the step has none or it is not finite, and the inline notification starts out null.
     */
    private fun StepDefaults.toInternalEditedStepState(
        defaultColor: ColorItem,
        defaultSound: SoundContent2,
    ): InternalEditedStepState {
        val soundContent = stepSoundWithContent.content
        val colorContent = stepColorWithContent.content
        // Custom colors keep their colour and white; any other color is referenced by its id.
        val customColor = stepColorWithContent.customColor
        // The custom branch needs both a CustomColor item and a stored custom color. A missing
        // white component becomes 0u.
        val colorSelectionInfo = if (colorContent is ColorItem.CustomColor && customColor != null) {
            ColorSelectionInfo.Custom(customColor, stepColorWithContent.customColorWhite ?: 0u)
        } else {
            ColorSelectionInfo.Content(colorContent.id)
        }
        // A step without a sound or a light takes the defaults for the channel that is off.
        return InternalEditedStepState(
            stepName,
            (if (soundEnabled) soundContent else defaultSound).id.longValue(),
            soundEnabled,
            stepSoundWithContent.volume,
            if (lightEnabled) colorSelectionInfo else ColorSelectionInfo.Content(defaultColor.id),
            lightEnabled,
            stepColorWithContent.intensity,
            (stepColorWithContent.stepDurationOverride as? PlaybackDuration.FiniteDuration)?.seconds
                ?: defaultLightDurationSeconds,
            null,
            durationComponentSupport.createInitialState(soundContent, stepDuration),
        )
    }

    /**
     * The step the routine stores: a channel that is off gets the no-content item; a fixed-length
     * wind-down channel ends with its track.
     */
    private suspend fun InternalEditedStepState.toStep(contentSelection: ContentSelectionState): Step2 {
        // Falls back to the resolved selection's fallbackSound when the lookup returns null; the
        // same pattern is used for the color below.
        val sound = if (soundEnabled) {
            fetchSuperContent.fetchById(soundId, SoundContent2::class) ?: contentSelection.fallbackSound
        } else {
            fetchSuperContent.fetchById(NO_SOUND_ID, SoundContent2::class) ?: contentSelection.fallbackSound
        }
        val color = if (lightEnabled) {
            // Coloured steps go through fetchContent with the selection's color, so custom and
            // catalogue colors both resolve here.
            fetchSuperContent.fetchContent(colorSelection.color, ColorItem::class) ?: contentSelection.fallbackColor
        } else {
            fetchSuperContent.fetchById(NO_COLOR_ID, ColorItem::class) ?: contentSelection.fallbackColor
        }
        // Custom white and RGB are written only while the light is on; otherwise both are null.
        val custom = (colorSelection as? ColorSelectionInfo.Custom)?.takeIf { lightEnabled }
        // For a fixed-length wind-down channel, the duration picker's value is replaced by
        // TrackEndDuration.
        val endsWithTrack = (sound as? SoundContent2.WindDownChannel)?.channelType == LengthMode.FixedLength
        return Step2(
            name = name,
            enabled = true,
            colorWithContent = StepColor2(
                content = color,
                intensity = brightness,
                customColorWhite = custom?.white,
                customColor = custom?.toRgbColor(),
                // The light duration is only set for colour series in until-I-tap mode.
                stepDurationOverride = PlaybackDuration.FiniteDuration(lightDurationOverrideSeconds).takeIf {
                    // Anything other than a colour series in until-I-tap mode stores null, and the
                    // edited override is discarded.
                    durationComponentState.isUntilITapChecked && color is ColorItem.ColorSeries
                },
            ),
            soundWithContent = StepSound2(sound, volume),
            duration = if (endsWithTrack) PlaybackDuration.TrackEndDuration else durationComponentState.duration,
            stepType = stepTypeForPhase(params.editPhaseType),
        )
    }

    // Serialized through the mutex so concurrent edits don't overwrite each other
    private fun updateStep(update: suspend (InternalEditedStepState) -> InternalEditedStepState) {
        // Launched so that UI callbacks can call this without suspending. Because of that, the
        // edit reaches the saved state and the form only after the coroutine runs.
        coroutineScope.launch {
            // withLock releases the lock even if update throws, and in that case the saved state
            // is left unchanged.
            updateMutex.withLock {
                // The update runs only when an edited state already exists.
                savedStateHandle[KEY_CURRENT_EDITED_STATE] =
                    savedStateHandle.get<InternalEditedStepState>(KEY_CURRENT_EDITED_STATE)?.let { update(it) }
            }
        }
    }

    /** Picking a colour also moves the duration to what the colour allows. */
    private fun updateColorSelection(info: ColorSelectionInfo) {
        // The color is looked up inside the lock, so the duration adjustment uses the state as it
        // is at that moment and not a stale copy.
        updateStep { state ->
            val color = fetchSuperContent.fetchContent(info.color, ColorItem::class)
            state.copy(
                colorSelection = info,
                durationComponentState = durationComponentSupport.applyColorContent(color, state.durationComponentState),
            )
        }
    }

    private fun updateStepSound(soundId: Long) {
        // If the sound cannot be loaded, requireNotNull throws IllegalArgumentException inside the
        // launched coroutine, and neither the soundId nor the duration changes.
        updateStep { state ->
            val sound = requireNotNull(fetchSuperContent.fetchById(soundId, SoundContent2::class)) {
                "Sound content couldn't be loaded for $soundId"
            }
            state.copy(
                soundId = soundId,
                durationComponentState = durationComponentSupport.applyResolvedDuration(sound, state.durationComponentState),
            )
        }
    }

    /**
     * Saving state is set first so the screen shows progress while the routine loads. A routine
     * without steps is treated like a missing one.
     */
    private fun validateCanDelete() {
        // The routine is loaded inside the launched coroutine below, after this has been set.
        saveState.value = SaveState.Saving
        coroutineScope.launch {
            // A routine that is not stepped casts to null and gets the same error as a missing
            // routine.
            val routine = getObvaLorById.fetchByType(params.routineId, BaseRoutine::class)
                .firstOrNull() as? BaseRoutine.Stepped
            when {
                routine == null -> {
                    saveState.value = SaveState.None
                    showUnexpectedErrorMessage()
                }
                // The only step of a routine cannot be removed, so a routine is never left empty
                // by this screen.
                routine.steps.size == 1 -> {
                    saveState.value = SaveState.None
                    showDialog(R.string.one_step_required)
                }
                else -> performDelete(routine)
            }
        }
    }

    /**
     * The step index is not used because this object edits a single step.
     */
    override fun applyColorSelection(colorId: ContentId, stepIndex: Int) {
        // Goes through updateColorSelection, so the duration is adjusted exactly as for a carousel
        // pick.
        updateColorSelection(ColorSelectionInfo.Content(colorId))
    }

    /**
     * Uses the same path as a carousel pick, so an unloadable sound leaves the state unchanged.
     */
    override fun applySoundSelection(soundId: ContentId, stepIndex: Int) {
        updateStepSound(soundId.longValue())
    }

    /** A failed or null load emits nothing. */
    private fun <T : Any> flowOfCatching(block: suspend () -> T?): Flow<T> = flow {
        // A null result and a thrown error both give an empty flow; cancellation still propagates
        // through runCatchingLogged.
        runCatchingLogged(block)?.let { emit(it) }
    }

    /** Failures other than cancellation are logged and give null. */
    private suspend fun <T : Any> runCatchingLogged(block: suspend () -> T?): T? =
        runCatching { block() }
            .onFailure { if (it.isCancellation()) throw it }
            .onFailure { AppLogger.error(it) { "Failed to load the step" } }
            .getOrNull()
}

/**
 * Only morning routine steps have a notification type; every other step type gets null.
 */
private fun gettingStartedMoment(stepType: EditStepType): InlineNotificationType? =
    when (stepType) {
        EditStepType.MORNING_ROUTINE_STEP -> InlineNotificationType.EDIT_MORNING_MOMENT_GETTING_STARTED
        else -> null
    }

/**
 * Morning routine steps are saved as UNWIND steps; there is no separate step type for them. Any
 * other phase throws IllegalStateException.
 */
private fun stepTypeForPhase(editPhaseType: EditPhaseType): StepType =
    when (editPhaseType) {
        // The mapping must agree with stepTypeForPhase's use in toStep, where a phase other than
        // these three throws IllegalStateException while the step is being saved.
        EditPhaseType.SLEEP -> StepType.SLEEP
        EditPhaseType.UNWIND -> StepType.UNWIND
        EditPhaseType.MORNING_ROUTINE -> StepType.UNWIND
        else -> error("Unsupported stepType for phase ${editPhaseType.name}")
    }
