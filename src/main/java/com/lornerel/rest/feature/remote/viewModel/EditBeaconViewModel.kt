package com.lornerel.rest.feature.remote.viewModel

import app.preview.TooltipVisibilityController
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.SavedStateHandle
import logging.AppLogger
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SoundSubcategoryContent
import app.routine.Bedtime
import app.routine.Phase
import app.routine.BedtimeBeacon
import app.routine.WakeBeacon
import app.routine.changedBeaconFields
import app.routine.changedWakeBeaconFields
import com.lornerel.rest.R
import components.Carousel
import components.DurationEditRow
import app.editform.EditFormItem
import components.EditableName
import components.NavigationListRow
import components.RepeatRoutineSelector
import components.SectionHeading
import components.SliderComponent
import components.TimeSelector
import prompt.ConfirmationPrompt
import editform.ContentSelectionDelegate
import app.device.settings.ContentSelectionState
import editform.ContentType
import editform.EditFormState
import editform.RoutineStatus
import editform.createDurationRow
import editform.defaultRoutineName
import events.AmplifyEvent
import formatting.formatTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import app.analytics.RoutineSavedLogger2
import co.vallenor.rest.usecase.logging.LogSeeMoreUseCase
import logging.RoutineSaveAction
import com.lornerel.rest.feature.preview.PreviewSession
import app.preview.PreviewStateSupport
import previewsource.PreviewSource
import co.vallenor.util.extensions.rethrowCancellation
import co.vallenor.rest.domain.model.content.EditPhaseType
import routinecontent.RoutineContentChoices
import routinecontent.WakeContentChoices
import util.typemap.TypeKeyedMap
import rows.RepeatRoutine
import rows.SwitchWithOptionalConfirmation
import savedstate.observe
import app.obvalor.CreateOrReplaceObvaLor
import scheduling.ScheduleRoutineResult
import app.common.DaySchedule
import settings.RoutineDuration
import settings.toSliderValue
import settings.toUiPercent
import timeutil.localTimeOf
import timeutil.toBeaconStartTime
import timeutil.toScheduleTime
import com.github.pellafen.amplify.tracking.Amplify
import app.ui5.MessageItem2
import uimodel.IconModel
import uimodel.ImageModel
import app.ui5.StringSource
import app.ui5.OperationResult
import app.content.usecase.GetEditBeaconContentChoices
import app.content.usecase.GetEditBeacon
import app.content.usecase.FetchSuperContent
import app.content.usecase.GetContentCategory

