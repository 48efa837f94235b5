package com.lornerel.rest.feature.remote.viewModel

import app.preview.TooltipVisibilityController
import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.github.pellafen.amplify.tracking.Amplify
import androidx.lifecycle.SavedStateHandle
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SoundContentSubcategory
import com.lornerel.rest.R
import components.DaysOfWeekComponent
import components.DurationComponent
import components.EditComponent
import components.SliderComponent
import components.SwitchHeaderComponent
import components.TextFieldComponent
import components.TimePickerComponent
import components.ToggleComponent
import dialog.DialogModel
import app.sounds.FilterableChoiceContent
import co.vallenor.rest.domain.model.content.EditPhaseType
import explore.RiotExploreContentTitle
import util.typemap.TypeKeyedMap
import app.device.settings.ContentSelectionState
import form.EditRoutineUiState
import form.MediaUseCases
import app.device.settings.SaveState
import form.defaultRoutineName
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.LocalTime
import labels.SectionTitle
import logger.RemoteLogger
import com.lornerel.rest.feature.preview.PreviewSession
import app.preview.PreviewStateSupport
import co.vallenor.util.extensions.rethrowCancellation
import routines.Favorite
import routines.LightStep
import routines.ScheduledRoutine
import routines.SoundStep
import savedstate.savedStateFlow
import app.obvalor.CreateOrReplaceObvaLor
import scheduling.ScheduleResult
import co.vallenor.compose.util.resources.StringSource
import timeformat.fromTime
import app.analytics.RoutineSavedLogger2
import co.vallenor.rest.usecase.logging.LogSeeMore
import app.content.usecase.FetchSuperContent
import app.content.usecase.GetContentCategory
import app.content.usecase.SingleStepRoutineLoader
import usecase.GetEditSingleStepRoutineContentChoices
import app.common.DaySchedule
import values.fromSliderValue
import values.toPercentage
import values.toSliderValue