@Suppress("TooManyFunctions")
@OptIn(ExperimentalCoroutinesApi::class)
internal class EditBeaconViewModel(
    product: Product,
    private val routineId: Long?,
    private val requestedInitialValues: TypeKeyedMap<RoutineField>,
    editPhaseType: EditPhaseType,
    val beaconType: Phase,
    private val fetchSuperContent: FetchSuperContent,
    getContentCategory: GetContentCategory,
    private val amplify: Amplify,
    private val logRoutineSaved: RoutineSavedLogger2,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val savedStateHandle: SavedStateHandle,
    previewStateSupport: PreviewStateSupport,
    private val coroutineScope: CoroutineScope,
    private val getEditBeaconContentChoices: GetEditBeaconContentChoices,
    private val getEditBeacon: GetEditBeacon,
    logSeeMore: LogSeeMoreUseCase,
) : EditFormStateSupport(
    logSeeMore,
    product,
    editPhaseType,
    when (beaconType) {
        /**
         * BeaconType is matched exhaustively, so a new type needs its own content type here.
         */
        Phase.BEDTIME -> ContentType.BED_BEACON
        Phase.WAKE -> ContentType.WAKE_BEACON
    },
) {
    // Stays null until initialBeacon seeds the key. Derived flows drop nulls, so nothing renders
    // before that.
    private val editedState: StateFlow<InternalEditedBeaconState?> =
        savedStateHandle.observe<InternalEditedBeaconState>(EDIT_STATE_KEY)
            .stateIn(coroutineScope, SharingStarted.c(), null)

    // Choices are fetched once. Replaying the last value lets initialBeacon and each component
    // rebuild read them without calling the use case again. A null result is dropped, so
    // collectors only ever see a loaded set.
    private val contentChoices: SharedFlow<RoutineContentChoices> =
        suspend {
            getEditBeaconContentChoices(beaconType)
        }
            .asFlow()
            .filterNotNull()
            .shareIn(coroutineScope, SharingStarted.c(), 1)

    private val contentSelection = ContentSelectionDelegate(
        editedStateFlow = editedState,
        coroutineScope = coroutineScope,
        superContentFetcher = fetchSuperContent,
        mainColorMapper = { it.mainColorId },
        mainSoundMapper = { it.soundId },
        getContentCategory = getContentCategory,
    )

    private val previewSource: Flow<PreviewSource> =
        combine(
            editedState.filterNotNull(),
            contentSelection.selectionState,
        ) { state, selection ->
            PreviewSource(state, selection)
        }

    override val resourceProvider: TooltipVisibilityController =
        previewStateSupport.createPreviewState(previewSource, coroutineScope)

    // Loads the stored beacon and seeds the edit state from it. It also applies any requested
    // start time on top of the stored one. The loaded beacon, not the edit state, is what this
    // flow holds, and saving copies the edits onto it.
    private val initialBeacon: StateFlow<Bedtime?> =
        suspend {
            val startTime = requestedInitialValues
                .requestedValue(RoutineField.RoutineStartTime::class)
                ?.let {
                    localTimeOf(it.hour, it.minute)
                }
            val beacon = getEditBeacon(routineId, beaconType)
                ?.let {
                    if (startTime != null) {
                        withStartTime(it, startTime.toBeaconStartTime())
                    } else {
                        it
                    }
                }

            val currentContent = contentChoices.firstOrNull()
            // Seeds only when nothing is stored under EDIT_STATE_KEY yet. A restored handle keeps
            // the user's unsaved edits instead of resetting them to the stored beacon.
            if (!savedStateHandle.contains(EDIT_STATE_KEY) && beacon != null && currentContent != null) {
                // Bedtime choices carry no stay-in-bed colors, so this falls back to
                // ColorItem.defaultId(). Bedtime beacons still get a valid id for the
                // stayInBedColor lookup.
                val stayInBedColorId = (currentContent as? WakeContentChoices)
                    ?.stayInBedColors
                    ?.firstOrNull()
                    ?.id
                    ?: ColorItem.defaultId()
                val soundId = currentContent.sounds
                    .firstOrNull()
                    ?.id ?: SoundContent2.defaultId()
                // 1800 is the default stay-in-bed duration in seconds (30 minutes). It stays
                // inside the one-hour cap of the stay-in-bed duration editor.
                savedStateHandle[EDIT_STATE_KEY] = createEditedState(beacon, stayInBedColorId, 1800, soundId)
            }

            // Runs when the beacon wasn't found, or when no edit state could be seeded because
            // content choices were missing. A found beacon with restored edit state skips it.
            if (beacon == null || !savedStateHandle.contains(EDIT_STATE_KEY)) {
                setInitialValues()
            }

            beacon
        }
            .asFlow()
            .stateIn(coroutineScope, SharingStarted.c(), null)

    // The fetch is repeated only when the id actually changes. mapLatest drops an in-flight fetch
    // once a newer id arrives.
    private val stayInBedColor: Flow<ColorItem?> = editedState
        .filterNotNull()
        .map { it.stayInBedColorId }
        .distinctUntilChanged()
        .mapLatest { colorId ->
            fetchSuperContent.fetchContent(colorId, ColorItem::class)
        }

    // The non-null initial value lets addContentChoiceComponents read .value synchronously before
    // any combination has emitted.
    private val heroContent: StateFlow<SelectedHeroContent> =
        combine(
            editedState.filterNotNull(),
            contentSelection.selectionState,
            stayInBedColor,
        ) { state, selection, stayInBedColorContent ->
            SelectedHeroContent(state, selection, stayInBedColorContent)
        }.stateIn(coroutineScope, SharingStarted.c(), SelectedHeroContent())

    // The selection filter guarantees the requireNotNull checks in toComponents hold. The form is
    // also held back until the stay-in-bed color resolves, for bedtime beacons as well.
    private val editFormComponents: Flow<List<EditFormItem>> =
        combine(
            editedState.filterNotNull(),
            contentSelection.selectionState.filter { it.colorContent != null && it.soundContent != null },
            stayInBedColor.filterNotNull(),
            heroContent,
        ) { state, selection, stayInBedColorContent, hero ->
            toComponents(
                state = state,
                selectedHeroContent = hero,
                contentSelectionState = selection,
                stayInBedColorContent = stayInBedColorContent,
            )
        }.shareIn(coroutineScope, SharingStarted.c(), 1)

    private val componentStateFlow: Flow<EditFormState> =
        combine(
            routineStatusFlow(),
            editFormComponents,
        ) { status, components ->
            EditFormState(status, components, editPhaseType, product)
        }

    override fun componentState(): Flow<EditFormState> =
        componentStateFlow

    // Beacon carousels offer no see-all entry, so reaching this method throws.
    override fun applyColorSelection(colorId: ContentId, stepIndex: Int) {
        throw IllegalStateException("This shouldn't be called because we don't have a see all")
    }

    @Suppress("UNUSED_PARAMETER")
    override fun applySoundSelection(soundId: ContentId, stepIndex: Int) {
        // Same as onSeeAllColors: beacon carousels offer no see-all entry, so this throws.
        throw IllegalStateException("This shouldn't be called because we don't have a see all")
    }

    private suspend fun toComponents(
        state: InternalEditedBeaconState,
        selectedHeroContent: SelectedHeroContent,
        contentSelectionState: ContentSelectionState,
        stayInBedColorContent: ColorItem,
    ): List<EditFormItem> {
        val mainColorContent = requireNotNull(contentSelectionState.colorContent) { "Color content couldn't be loaded" }
        val soundContent = requireNotNull(contentSelectionState.soundContent) { "Sound content couldn't be loaded" }
        // The map is keyed by EditAlarmSection and then sorted by key. Display order therefore follows
        // EditAlarmSection's ordering, not the order of the puts below. A second put for the same item
        // replaces the first.
        return buildMap<EditAlarmSection, EditFormItem> {
            selectedHeroContent.toHero()
            addContentChoiceComponents(
                components = this,
                mainColorContent = mainColorContent,
                state = state,
                stayInBedColorContent = stayInBedColorContent,
                soundContent = soundContent,
                soundContentSubcategory = contentSelectionState.soundSubcategory,
            )
            this[EditAlarmSection.SettingsHeader] = createSettingsHeader()
            this[EditAlarmSection.NameEditor] = createNameEditor(state.name)
            addScheduleComponents(state, this)
            addSliderComponents(state, this)
            addDurationComponents(state, this, soundContent)
        }.entries
            .sortedWith(compareBy { it.key })
            .map { it.value }
    }

    private suspend fun addContentChoiceComponents(
        components: MutableMap<EditAlarmSection, EditFormItem>,
        mainColorContent: ColorItem,
        state: InternalEditedBeaconState,
        stayInBedColorContent: ColorItem,
        soundContent: SoundContent2,
        soundContentSubcategory: SoundSubcategoryContent?,
    ) {
        // This suspends until choices have loaded, then reuses the replayed value.
        val choices = contentChoices.first()
        components[EditAlarmSection.Hero] = heroContent.value.toHero()
        components[EditAlarmSection.MainLightCarousel] = createMainColorCarousel(
            mainColorContent,
            choices.colors,
        )
        // The stay-in-bed carousel needs both wake choices and a wake beacon. Bedtime forms never
        // show it.
        if (choices is WakeContentChoices && beaconType == Phase.WAKE) {
            components[EditAlarmSection.StayInBedLightCarousel] =
                createStayInBedColorCarousel(
                    state.stayInBedEnabled,
                    stayInBedColorContent,
                    choices.stayInBedColors
                )
        }
        components[EditAlarmSection.SoundCarousel] = createSoundCarousel(
            soundEnabled = state.soundEnabled,
            selectedSoundContent = soundContent,
            selectedSoundContentSubcategory = soundContentSubcategory,
            choices = choices.sounds,
        )
    }

    // The info text is shown only while the stay-in-bed light is off. Only a concrete color
    // selection updates the id; any other selection leaves the state unchanged.
    private fun createStayInBedColorCarousel(
        colorEnabled: Boolean,
        selectedColorContent: ColorItem,
        choices: List<routinecontent.HatchColor>,
    ): Carousel = carouselFactory().colorCarousel(
        CarouselFactory.ColorCarouselInfo(
            isContentEnabled = colorEnabled,
            selectedContent = selectedColorContent,
            colorSelection = ColorSelectionInfo.Content(selectedColorContent.id),
            infoText = if (colorEnabled) {
                null
            } else {
                StringSource.resource(R.string.stay_in_bed_light_info)
            },
            title = StringSource.resource(R.string.stay_in_bed_light),
        ),
        choices,
        { enabled ->
            updateBeacon { it.copy(stayInBedEnabled = enabled) }
        },
        { selectedColor ->
            updateBeacon { state ->
                (selectedColor as? ColorSelectionInfo.Content)
                    ?.let { state.copy(stayInBedColorId = it.id) }
                    ?: state
            }
        },
    )

    // The duration is kept as whole seconds in an Int. For example, 1800 is shown as 30 minutes,
    // and the editor caps it at one hour (3600 s).
    private fun createStayInBedDuration(beaconState: InternalEditedBeaconState): NavigationListRow =
        NavigationListRow(
            title = StringSource.resource(R.string.stay_in_bed),
            subtitle = stayInBedSubtitle(beaconState),
            icon = ImageModel.fromDrawable(R.drawable.ic_eye_closed),
            switch = SwitchWithOptionalConfirmation(
                StringSource.resource(
                    R.string.min_x,
                    beaconState.stayInBedDuration.toDuration(DurationUnit.SECONDS),
                ),
                beaconState.stayInBedDurationEnabled,
            ),
            additionalInfo = null,
            additionalContent = DurationEditRow(
                enabled = beaconState.stayInBedDurationEnabled,
                currentValue = beaconState.stayInBedDuration.toDuration(DurationUnit.SECONDS),
                onDurationChanged = { duration ->
                    updateBeacon { it.copy(stayInBedDuration = duration.inWholeSeconds.toInt()) }
                },
                maxValue = 1.toDuration(DurationUnit.HOURS),
            ),
            onClick = {
                updateBeacon { it.copy(stayInBedDurationEnabled = !it.stayInBedDurationEnabled) }
            },
        )

    // region carousels
    private fun createSoundCarousel(
        soundEnabled: Boolean,
        selectedSoundContent: SoundContent2,
        selectedSoundContentSubcategory: SoundSubcategoryContent?,
        choices: List<routinecontent.SoundInfo>
    ): Carousel = carouselFactory().soundCarousel(
        CarouselFactory.SoundCarouselInfo(
            isContentEnabled = soundEnabled,
            selectedContent = selectedSoundContent,
            selectedSubcategory = selectedSoundContentSubcategory,
            infoText = when {
                // Only a wake beacon with sound turned off shows the sound info text.
                beaconType == Phase.WAKE && !soundEnabled -> StringSource.resource(R.string.sound_info_wake)
                else -> null
            },
            showDivider = true,
        ),
        choices,
        false,
        { enabled ->
            updateBeacon { it.copy(soundEnabled = enabled) }
        },
        { soundId: ContentId ->
            updateBeacon { it.copy(soundId = soundId) }
        },
    )

    // The main light is always on, so its enable toggle does nothing.
    private fun createMainColorCarousel(
        selectedColorContent: ColorItem,
        choices: List<routinecontent.HatchColor>,
    ): Carousel = carouselFactory().colorCarousel(
        CarouselFactory.ColorCarouselInfo(
            isContentEnabled = true,
            selectedContent = selectedColorContent,
            colorSelection = ColorSelectionInfo.Content(selectedColorContent.id),
            infoText = null,
            title = when (beaconType) {
                Phase.BEDTIME -> StringSource.resource(R.string.light)
                Phase.WAKE -> StringSource.resource(R.string.time_to_rise_light)
            },
            isEditAdviced = false,
        ),
        choices,
        { },
        { colorSelectionInfo ->
            updateBeacon { state ->
                (colorSelectionInfo as? ColorSelectionInfo.Content)
                    ?.let { state.copy(mainColorId = it.id) }
                    ?: state
            }
        },
    )
    // endregion carousels

    private fun createSettingsHeader(): SectionHeading =
        SectionHeading(
            title = StringSource.resource(R.string.settings),
        )

    private fun createNameEditor(currentName: String): EditableName =
        EditableName(
            title = StringSource.resource(R.string.name),
            placeholder = StringSource.literal(currentName),
            value = product().defaultRoutineName(),
            onValueChanged = { newName ->
                updateBeacon { it.copy(name = newName) }
            }
        )

    // region scheduling
    private fun createTimeSelector(startTime: kotlinx.datetime.LocalTime) =
        TimeSelector(
            when (beaconType) {
                Phase.BEDTIME -> StringSource.resource(R.string.time)
                Phase.WAKE -> StringSource.resource(R.string.time_to_rise)
            },
            StringSource.formatTime(startTime),
            true,
            if (beaconType == Phase.WAKE) {
                IconModel.fromDrawable(R.drawable.ic_eye_open, tint = Color.i())
            } else {
                null
            },
            startTime.hour,
            startTime.minute,
            { hour, minute ->
                updateBeacon { it.copy(startTime = localTimeOf(hour, minute)) }
            },
        )

    private fun createRepeatSelector(days: List<Boolean>) =
        RepeatRoutineSelector(
            isVisible = true,
            title = RepeatRoutine(StringSource.resource(R.string.repeat), false),
            selectedDays = days,
            onDaysSelected = { newDaysOfWeek ->
                updateBeacon { it.copy(daysOfWeek = newDaysOfWeek) }
            },
        )

    // The volume slider is shown only while sound is enabled. Slider values are truncated to Int
    // when stored.
    private fun createVolumeSlider(isSliderVisible: Boolean, initialVolume: Int) =
        SliderComponent(
            isVisible = isSliderVisible,
            title = StringSource.resource(R.string.volume),
            valueDisplay = StringSource.resource(
                R.string.percentage_display,
                initialVolume.toUiPercent(),
            ),
            initialValue = initialVolume.toSliderValue(),
            onValueChanged = { volume ->
                updateBeacon { it.copy(volume = volume.toInt()) }
            },
        )

    private fun createBrightnessSlider(initialIntensity: Int) =
        SliderComponent(
            isVisible = true,
            title = StringSource.resource(R.string.brightness),
            valueDisplay = StringSource.resource(
                R.string.percentage_display,
                initialIntensity.toUiPercent()
            ),
            initialValue = initialIntensity.toSliderValue(),
            onValueChanged = { brightness ->
                updateBeacon { it.copy(intensity = brightness.toInt()) }
            },
        )
    // endregion

    // region duration components
    private fun createMainDuration(
        state: InternalEditedBeaconState,
        soundContent: SoundContent2,
    ): NavigationListRow {
        // The final argument is false for fixed-duration sounds and fixed-duration series, and
        // true for every other sound.
        return durationFactory().createDurationRow(
            soundContent,
            state.mainDuration,
            { block ->
                updateBeacon { it.copy(mainDuration = block(it.mainDuration)) }
            },
            { },
            soundContent !is SoundContent2.FixedDurationSound &&
                    soundContent !is SoundContent2.FixedDurationSeries,
        )
    }
    // endregion

    private fun addScheduleComponents(
        state: InternalEditedBeaconState,
        components: MutableMap<EditAlarmSection, EditFormItem>
    ) {
        components[EditAlarmSection.TimeSelector] = createTimeSelector(state.startTime)
        components[EditAlarmSection.RepeatSelector] = createRepeatSelector(state.daysOfWeek)
    }

    private fun addSliderComponents(
        state: InternalEditedBeaconState,
        components: MutableMap<EditAlarmSection, EditFormItem>
    ) {
        components[EditAlarmSection.BrightnessSlider] = createBrightnessSlider(state.intensity)
        components[EditAlarmSection.VolumeSlider] = createVolumeSlider(
            state.soundEnabled,
            state.volume
        )
    }

    private fun addDurationComponents(
        state: InternalEditedBeaconState,
        components: MutableMap<EditAlarmSection, EditFormItem>,
        soundContent: SoundContent2
    ) {
        // The stay-in-bed duration row appears only for wake beacons with stay-in-bed turned on.
        if (beaconType == Phase.WAKE && state.stayInBedEnabled) {
            components[EditAlarmSection.StayInBedDuration] = createStayInBedDuration(state)
        }

        components[EditAlarmSection.MainDuration] = createMainDuration(
            state = state,
            soundContent = soundContent,
        )
    }

    // Saving is refused when no day is selected. In that case the status is reset and a dialog
    // explains why.
    private fun validateThenSave() {
        // Main.immediate sets the Saving status without a dispatch when this is already called on
        // the main thread.
        coroutineScope.launch(Dispatchers.Main.immediate) {
            routineStatus().value = RoutineStatus.Saving

            val routineDaysOfWeek = editedState.firstOrNull()?.daysOfWeek

            // This is true when the state is missing (null != false) or when no day is selected.
            // For example, seven false entries give none == true, so the dialog is shown and
            // nothing is saved.
            if (routineDaysOfWeek?.none { it } != false) {
                routineStatus().value = RoutineStatus.None
                showForgotDaysDialog()
                return@launch
            }

            saveChanges()
        }
    }

    private fun showForgotDaysDialog() {
        confirmationMessages.updateConfirmationMessages {
            add(
                ConfirmationPrompt(
                    message = StringSource.resource(R.string.you_forgot_days_wake),
                    title = StringSource.resource(R.string.oops),
                    buttons = listOf(
                        ConfirmationPrompt.ButtonConfig(
                            ConfirmationPrompt.ButtonType.PRIMARY,
                            StringSource.resource(R.string.ok),
                        ) {
                            confirmationMessages.updateConfirmationMessages { clear() }
                        }
                    ),
                )
            )
        }
    }

    // Changes are listed only for a beacon that already exists (id > 0). A new beacon logs an
    // empty list. The casts hold because saveChanges builds the edited beacon by copying this same
    // beacon, so both share a subtype.
    private fun diffBeacons(
        beacon: Bedtime,
        currentEditedBeacon: Bedtime,
    ): List<String> = when {
        beacon.id > 0L -> when (beacon) {
            is WakeBeacon -> beacon.changedWakeBeaconFields(
                currentEditedBeacon as WakeBeacon,
            )

            is BedtimeBeacon -> beacon.changedBeaconFields(
                currentEditedBeacon as BedtimeBeacon,
            )

            else -> emptyList()
        }

        else -> emptyList()
    }

    // Logs the save after a successful schedule. The action is EDIT when the stored beacon already
    // had an id above zero and CREATE otherwise.
    private suspend fun saveBeaconChanges(
        beacon: Bedtime,
        currentEditedBeacon: Bedtime,
    ) {
        logRoutineSaved(
            routine = when (currentEditedBeacon) {
                is BedtimeBeacon -> currentEditedBeacon
                is WakeBeacon -> currentEditedBeacon
            },
            actionType = if (beacon.id > 0L) {
                RoutineSaveAction.EDIT
            } else {
                RoutineSaveAction.CREATE
            },
            changes = diffBeacons(beacon, currentEditedBeacon),
        )
    }

    // The edited beacon is a copy of the stored one with only the edited fields replaced, so
    // fields the form doesn't touch are saved unchanged.
    private fun saveChanges(isRepurpose: Boolean = false) {
        coroutineScope.launch {
            routineStatus().value = RoutineStatus.Saving
            runCatching {
                AppLogger.debug { "Saving beacon changes" }
                amplify(AmplifyEvent.USER_PERFORMED_SAVE_ON_DEVICE)

                // A missing stored beacon throws here. runCatching then routes it to the failure
                // log.
                val beacon = requireNotNull(initialBeacon.value) {
                    "Initial beacon should never be null at the point we are trying to save beacon changes."
                }
                val currentEditedBeacon = when (beacon) {
                    is WakeBeacon -> editedState.value?.let { state ->
                        beacon.copy(
                            id = state.id,
                            name = state.name,
                            schedule = Bedtime.Schedule(
                                daysOfWeek = DaySchedule(state.daysOfWeek),
                                startTime = state.startTime.toScheduleTime(),
                            ),
                            color = createLightSettings(state.mainColorId, state.intensity) { id ->
                                fetchSuperContent.fetchContent(id, ColorItem::class)
                            },
                            stayInBedColor = if (state.stayInBedEnabled) {
                                createLightSettings(state.stayInBedColorId, state.intensity) { id ->
                                    fetchSuperContent.fetchContent(id, ColorItem::class)
                                }
                            } else {
                                null
                            },
                            duration = state.mainDuration.duration,
                            stayInBedDuration = if (state.stayInBedEnabled) {
                                RoutineDuration.Fixed(state.stayInBedDuration)
                            } else {
                                null
                            },
                            soundEnabled = state.soundEnabled,
                            sound = createSoundSettings(state.soundId, state.volume) { id ->
                                fetchSuperContent.fetchContent(id, SoundContent2::class)
                            },
                        )
                    }

                    is BedtimeBeacon -> editedState.value?.let { state ->
                        beacon.copy(
                            id = state.id,
                            name = state.name,
                            schedule = Bedtime.Schedule(
                                daysOfWeek = DaySchedule(state.daysOfWeek),
                                startTime = state.startTime.toScheduleTime(),
                            ),
                            color = createLightSettings(state.mainColorId, state.intensity) { id ->
                                fetchSuperContent.fetchContent(id, ColorItem::class)
                            },
                            duration = state.mainDuration.duration,
                            soundEnabled = state.soundEnabled,
                            sound = createSoundSettings(state.soundId, state.volume) { id ->
                                fetchSuperContent.fetchContent(id, SoundContent2::class)
                            },
                        )
                    }
                }
                requireNotNull(currentEditedBeacon) { "Can't save if the current edited beacon is null." }

                val result = createOrReplaceObvaLor(
                    routineToSave = currentEditedBeacon,
                    repurposing = isRepurpose,
                )
                AppLogger.debug { "Save beacon result: $result" }
                // Each non-success result resets the status and returns early. Only SUCCESS logs
                // the save and reaches the Success status below.
                when (result) {
                    ScheduleRoutineResult.SUCCESS -> {
                        saveBeaconChanges(beacon, currentEditedBeacon)
                    }

                    ScheduleRoutineResult.OVERLAPPING_STEPS -> {
                        routineStatus().value = RoutineStatus.None
                        addOverlappingStepsDialog()
                        return@runCatching
                    }

                    ScheduleRoutineResult.REQUIRES_STOPPING -> {
                        routineStatus().value = RoutineStatus.None
                        addDialogMessage(productNameText(product()))
                        return@runCatching
                    }

                    ScheduleRoutineResult.UNKNOWN_ERROR,
                    ScheduleRoutineResult.TIMEOUT,
                    ScheduleRoutineResult.ZERO_LENGTH_ROUTINE_NAME,
                    ScheduleRoutineResult.MAX_STEPS_ENABLED,
                    ScheduleRoutineResult.MINIMUM_ENABLED_LIMIT -> {
                        routineStatus().value = RoutineStatus.None
                        addSaveErrorMessage(productNameText(product()))
                        return@runCatching
                    }

                    else -> return@runCatching
                }

                routineStatus().value = RoutineStatus.Success
            }
                .rethrowCancellation()
                .onSuccess {
                    AppLogger.debug { "Beacon changes saved" }
                }
                .onFailure { e ->
                    AppLogger.error(
                        e,
                        true,
                        properties = mapOf("routineId" to editedState.value?.id.toString()),
                    ) { "Failed to save beacon changes" }
                }
        }
    }

    private fun addSaveErrorMessage(type: StringSource) {
        confirmationMessages.updateMessages {
            it.add(
                MessageItem2(
                    StringSource.resource(
                        if (routineId == null) {
                            R.string.add_beacon_error
                        } else {
                            R.string.update_beacon_error
                        },
                        type,
                    ),
                    OperationResult.Status.Error,
                    { confirmationMessages.updateMessages { it.clear() } },
                )
            )
        }
    }

    private fun addOverlappingStepsDialog() {
        confirmationMessages.updateConfirmationMessages {
            add(
                ConfirmationPrompt(
                    message = StringSource.resource(R.string.overlapping_steps_message),
                    buttons = listOf(
                        ConfirmationPrompt.ButtonConfig(
                            ConfirmationPrompt.ButtonType.PRIMARY,
                            StringSource.resource(R.string.ok),
                        ) {
                            confirmationMessages.updateConfirmationMessages { clear() }
                        }
                    )
                ),
            )
        }
    }

    private fun addDialogMessage(type: StringSource) {
        confirmationMessages.updateConfirmationMessages {
            add(
                ConfirmationPrompt(
                    message = type,
                    buttons = listOf(
                        ConfirmationPrompt.ButtonConfig(
                            ConfirmationPrompt.ButtonType.PRIMARY,
                            StringSource.resource(R.string.ok),
                        ) {
                            confirmationMessages.updateConfirmationMessages { clear() }
                        }
                    )
                ),
            )
        }
    }

    // Every edit goes through here. The mutex serializes the read-modify-write, so two quick edits
    // apply in order and neither overwrites the other with a stale copy. With no edit state yet,
    // the key is written as null rather than transformed.
    private fun updateBeacon(
        transform: suspend (InternalEditedBeaconState) -> InternalEditedBeaconState
    ) {
        coroutineScope.launch {
            mutex().withLock {
                val currentEditedState = editedState.first()
                if (currentEditedState != null) {
                    val newValues = transform(currentEditedState)
                    // editedState is observed from this key, so this write is what rebuilds the
                    // preview, hero and form components.
                    savedStateHandle[EDIT_STATE_KEY] = newValues
                } else {
                    savedStateHandle[EDIT_STATE_KEY] = null
                }
            }
        }
    }

    private companion object {
        /**
         * Writing and observing the edit state both use this key. Renaming it drops any state
         * restored under the old key.
         */
        const val EDIT_STATE_KEY = "currentEditedState"
    }
}