@Suppress("LongParameterList", "TooManyFunctions")
class EditSingleStepRoutineSupport(
    product: Product,
    private val routineId: Long?,
    editPhaseType: EditPhaseType,
    private val fetchSuperContent: FetchSuperContent,
    getContentCategory: GetContentCategory,
    private val amplify: Amplify,
    private val logRoutineSaved: RoutineSavedLogger2,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val savedStateHandle: SavedStateHandle,
    previewStateSupport: PreviewStateSupport,
    private val coroutineScope: CoroutineScope,
    private val getEditSingleStepRoutineContentChoices: GetEditSingleStepRoutineContentChoices,
    private val getEditSingleStepRoutine: SingleStepRoutineLoader,
    private val riotExploreContentTitle: RiotExploreContentTitle,
    logSeeMore: LogSeeMore,
    requestedInitialValues: TypeKeyedMap<RoutineField>,
) : EditFormStateSupport(
    logSeeMore,
    product,
    editPhaseType,
    editRoutineSource(editPhaseType),
) {

    /**
     * Fetched once and shared eagerly with a replay of one, so later `first()` calls in
     * `isSleepFavorite` and `saveChanges` get the same routine without fetching again. A null
     * result means there is no routine to edit.
     */
    private val initialSingleStepRoutine: SharedFlow<ScheduledRoutine.SingleStep?> =
        suspend {
            getEditSingleStepRoutine.getRoutine(routineId, editPhaseType)
        }.asFlow().shareIn(
            coroutineScope,
            SharingStarted.Eagerly,
            1,
        )

    /**
     * Backed by the "currentEditedState" key, which `init` seeds and `updateRoutine` rewrites. It
     * stays null until one of them writes, or until a saved value is restored.
     */
    private val currentEditedState: StateFlow<InternalEditedState?> = savedStateHandle.savedStateFlow<InternalEditedState?>(
        "currentEditedState",
    ).stateIn(
        coroutineScope,
        SharingStarted.Eagerly,
        null,
    )

    /**
     * A null routine is filtered out, so in that case this flow never emits any choices.
     */
    private val activeDate: SharedFlow<FilterableChoiceContent> = initialSingleStepRoutine
        .map { routine ->
            routine?.let { getEditSingleStepRoutineContentChoices(it, editPhaseType) }
        }
        .filterNotNull()
        .shareIn(
            coroutineScope,
            SharingStarted.Eagerly,
            1,
        )

    private val mediaUseCases = MediaUseCases(
        currentEditedState,
        coroutineScope,
        fetchSuperContent,
        { it.colorSelection.colorId },
        { it.soundId },
        getContentCategory,
    )

    /**
     * Colour is only previewed while light is enabled, but the sound content is passed through
     * whatever the sound toggle says.
     */
    override val resourceProvider: TooltipVisibilityController = combine(
        currentEditedState.filterNotNull(),
        mediaUseCases.contentSelectionState(),
    ) { state, contentSelectionState ->
        previewOf(
            state,
            if (state.isLightEnabled) contentSelectionState.colorContent else null,
            contentSelectionState.soundContent,
        )
    }.run {
        previewStateSupport.createPreviewState(
            this,
            coroutineScope,
        )
    }

    /**
     * Waits until both colour and sound content are loaded, because `toComponents` requires both
     * to be non-null and would throw otherwise.
     */
    private val editFormComponents: SharedFlow<List<EditComponent>> = combine(
        currentEditedState.filterNotNull(),
        activeDate,
        mediaUseCases.contentSelectionState().filter { it.colorContent != null && it.soundContent != null },
    ) { state, choices, contentSelectionState ->
        state.toComponents(choices, contentSelectionState)
    }.shareIn(
        coroutineScope,
        SharingStarted.Eagerly,
        1,
    )

    /**
     * Emits nothing until there is an edited state and a first component list, so the form is
     * never shown half-built.
     */
    private val uiState: Flow<EditRoutineUiState> = combine(
        commonState(),
        currentEditedState.filterNotNull(),
        editFormComponents,
    ) { commonState, state, components ->
        uiStateOf(commonState, state, components, editPhaseType, product, routineId)
    }

    init {
        coroutineScope.launch {
            val initialRoutine = initialSingleStepRoutine.first()
            val choices = activeDate.firstOrNull()
            val contentSelectionState = mediaUseCases.contentSelectionState().first()
            // Seeds the state only when nothing is stored under the key yet, so a restored state
            // keeps the user's edits and is not reset to the routine's values.
            if (!savedStateHandle.contains("currentEditedState") && initialRoutine != null && choices != null) {
                // The default colour is the first item of the light category, or the selection
                // state's default when the category is empty or the fetch returns null.
                val defaultColorContent = choices.lightCategory.items.firstOrNull()?.id
                    ?.let { fetchSuperContent.fetchContent(it, ColorItem::class) }
                    ?: contentSelectionState.defaultColorContent
                // A requested content colour takes precedence over a requested custom colour.
                val requestedColor = requestedInitialValues.get(RoutineField.SelectedColorContent::class)
                    ?: requestedInitialValues.get(RoutineField.SelectedCustomColor::class)
                val requestedColorContent = requestedColor?.let { fetchSuperContent.fetchContent(it.id, ColorItem::class) }
                val soundContent = resolveInitialSound(
                    initialRoutine,
                    fetchSuperContent,
                    choices,
                    contentSelectionState,
                    requestedInitialValues,
                )
                // Locked sound content is kept but marked as not editable.
                val soundSelection = EditableSelection(
                    soundContent,
                    initialRoutine.soundStep.content !is SoundContent2.Locked,
                )
                // Precedence is the requested colour, then the routine's own light content, then
                // the default.
                val colorContent = requestedColorContent
                    ?: colorContentOf(initialRoutine.lightStep.content)
                    ?: defaultColorContent
                val colorSelection = EditableSelection(
                    colorContent,
                    initialRoutine.lightStep.content !is ColorItem.Locked,
                )
                val followByBedtime = requestedInitialValues.get(RoutineField.FollowByBedtimeFavorite::class)?.value
                // The requested value wins over whether the routine is a `Favorite.Scheduled`. A
                // PROGRAM is always scheduled, whatever either of these says.
                val scheduled = (
                    requestedInitialValues.get(RoutineField.Scheduled::class)?.value
                        ?: (initialRoutine is Favorite.Scheduled)
                    ) || editPhaseType == EditPhaseType.PROGRAM
                // Precedence is the requested time, then the routine's schedule, then a default
                // derived from the routine.
                val startTime = requestedInitialValues.get(RoutineField.RoutineStartTime::class)?.time
                    ?: (initialRoutine as? ScheduledRoutine.WithSchedule)?.schedule?.startTime?.time
                    ?: defaultStartTime(initialRoutine)
                val daysOfWeek = requestedInitialValues.get(RoutineField.Repeat::class)?.value
                    ?: (initialRoutine as? ScheduledRoutine.WithSchedule)?.schedule?.daysOfWeek?.toBooleanList()
                    ?: DaySchedule.default.days
                // Only an explicit true makes the schedule required; a missing or false value does
                // not.
                val scheduleRequired = requestedInitialValues.get(RoutineField.ScheduleIsRequired::class)?.value == true
                val schedule = ScheduleSettings(scheduled, startTime, daysOfWeek, scheduleRequired)
                val volume = requestedInitialValues.get(RoutineField.SelectedVolume::class)?.value
                val brightness = requestedInitialValues.get(RoutineField.SelectedBrightness::class)?.value
                // A new favorite starts without a name so the default one is suggested.
                val name = if (routineId == null && editPhaseType == EditPhaseType.FAVORITE) {
                    null
                } else {
                    (initialRoutine as? ScheduledRoutine)?.name
                }
                savedStateHandle["currentEditedState"] = toInternalEditedState(
                    initialRoutine,
                    colorSelection,
                    soundSelection,
                    durationSupport.initialState(soundContent, initialRoutine.duration),
                    schedule,
                    followByBedtime,
                    volume,
                    brightness,
                    name,
                )
            }
            // Also covers the case where the routine loaded but no state was stored, so the form
            // cannot render.
            if (initialRoutine == null || !savedStateHandle.contains("currentEditedState")) {
                showGenericError()
            }
        }
    }

    override fun observeUiState(): Flow<EditRoutineUiState> = uiState

    override fun applyColorSelection(
        colorId: ContentId,
        stepIndex: Int,
    ) {
        // An id that does not resolve leaves the state unchanged. The fetched content's own id is
        // stored, not the argument.
        updateRoutine { state ->
            fetchSuperContent.fetchContent(colorId, ColorItem::class)?.contentId
                ?.let { state.copy(colorSelection = ColorSelectionInfo.Content(it)) }
                ?: state
        }
    }

    override fun applySoundSelection(
        soundId: ContentId,
        stepIndex: Int,
    ) {
        // Switching sound also updates the duration for it. For a PROGRAM, `updateForSound`
        // receives false as its third argument.
        updateRoutine { state ->
            fetchSuperContent.fetchContent(soundId, SoundContent2::class)?.let { soundContent ->
                state.copy(
                    soundId = soundContent.contentId,
                    durationState = durationSupport.updateForSound(
                        soundContent,
                        state.durationState,
                        editPhaseType != EditPhaseType.PROGRAM,
                    ),
                )
            } ?: state
        }
    }

    private suspend fun InternalEditedState.addLightSection(
        componentsList: MutableList<EditComponent>,
        colorContent: ColorItem,
        choices: FilterableChoiceContent,
    ) {
        val factory = componentFactory
        val lightEnabled = isLightEnabled
        val selection = colorSelection
        val subtitle = lightSectionSubtitle(editPhaseType, isSleepFavorite())
        componentsList.add(
            factory.lightSection(
                EditComponentFactory.LightSectionState(
                    isEnabled = lightEnabled,
                    colorContent = colorContent,
                    colorSelection = selection,
                    subtitle = subtitle,
                ),
                choices.lightOptions,
                { enabled -> updateRoutine { it.copy(isLightEnabled = enabled) } },
                { onColorChanged(colorContent.contentId, 0) },
                choices.lightCategory.title,
            ),
        )
    }

    /**
     * Only sleep favorites get a schedule switch here. A PROGRAM shows its time and repeat rows in
     * the settings section instead.
     */
    private suspend fun InternalEditedState.addScheduleSection(components: MutableList<EditComponent>) {
        if (isSleepFavorite()) {
            components.add(scheduleComponent(isScheduled))
            components.add(timeComponent(startTime, isScheduled))
            components.add(repeatComponent(daysOfWeek, isScheduled))
        }
    }

    private suspend fun InternalEditedState.addSettingsSection(
        componentsList: MutableList<EditComponent>,
        soundContent: SoundContent2,
        colorContent: ColorItem,
    ) {
        componentsList.add(settingsHeader())
        // A sleep favorite hides duration and name; `saveChanges` keeps its original name.
        if (!isSleepFavorite()) {
            componentsList.add(durationComponent(soundContent, isSoundEnabled))
            componentsList.add(
                nameComponent(
                    name,
                    if (isSoundEnabled) soundContent else null,
                    if (isLightEnabled) colorContent else null,
                ),
            )
        }
        if (editPhaseType == EditPhaseType.PROGRAM) {
            componentsList.add(timeComponent(startTime, isScheduled))
            componentsList.add(repeatComponent(daysOfWeek, isScheduled))
        }
        // Follow-by-bedtime is only offered on a FAVORITE that is not locked and plays a
        // non-continuous sound for a finite duration.
        if (!durationState.isInfinite &&
            isSoundEnabled &&
            soundContent !is SoundContent2.Continuous &&
            !isLocked &&
            editPhaseType == EditPhaseType.FAVORITE
        ) {
            componentsList.add(followByBedtimeComponent(followByBedtimeFavorite, durationState.durationSeconds))
        }
        componentsList.add(brightnessComponent(isLightEnabled, intensity))
        componentsList.add(volumeComponent(isSoundEnabled, volume))
    }

    private suspend fun InternalEditedState.addSoundSection(
        componentsList: MutableList<EditComponent>,
        soundContent: SoundContent2,
        soundContentSubcategory: SoundContentSubcategory?,
        choices: FilterableChoiceContent,
    ) {
        val factory = componentFactory
        val soundEnabled = isSoundEnabled
        // The subtitle only explains the section while sound is turned off.
        val subtitle = if (isSoundEnabled) {
            null
        } else {
            soundSectionSubtitle(editPhaseType, isSleepFavorite())
        }
        val exploreTitle = StringSource.literal(riotExploreContentTitle.value)
        componentsList.add(
            factory.soundSection(
                EditComponentFactory.SoundSectionState(
                    isEnabled = soundEnabled,
                    soundContent = soundContent,
                    subcategory = soundContentSubcategory,
                    subtitle = subtitle,
                    exploreTitle = exploreTitle,
                    isExploreVisible = true,
                ),
                choices.soundOptions,
                choices.soundCategory.title,
                { enabled -> updateRoutine { it.copy(isSoundEnabled = enabled) } },
                { onSoundChanged(soundContent.contentId, 0) },
            ),
        )
    }

    private fun brightnessComponent(
        isSliderVisible: Boolean,
        initialIntensity: Int,
    ): SliderComponent = SliderComponent(
        isSliderVisible,
        StringSource.fromResource(R.string.brightness),
        StringSource.fromResource(R.string.percentage_display, toPercentage(initialIntensity)),
        toSliderValue(initialIntensity),
        onValueChange = { value: Float ->
            updateRoutine { it.copy(intensity = fromSliderValue(value)) }
        },
    )

    /**
     * The subtitle formats the seconds with `Duration.toString`, so 5400 seconds shows as "1h
     * 30m".
     */
    private fun followByBedtimeComponent(
        followByBedtimeFavorite: Boolean,
        durationSeconds: Int,
    ): EditComponent {
        val title = StringSource.fromResource(R.string.follow_by_sleep_scene)
        val subtitle = if (!followByBedtimeFavorite) {
            null
        } else {
            StringSource.fromResource(
                R.string.will_play_immediately_after,
                durationSeconds.toDuration(DurationUnit.SECONDS).toString(),
            )
        }
        return ToggleComponent(
            title,
            followByBedtimeFavorite,
            subtitle = subtitle,
            onCheckedChange = { checked: Boolean ->
                updateRoutine { it.copy(followByBedtimeFavorite = checked) }
            },
        )
    }

    /**
     * The title comes from the sound if it is given, otherwise from the colour; callers pass null
     * for disabled content. With no name set, the field shows the default name, which is also the
     * placeholder.
     */
    private fun nameComponent(
        currentName: String?,
        soundContent: SoundContent2?,
        colorContent: ColorItem?,
    ): TextFieldComponent {
        val contentTitle = soundContent?.title ?: colorContent?.title
        val title = StringSource.fromResource(R.string.name)
        val value = currentName?.let { StringSource.literal(it) }
            ?: defaultRoutineName(editPhaseType, contentTitle)
        val placeholder = defaultRoutineName(editPhaseType, contentTitle)
        return TextFieldComponent(
            title,
            value,
            placeholder,
            { newName: String ->
                updateRoutine { it.copy(name = newName) }
            },
        )
    }

    private fun repeatComponent(
        days: List<Boolean>,
        show: Boolean,
    ): DaysOfWeekComponent = DaysOfWeekComponent(
        show,
        SectionTitle(StringSource.fromResource(R.string.repeat), false),
        days,
    ) { newDaysOfWeek: List<Boolean> ->
        updateRoutine { it.copy(daysOfWeek = newDaysOfWeek) }
    }

    private fun scheduleComponent(scheduledEnabled: Boolean): SwitchHeaderComponent {
        val title = StringSource.fromResource(R.string.schedule)
        val subtitle = if (scheduledEnabled) {
            null
        } else {
            StringSource.fromResource(R.string.edit_favorite_schedule_toggle_off_text)
        }
        val switchState = SwitchHeaderComponent.SwitchState(true, scheduledEnabled) { enabled: Boolean ->
            updateRoutine { it.copy(isScheduled = enabled) }
        }
        return SwitchHeaderComponent(title, switchState, subtitle)
    }

    private fun timeComponent(
        startTime: LocalTime,
        show: Boolean,
    ): TimePickerComponent = TimePickerComponent(
        StringSource.fromResource(R.string.time),
        StringSource.fromTime(startTime),
        show,
        null,
        startTime.hour,
        startTime.minute,
        { hour: Int, minute: Int ->
            updateRoutine { it.copy(startTime = LocalTime(hour, minute)) }
        },
    )

    private fun volumeComponent(
        isSliderVisible: Boolean,
        initialVolume: Int,
    ): SliderComponent = SliderComponent(
        isSliderVisible,
        StringSource.fromResource(R.string.volume),
        StringSource.fromResource(R.string.percentage_display, toPercentage(initialVolume)),
        toSliderValue(initialVolume),
        onValueChange = { value: Float ->
            updateRoutine { it.copy(volume = fromSliderValue(value)) }
        },
    )

    /**
     * Continue retries the save with `forceStop` set. Cancel returns the save state to None so the
     * form leaves Saving.
     */
    private fun showRequiresStoppingDialog() =
        dialogs.post { snackbarMessages ->
            val contentChoicesTitle = requiresStoppingText(editPhaseType).message
            val singleContentTitle = requiresStoppingText(editPhaseType).title
            val action = DialogModel.Button(
                style = DialogModel.ButtonStyle.PRIMARY,
                title = StringSource.fromResource(R.string.cta_continue),
                onClick = { saveChanges(true) },
            )
            val dismissAction = DialogModel.Button(
                style = DialogModel.ButtonStyle.PRIMARY,
                title = StringSource.fromResource(R.string.cancel),
                onClick = { saveState.value = SaveState.None },
            )

            snackbarMessages.add(
                DialogModel(
                    title = singleContentTitle,
                    message = contentChoicesTitle,
                    buttons = listOf(
                        action,
                        dismissAction,
                    ),
                ),
            )
        }

    /**
     * `&&` binds tighter than `||`, so the last argument is (not PROGRAM and sound neither Timed
     * nor Guided) or (sound off and not PROGRAM). For example, a FAVORITE with a Timed sound gives
     * false while the sound is on and true once it is off. A PROGRAM always gives false.
     */
    private fun InternalEditedState.durationComponent(
        soundContent: SoundContent2,
        soundEnabled: Boolean,
    ): DurationComponent = durationSupport.component(
        if (soundEnabled) soundContent else null,
        durationState,
        { block: suspend (DurationComponentState) -> DurationComponentState ->
            updateRoutine { it.copy(durationState = block(it.durationState)) }
        },
        { seconds: Int -> seconds.toDuration(DurationUnit.SECONDS).toString() },
        editPhaseType != EditPhaseType.PROGRAM &&
            soundContent !is SoundContent2.Timed &&
            soundContent !is SoundContent2.Guided ||
            !soundEnabled && editPhaseType != EditPhaseType.PROGRAM,
    )

    private suspend fun isSleepFavorite(): Boolean =
        (initialSingleStepRoutine.first() as? Favorite)?.isSleep == true

    /**
     * Save state is Saving for the whole attempt. Every outcome except SUCCESS sets it back to
     * None, either directly or through `showErrorDialog`.
     */
    private fun saveChanges(forceStop: Boolean = false) {
        coroutineScope.launch {
            saveState.value = SaveState.Saving
            val result = runCatching {
                RemoteLogger.debug { "Saving single step routine" }
                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                val initialRoutine = requireNotNull(initialSingleStepRoutine.first()) {
                    "Initial favorite should never be null at the point we are trying to save favorite changes."
                }
                // Disabled sound or light is saved as the off content rather than left out. If the
                // off or selected content cannot be fetched, the save fails and is logged below.
                val editedRoutine = currentEditedState.value?.let { state ->
                    val soundContent = requireNotNull(
                        fetchSuperContent.fetchContent(
                            (if (state.isSoundEnabled) state.soundId else null) ?: SoundContent2.offId,
                            SoundContent2::class,
                        ),
                    ) { "Couldn't fetch sound to save favorite" }
                    val colorContent = requireNotNull(
                        fetchSuperContent.fetchContent(
                            (if (state.isLightEnabled) state.colorSelection.colorId else null) ?: ColorItem.offId,
                            ColorItem::class,
                        ),
                    ) { "Couldn't fetch color to save favorite" }
                    // A custom colour is only kept while light is enabled; otherwise the light
                    // step gets no colour value.
                    val customColor = if (state.isLightEnabled) {
                        state.colorSelection as? ColorSelectionInfo.Custom
                    } else {
                        null
                    }
                    // A sleep favorite always keeps its original name. Otherwise a non-empty
                    // edited name is used, then the title of the enabled sound, then of the
                    // enabled colour, then of the sound, which is the off sound in that case.
                    val name = if ((initialRoutine as? Favorite)?.isSleep == true) {
                        (initialRoutine as Favorite).name
                    } else if (!state.name.isNullOrEmpty()) {
                        state.name
                    } else {
                        (
                            (if (state.isSoundEnabled) soundContent else null)
                                ?: (if (state.isLightEnabled) colorContent else null)
                                ?: soundContent
                            ).title
                    }
                    buildEditedRoutine(
                        state.routineId,
                        initialRoutine,
                        name,
                        state.isLocked,
                        state.followByBedtimeFavorite && soundContent !is SoundContent2.Continuous,
                        LightStep(
                            colorContent,
                            state.intensity,
                            colorValue = customColor?.colorValue,
                            color = customColor?.toLightColor(),
                        ),
                        SoundStep(soundContent, state.volume),
                        state.durationState.duration,
                        ScheduleSettings(
                            state.isScheduled,
                            state.startTime,
                            state.daysOfWeek,
                            state.isScheduleRequired,
                        ),
                    )
                }
                requireNotNull(editedRoutine) { "Can't save if the current edited favorite is null." }
                val scheduleResult = createOrReplaceObvaLor(editedRoutine as ScheduledRoutine, forceStop)
                RemoteLogger.debug { "Save result: $scheduleResult" }
                // REQUIRES_STOPPING asks the user before retrying with `forceStop`.
                // OVERLAPPING_STEPS shows its own message. The remaining results fall back to the
                // generic error.
                when (scheduleResult) {
                    ScheduleResult.SUCCESS -> {
                        logRoutineChanges(
                            initialRoutine as ScheduledRoutine,
                            logRoutineSaved,
                            editedRoutine as ScheduledRoutine,
                        )
                        saveState.value = SaveState.Success
                    }
                    ScheduleResult.OVERLAPPING_STEPS ->
                        showErrorDialog(null, StringSource.fromResource(R.string.overlapping_steps_message))
                    ScheduleResult.REQUIRES_STOPPING -> {
                        saveState.value = SaveState.None
                        showRequiresStoppingDialog()
                    }
                    ScheduleResult.UNKNOWN_ERROR,
                    ScheduleResult.TIMEOUT,
                    ScheduleResult.ZERO_LENGTH_ROUTINE_NAME,
                    ScheduleResult.MAX_STEPS_ENABLED,
                    ScheduleResult.MINIMUM_ENABLED_LIMIT,
                    -> {
                        saveState.value = SaveState.None
                        showGenericError()
                    }
                }
            }.rethrowCancellation()
            // Any thrown failure, including a missing routine, state or content, resets the save
            // state and is logged with the routine id.
            val failure = result.exceptionOrNull()
            if (failure == null) {
                RemoteLogger.debug { "Saved single step routine" }
            } else {
                saveState.value = SaveState.None
                RemoteLogger.error(
                    failure,
                    true,
                    attributes = mapOf("routineId" to currentEditedState.value?.routineId.toString()),
                ) { "Failed to save single step routine" }
            }
        }
    }

    /**
     * The title defaults to the "oops" text; passing null shows the dialog without a title.
     */
    private fun showErrorDialog(
        title: StringSource? = StringSource.fromResource(R.string.oops),
        message: StringSource,
    ) = run {
        // Resetting here means every validation or save error leaves the form out of the Saving
        // state.
        saveState.value = SaveState.None

        dialogs.post { snackbarMessages ->
            snackbarMessages.add(
                DialogModel(
                    title = title,
                    message = message,
                ),
            )
        }
    }

    private suspend fun InternalEditedState.toComponents(
        choices: FilterableChoiceContent,
        contentSelectionState: ContentSelectionState,
    ): List<EditComponent> {
        // The filter on `editFormComponents` guarantees both values are present, so these checks
        // should not fail.
        val colorContent = requireNotNull(contentSelectionState.colorContent) { "Color content couldn't be loaded" }
        val soundContent = requireNotNull(contentSelectionState.soundContent) { "Sound content couldn't be loaded" }
        val soundContentSubcategory = contentSelectionState.soundSubcategory
        // Sections are listed in display order: header, sound, light, schedule, then settings.
        return buildList {
            add(
                headerComponent(
                    previewOf(
                        this@toComponents,
                        if (isLightEnabled) contentSelectionState.colorContent else null,
                        contentSelectionState.soundContent,
                    ),
                    contentSelectionState.category,
                ),
            )
            this@toComponents.addSoundSection(this, soundContent, soundContentSubcategory, choices)
            this@toComponents.addLightSection(this, colorContent, choices)
            this@toComponents.addScheduleSection(this)
            this@toComponents.addSettingsSection(this, soundContent, colorContent)
        }
    }

    /**
     * The mutex serialises updates, so each block sees the state written by the previous one.
     * Without it, two quick edits could each read the old state and the first change would be
     * lost. A null state stays null, and the block is not run.
     */
    private fun updateRoutine(block: suspend (InternalEditedState) -> InternalEditedState) {
        coroutineScope.launch {
            mutex.withLock {
                savedStateHandle["currentEditedState"] = currentEditedState.first()?.let { block(it) }
            }
        }
    }

    private fun validateThenSave() {
        // `Main.immediate` runs at once when already on the main thread, so Saving is set before
        // this call returns.
        coroutineScope.launch(Dispatchers.Main.immediate) {
            saveState.value = SaveState.Saving
            // With a null state, every check is false, so the missing-content error is shown.
            val hasContent = currentEditedState.value
                ?.let { it.isSoundEnabled || it.isLightEnabled } == true
            // An unscheduled routine needs no days; a scheduled one needs at least one day
            // selected.
            val hasDays = currentEditedState.value
                ?.let { !it.isScheduled || it.daysOfWeek.contains(true) } == true
            val missingSchedule = currentEditedState.value
                ?.let { it.isScheduleRequired && !it.isScheduled } == true
            // Phase types other than FAVORITE and PROGRAM throw here, before any check runs.
            val noDaysMessage = when (editPhaseType) {
                EditPhaseType.FAVORITE -> StringSource.fromResource(R.string.you_forgot_days_sleep)
                EditPhaseType.PROGRAM -> StringSource.fromResource(R.string.select_one_day_before_saving)
                else -> error("incorrect phase type for EditSingeStepRoutine $editPhaseType")
            }
            // Checks run in this order, so only the first problem found is reported.
            if (!hasContent) {
                showErrorDialog(message = StringSource.fromResource(R.string.light_or_sound_required))
            } else if (!hasDays) {
                showErrorDialog(message = noDaysMessage)
            } else if (missingSchedule) {
                showErrorDialog(message = StringSource.fromResource(R.string.you_forgot_schedule))
            } else {
                saveChanges()
            }
        }
    }

    companion object
}
