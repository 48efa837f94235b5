/*
 * Runs the edit form for one bedtime or wake beacon. It loads the beacon and its content choices
 * once, seeds an editable state in the SavedStateHandle, and rebuilds the list of form items
 * whenever that state or the loaded content changes. Every user edit goes through updateBeacon,
 * which applies its transform under a mutex and writes the result back to the same saved-state
 * key, so the change flows back into the preview, the hero row and the components. The edited
 * state feeds three derived flows: the preview source, the hero selection and the stay-in-bed
 * color. These combine into the component list, and that list combines with the base state into
 * the screen state. Saving first checks that at least one day is selected. It then copies the
 * loaded beacon with the edited values, passes it to the create-or-replace use case, and maps each
 * result to a save status and a message.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import app.analytics.EditMode
import app.analytics.RoutineSavedLogger2
import app.analytics.SeeMoreAnalytics
import app.common.DaySchedule
import app.common.PlaybackDuration
import app.common.intToFraction
import app.common.toRawValue
import app.content.playback.PreviewingContent
import app.content.usecase.FetchSuperContent
import app.content.usecase.GetContentCategory
import app.content.usecase.GetEditBeacon
import app.content.usecase.GetEditBeaconContentChoices
import app.core.formatTime
import app.device.settings.ContentSelectionState
import app.device.settings.ContentSelectionSupport
import app.device.settings.EditFormScreenViewState
import app.device.settings.EditStepType
import app.device.settings.SaveState
import app.editform.EditFormDuration
import app.editform.EditFormDurationLength
import app.editform.EditFormHeader
import app.editform.EditFormItem
import app.editform.EditFormRepeat
import app.editform.EditFormTextInput
import app.editform.EditFormTimeSelect
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.UpdateResult
import app.preview.PreviewStateSupport
import app.preview.TooltipVisibilityController
import app.routine.BaseRoutine
import app.routine.Bedtime
import app.routine.BedtimeBeacon
import app.routine.Phase
import app.routine.WakeBeacon
import app.routine.changedBeaconFields
import app.routine.changedWakeBeaconFields
import app.sounds.BeaconContentChoices
import app.sounds.ColorMetadata
import app.sounds.FilterableChoiceContent
import app.sounds.WakeBeaconChoices
import app.ui5.ImageSource2
import app.ui5.MessageItem2
import app.ui5.OperationResult
import app.ui5.StringSource
import card.CardSwitchConfig
import card.DurationTextBlock
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.util.extensions.rethrowCancellation
import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.rest.R
import com.lornerel.rest.util.RHBPromptInteractionEvent
import java.util.Optional
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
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
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import logging.AppLogger
import prompt.ConfirmationPrompt
import util.typemap.TypeKeyedMap
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds

/**
 * The constructor turns beaconType into the step type passed to the base class: BEDTIME gives
 * BED_BEACON and WAKE gives WAKE_BEACON. The when has no else branch, so it must cover every Phase
 * value. routineId is read in two places: getEditBeacon uses it to load the beacon, and
 * addSaveErrorMessage uses it to choose between the add wording and the update wording.
 */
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
    logSeeMore: SeeMoreAnalytics,
) : EditFormStateSupport(
    logSeeMore,
    product,
    editPhaseType,
    when (beaconType) {
        Phase.BEDTIME -> EditStepType.BED_BEACON
        Phase.WAKE -> EditStepType.WAKE_BEACON
    },
) {
    // This is the form's single source of truth. It observes EDIT_STATE_KEY in the
    // SavedStateHandle and holds null until initialBeacon seeds a value. Both initialBeacon and
    // updateBeacon write only through the handle, so every write reaches this flow and everything
    // derived from it.
    private val editedState: StateFlow<InternalEditedBeaconState?> =
        savedStateHandle.getStateFlow<InternalEditedBeaconState?>(EDIT_STATE_KEY, null)

    // Choices are fetched once. Replaying the last value lets initialBeacon and each component
    // rebuild read them without calling the use case again.
    private val contentChoices: SharedFlow<BeaconContentChoices> =
        suspend {
            // The sharing starts eagerly, so this runs once, when the view model is built. If it
            // throws, the shared flow never gets a value, and readers that call first() or
            // firstOrNull() on it keep waiting.
            getEditBeaconContentChoices(beaconType)
        }
            .asFlow()
            .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    // The edited state is wrapped in an Optional StateFlow that starts empty. The two lambdas pull
    // the sound id and the main color id out of it, and give null while nothing is saved yet. The
    // resulting contentSelectionState supplies the loaded color and sound content to the preview,
    // the hero row and the components.
    private val contentSelection = ContentSelectionSupport(
        editedState.map { Optional.ofNullable(it) }
            .stateIn(coroutineScope, SharingStarted.Eagerly, Optional.empty()),
        coroutineScope,
        fetchSuperContent,
        { orElse(null)?.soundId },
        { orElse(null)?.mainColorId },
        getContentCategory,
    )

    // This is read through .value only when the main color carousel is built, and it is not part
    // of any combine. Changing it alone does not make editFormComponents emit a new list.
    private val colorFilterId = MutableStateFlow<String?>(null)
    // This starts as an empty string and follows the same pattern for the sound carousel: it is
    // read through .value at build time and written by the carousel's filter callback.
    private val soundFilterId = MutableStateFlow("")

    // This waits for the first non-null edited state. After that it emits a new PreviewingContent
    // each time either the edited state or the content selection changes.
    private val previewSource: Flow<PreviewingContent> =
        combine(
            editedState.filterNotNull(),
            contentSelection.contentSelectionState,
        ) { state, selection ->
            previewOf(state, selection)
        }

    // The preview state is created from previewSource in the view model's own scope, so the lamp
    // preview follows each edit as it is written to the saved state.
    override val resourceProvider: TooltipVisibilityController =
        previewStateSupport.createPreviewState(previewSource, coroutineScope)

    // Loads the beacon once and applies any requested start-time override. It seeds the saved
    // state only when none is stored yet, and reports an error when either the beacon or the
    // seeded state is missing. The flow holds null until this block returns, and saveChanges
    // requires a non-null value.
    private val initialBeacon: StateFlow<Bedtime?> =
        suspend {
            // For example, a requested RoutineStartTime with hourOfDay 7 and minuteOfHour 30
            // becomes LocalTime(7, 30) and replaces the loaded beacon's start time. Without that
            // field, the beacon keeps its own start time.
            val startTime = requestedInitialValues[RoutineField.RoutineStartTime::class]
                ?.let {
                    LocalTime(it.hourOfDay, it.minuteOfHour)
                }
            val beacon = getEditBeacon(routineId, beaconType)
                ?.let {
                    if (startTime != null) {
                        it.withStartTime(startTime)
                    } else {
                        it
                    }
                }

            // This suspends until the shared choices have been fetched. The value is the replayed
            // one, so getEditBeaconContentChoices is not called a second time.
            val currentContent = contentChoices.firstOrNull()
            // The existing-state check keeps edits across process recreation. When the handle
            // already holds an edited state, the freshly loaded beacon does not overwrite it.
            if (savedStateHandle.get<InternalEditedBeaconState>(EDIT_STATE_KEY) == null && beacon != null && currentContent != null) {
                // Bedtime choices carry no stay-in-bed colors, so this falls back to the default
                // color id. Bedtime beacons still get a valid id for the stayInBedColor lookup.
                val stayInBedColorId = (currentContent as? WakeBeaconChoices)
                    ?.stayInBedColors
                    ?.firstOrNull()
                    ?.id
                    ?: ColorItem.defaultContentId()
                // The first sound in the choice list is passed to toEditedBeaconState. If the list
                // is empty, SoundContent2's default id is used instead.
                val soundId = currentContent.sounds.choices
                    .firstOrNull()
                    ?.id ?: SoundContent2.defaultContentId()
                savedStateHandle[EDIT_STATE_KEY] = beacon.toEditedBeaconState(stayInBedColorId, 1800, soundId)
            }

            // The handle is read again here instead of using a local flag, so a freshly seeded
            // state and a restored one both count as present. The error shows when the beacon
            // could not be loaded, or when no state exists and none was seeded, for example
            // because there were no choices.
            if (beacon == null || savedStateHandle.get<InternalEditedBeaconState>(EDIT_STATE_KEY) == null) {
                showUnexpectedErrorMessage()
            }

            // The loaded beacon, with the override applied, becomes initialBeacon's value even
            // when an error was shown. saveChanges copies it and diffs the edited copy against it.
            beacon
        }
            .asFlow()
            .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    // Fetches ColorItem content only when the stay-in-bed color id actually changes. mapLatest
    // cancels a fetch that is still running when a newer id arrives, so an older color cannot be
    // emitted after a newer one.
    private val stayInBedColor: Flow<ColorItem?> = editedState
        .filterNotNull()
        .map { it.stayInBedColorId }
        .distinctUntilChanged()
        .mapLatest { colorId ->
            fetchSuperContent.fetchContent(colorId, ColorItem::class)
        }

    // The stay-in-bed color and the sound appear in the hero row only while their switches are on;
    // takeIf turns them into null otherwise. The main color is always included. The combine emits
    // only after all three sources have produced a value, so the empty CurrentBeaconHeroSelection
    // stays in place until the first stay-in-bed color fetch returns.
    private val heroContent: StateFlow<CurrentBeaconHeroSelection> =
        combine(
            editedState.filterNotNull(),
            contentSelection.contentSelectionState,
            stayInBedColor,
        ) { state, selection, stayInBedColorContent ->
            CurrentBeaconHeroSelection(
                stayInBedColor = stayInBedColorContent.takeIf { state.stayInBedColorEnabled },
                sound = selection.sound.takeIf { state.soundEnabled },
                mainColor = selection.color,
            )
        }.stateIn(coroutineScope, SharingStarted.Eagerly, CurrentBeaconHeroSelection())

    // This emits only when both color and sound content are loaded and a non-null stay-in-bed
    // color has been fetched. Until then the form has no components, and a null fetch result keeps
    // the previous list. Replaying one value gives actions the latest list as soon as it starts
    // collecting.
    private val editFormComponents: Flow<List<EditFormItem>> =
        combine(
            editedState.filterNotNull(),
            contentSelection.contentSelectionState.filter { it.color != null && it.sound != null },
            stayInBedColor.filterNotNull(),
            heroContent,
        ) { state, selection, stayInBedColorContent, hero ->
            toComponents(
                state = state,
                selectedHeroContent = hero,
                contentSelectionState = selection,
                stayInBedColorContent = stayInBedColorContent,
            )
        }.shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    // Each new component list or base state produces a fresh screen state. The save callback
    // passed in runs validateThenSave, so a save always passes the day check first.
    override val actions: Flow<EditFormScreenViewState> =
        combine(
            state,
            editFormComponents,
        ) { state, components ->
            createScreenState(
                state.navigationEvents,
                components,
                state.savingStatus,
                state.alertMessages.clearableMessages,
                state.alertMessages.prompts,
                editPhaseType.beaconTypeTitle(),
                product.officialName,
            ) { validateThenSave() }
        }

    override fun applyColorSelection(colorId: ContentId, stepIndex: Int) {
        throw IllegalStateException("This shouldn't be called because we don't have a see all")
    }

    @Suppress("UNUSED_PARAMETER")
    override fun applySoundSelection(soundId: ContentId, stepIndex: Int) {
        throw IllegalStateException("This shouldn't be called because we don't have a see all")
    }

    // Each section is built into a map keyed by EditAlarmSection, then the map is flattened into
    // one ordered list. Sections that were never put, such as the stay-in-bed sections of a
    // bedtime beacon, are simply absent.
    private suspend fun toComponents(
        state: InternalEditedBeaconState,
        selectedHeroContent: CurrentBeaconHeroSelection,
        contentSelectionState: ContentSelectionState,
        stayInBedColorContent: ColorItem,
    ): List<EditFormItem> {
        // editFormComponents passes on only selections that have both color and sound set, so
        // these checks hold on that path. A call from anywhere else with missing content throws
        // IllegalArgumentException.
        val mainColorContent = requireNotNull(contentSelectionState.color) { "Color content couldn't be loaded" }
        val soundContent = requireNotNull(contentSelectionState.sound) { "Sound content couldn't be loaded" }
        // The map is keyed by EditAlarmSection and then sorted by key. Display order therefore follows
        // EditAlarmSection's ordering, not the order of the puts below. A second put for the same item
        // replaces the first. The light and sound sections carry the brightness and volume sliders.
        return buildMap<EditAlarmSection, List<EditFormItem>> {
            // The hero comparison row is added for every state. Its position in the form comes
            // from where the Hero key falls in the sort.
            this[EditAlarmSection.Hero] = listOf(selectedHeroContent.toComparisonRow())
            addContentChoiceComponents(
                components = this,
                mainColorContent = mainColorContent,
                state = state,
                stayInBedColorContent = stayInBedColorContent,
                soundContent = soundContent,
            )
            this[EditAlarmSection.SettingsHeader] = listOf(createSettingsHeader())
            this[EditAlarmSection.NameEditor] = listOf(createNameEditor(state.currentName))
            addScheduleComponents(state, this)
            addDurationComponents(state, this, soundContent)
        }.entries
            .sortedWith(compareBy { it.key })
            .flatMap { it.value }
    }

    // The main color carousel and the sound carousel are always added. The stay-in-bed carousel is
    // added only for wake choices on a wake beacon. contentChoices.first() returns the replayed
    // choices without refetching them.
    private suspend fun addContentChoiceComponents(
        components: MutableMap<EditAlarmSection, List<EditFormItem>>,
        mainColorContent: ColorItem,
        state: InternalEditedBeaconState,
        stayInBedColorContent: ColorItem,
        soundContent: SoundContent2,
    ) {
        val choices = contentChoices.first()
        components[EditAlarmSection.MainLightCarousel] = createMainColorCarousel(
            state,
            mainColorContent,
            soundContent,
            choices.colors,
        )
        // Both checks are needed. The choice type decides whether stay-in-bed colors exist at all,
        // and beaconType decides whether this form shows the section.
        if (choices is WakeBeaconChoices && beaconType == Phase.WAKE) {
            components[EditAlarmSection.StayInBedLightCarousel] =
                createStayInBedColorCarousel(
                    state,
                    stayInBedColorContent,
                    soundContent,
                    choices.stayInBedColors
                )
        }
        components[EditAlarmSection.SoundCarousel] = createSoundCarousel(
            state = state,
            selectedSoundContent = soundContent,
            choices = choices.sounds,
        )
    }

    // The section is open while the stay-in-bed light is on; its header turns it on or off. Only a
    // concrete color selection updates the id; any other selection leaves the state unchanged.
    private fun createStayInBedColorCarousel(
        state: InternalEditedBeaconState,
        selectedColorContent: ColorItem,
        selectedSoundContent: SoundContent2,
        choices: List<ColorMetadata>,
    ): List<EditFormItem> = colorHolder.buildColorCarousel(
        CarouselItemsBuilder.ColorCarouselParams(
            stepIndex = 0,
            selectedSoundContent = selectedSoundContent,
            selectedColorContent = selectedColorContent,
            selectedColorInfo = ColorSelectionInfo.Content(selectedColorContent.id),
            selectedFilterId = null,
            selectFilter = {},
            noSelectionText = StringSource.resource(R.string.stay_in_bed_light_info),
            optionalDescription = null,
            brightnessFraction = intToFraction(state.colorIntensity),
            keepPlayingEnabled = false,
        ),
        FilterableChoiceContent.ChoiceList(choices),
        { selectedColor ->
            updateBeacon { state ->
                (selectedColor as? ColorSelectionInfo.Content)
                    ?.let { state.copy(stayInBedColorId = it.color) }
                    ?: state
            }
        },
        { brightness -> updateBeacon { it.copy(colorIntensity = toRawValue(brightness)) } },
        state.stayInBedColorEnabled,
        { updateBeacon { it.copy(stayInBedColorEnabled = !it.stayInBedColorEnabled) } },
        {},
    )

    // The duration is kept as whole seconds in an Int. For example, 1800 is shown as 30 minutes,
    // and the editor caps it at one hour (3600 s). Tapping the row opens or closes the editor.
    private fun createStayInBedDuration(beaconState: InternalEditedBeaconState): EditFormDuration =
        EditFormDuration(
            title = StringSource.resource(R.string.stay_in_bed),
            caption = beaconState.firstLightStartTitle(),
            icon = ImageSource2.fromResource(R.drawable.ic_eye_closed),
            durationTextBlock = DurationTextBlock(
                text = StringSource.resource(
                    R.string.min_x,
                    beaconState.stayInBedDurationSeconds.seconds.inWholeMinutes.toInt(),
                ),
                editableHighlight = beaconState.stayInBedDurationBeingEdited,
            ),
            switchConfig = null,
            durationEdit = EditFormDurationLength(
                show = beaconState.stayInBedDurationBeingEdited,
                duration = beaconState.stayInBedDurationSeconds.seconds,
                durationUpdate = { duration ->
                    updateBeacon { it.copy(stayInBedDurationSeconds = duration.inWholeSeconds.toInt()) }
                },
                maxDuration = 1.hours,
            ),
            onClick = {
                updateBeacon { it.copy(stayInBedDurationBeingEdited = !it.stayInBedDurationBeingEdited) }
            },
        )

    // region carousels
    // The section is open while sound is on; its header turns sound on or off. Only a wake beacon
    // with sound turned off shows the sound info text, as the header's value.
    private fun createSoundCarousel(
        state: InternalEditedBeaconState,
        selectedSoundContent: SoundContent2,
        choices: FilterableChoiceContent.ChoiceList<app.sounds.SoundMetadata>,
    ): List<EditFormItem> = soundHolder.buildSoundCarousel(
        CarouselItemsBuilder.SoundCarouselParams(
            stepIndex = 0,
            selectedSoundContent = selectedSoundContent,
            selectedSoundContentSubcategory = null,
            selectedFilterId = soundFilterId.value,
            optionalDescription = when {
                beaconType == Phase.WAKE && !state.soundEnabled -> StringSource.resource(R.string.sound_info_wake)
                else -> null
            },
            volume = intToFraction(state.soundIntensity),
            keepPlayingEnabled = false,
        ),
        choices,
        { soundId: ContentId ->
            updateBeacon { it.copy(soundId = soundId) }
        },
        { volume -> updateBeacon { it.copy(soundIntensity = toRawValue(volume)) } },
        { soundFilterId.value = it },
        state.soundEnabled,
        { updateBeacon { it.copy(soundEnabled = !it.soundEnabled) } },
        {},
    )

    // The main light is always on, so its section stays open and its header does nothing.
    private fun createMainColorCarousel(
        state: InternalEditedBeaconState,
        selectedColorContent: ColorItem,
        selectedSoundContent: SoundContent2,
        choices: FilterableChoiceContent.ChoiceList<ColorMetadata>,
    ): List<EditFormItem> = colorHolder.buildColorCarousel(
        CarouselItemsBuilder.ColorCarouselParams(
            stepIndex = 0,
            selectedSoundContent = selectedSoundContent,
            selectedColorContent = selectedColorContent,
            selectedColorInfo = ColorSelectionInfo.Content(selectedColorContent.id),
            selectedFilterId = colorFilterId.value,
            selectFilter = { colorFilterId.value = it },
            noSelectionText = null,
            optionalDescription = null,
            brightnessFraction = intToFraction(state.colorIntensity),
            keepPlayingEnabled = false,
        ),
        choices,
        { colorSelectionInfo ->
            updateBeacon { state ->
                (colorSelectionInfo as? ColorSelectionInfo.Content)
                    ?.let { state.copy(mainColorId = it.color) }
                    ?: state
            }
        },
        { brightness -> updateBeacon { it.copy(colorIntensity = toRawValue(brightness)) } },
        true,
        null,
        {},
    )
    // endregion carousels

    private fun createSettingsHeader(): EditFormHeader =
        EditFormHeader(
            title = StringSource.resource(R.string.settings),
        )

    // The default string is the beacon type title, which is also the screen title passed to
    // createScreenState. Each change launches its own updateBeacon, and the mutex applies these
    // changes one at a time.
    private fun createNameEditor(currentName: String): EditFormTextInput =
        EditFormTextInput(
            label = StringSource.resource(R.string.name),
            currentString = StringSource.literal(currentName),
            defaultString = editPhaseType.beaconTypeTitle(),
            onChange = { newName ->
                updateBeacon { it.copy(currentName = newName) }
            }
        )

    // region scheduling
    private fun createTimeSelector(startTime: LocalTime) =
        EditFormTimeSelect(
            label = when (beaconType) {
                // The label depends on the phase. Only a wake beacon also gets the eye-open icon.
                Phase.BEDTIME -> StringSource.resource(R.string.time)
                Phase.WAKE -> StringSource.resource(R.string.time_to_rise)
            },
            time = StringSource.formatTime(startTime),
            show = true,
            icon = if (beaconType == Phase.WAKE) {
                ImageSource2.fromResource(R.drawable.ic_eye_open)
            } else {
                null
            },
            minOfHour = startTime.minute,
            hourOfDay = startTime.hour,
            onChanged = { hour, minute ->
                updateBeacon { it.copy(startTime = LocalTime(hour, minute)) }
            },
        )

    // The list chosen in the repeat row replaces daysOfWeek as a whole. validateThenSave later
    // refuses to save a list with no true entry.
    private fun createRepeatSelector(days: List<Boolean>) =
        EditFormRepeat(
            show = true,
            switchConfig = CardSwitchConfig(StringSource.resource(R.string.repeat), false),
            days = days,
            onChange = { newDaysOfWeek ->
                updateBeacon { it.copy(daysOfWeek = newDaysOfWeek) }
            },
        )
    // endregion

    // region duration components
    private fun createMainDuration(
        state: InternalEditedBeaconState,
        soundContent: SoundContent2,
    ): EditFormDuration {
        // Until-I-tap is offered for every sound except the fixed-length wind-downs.
        return durationComponentSupport.createDurationPicker(
            soundContent,
            state.durationComponentState,
            { block ->
                updateBeacon { it.copy(durationComponentState = block(it.durationComponentState)) }
            },
            { null },
            soundContent !is SoundContent2.WindDown &&
                    soundContent !is SoundContent2.WindDownChannel,
        )
    }
    // endregion

    private fun addScheduleComponents(
        state: InternalEditedBeaconState,
        components: MutableMap<EditAlarmSection, List<EditFormItem>>
    ) {
        // Both rows are rebuilt from the current state on every emission, so an edited time or day
        // list shows up on the next rebuild.
        components[EditAlarmSection.TimeSelector] = listOf(createTimeSelector(state.startTime))
        components[EditAlarmSection.RepeatSelector] = listOf(createRepeatSelector(state.daysOfWeek))
    }

    private fun addDurationComponents(
        state: InternalEditedBeaconState,
        components: MutableMap<EditAlarmSection, List<EditFormItem>>,
        soundContent: SoundContent2
    ) {
        // The stay-in-bed duration row appears only for a wake beacon whose stay-in-bed light is
        // on. Turning the light off removes the row but keeps stayInBedDurationSeconds in the
        // state. saveChanges then stores a null stay-in-bed duration.
        if (beaconType == Phase.WAKE && state.stayInBedColorEnabled) {
            components[EditAlarmSection.StayInBedDuration] = listOf(createStayInBedDuration(state))
        }

        // The main duration row is added for every beacon and every state.
        components[EditAlarmSection.MainDuration] = listOf(
            createMainDuration(
                state = state,
                soundContent = soundContent,
            )
        )
    }

    /**
     * The lamp previews the main light at the edited brightness, and the sound only while it is on.
     */
    private fun previewOf(state: InternalEditedBeaconState, selection: ContentSelectionState): PreviewingContent =
        PreviewingContent(
            colorContent = selection.color ?: selection.fallbackColor,
            brightness = state.colorIntensity,
            soundContent = if (state.soundEnabled) selection.sound ?: selection.fallbackSound else selection.fallbackSound,
            volume = state.soundIntensity,
        )

    // Launching on Main.immediate sets the Saving status without waiting for a new dispatch when
    // the caller is already on the main thread.
    private fun validateThenSave() {
        coroutineScope.launch(Dispatchers.Main.immediate) {
            saveState.value = SaveState.Saving

            // editedState is a StateFlow, so firstOrNull returns its current value straight away.
            // That value is null only when no edited state was ever seeded.
            val routineDaysOfWeek = editedState.firstOrNull()?.daysOfWeek

            // The check is true when daysOfWeek is null (null != false) or when no day is
            // selected. For example, seven false entries make none return true, and the dialog
            // shows. One true entry makes none return false, and the save goes ahead. Before the
            // dialog appears, the status is reset from Saving to None.
            if (routineDaysOfWeek?.none { it } != false) {
                saveState.value = SaveState.None
                showForgotDaysDialog()
                return@launch
            }

            // saveChanges launches its own coroutine, so this coroutine ends right after the call.
            saveChanges()
        }
    }

    // The OK button clears every pending confirmation prompt, not only this one.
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

    // A changed-field list exists only for a beacon that already has a positive id; new beacons
    // get an empty list. The casts rely on currentEditedBeacon having the same subtype as beacon,
    // which holds because saveChanges builds it with beacon.copy.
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

    // Only records the analytics event, and it runs only after createOrReplace returns SUCCESS.
    // The mode is EDIT when the loaded beacon has a positive id and CREATE otherwise.
    private suspend fun saveBeaconChanges(
        beacon: Bedtime,
        currentEditedBeacon: Bedtime,
    ) {
        logRoutineSaved.logRoutine(
            routine = currentEditedBeacon as BaseRoutine,
            routineAction = if (beacon.id > 0L) {
                EditMode.EDIT
            } else {
                EditMode.CREATE
            },
            paramsChanged = diffBeacons(beacon, currentEditedBeacon),
            editPhaseType = editPhaseType,
        )
    }

    // Sets the status to Saving, builds the edited beacon, passes it to createOrReplace and maps
    // the result to a status and a message. Any exception in the block, including a failed
    // requireNotNull, reaches onFailure, which resets the status and shows the save error.
    // Cancellation is rethrown instead of being treated as a failure.
    private fun saveChanges(isRepurpose: Boolean = false) {
        coroutineScope.launch {
            saveState.value = SaveState.Saving
            runCatching {
                AppLogger.debug { "Saving beacon changes" }
                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)

                // This is null while initialBeacon is still loading or when getEditBeacon returned
                // nothing.
                val beacon = requireNotNull(initialBeacon.value) {
                    "Initial beacon should never be null at the point we are trying to save beacon changes."
                }
                // This takes a snapshot of the edited state. An updateBeacon write that lands
                // after this line is not part of the saved beacon.
                val state = editedState.value
                val currentEditedBeacon = when {
                    state == null -> null
                    // The date part of the start time comes from the loaded beacon, and the time
                    // of day comes from the edit. The stay-in-bed color and its duration are set
                    // to null when the stay-in-bed switch is off. The sound is built from its id
                    // even when hasSound is false.
                    beacon is WakeBeacon -> beacon.copy(
                        id = state.id,
                        name = state.currentName,
                        schedule = Bedtime.TimeData(
                            daysOfWeek = DaySchedule(state.daysOfWeek),
                            startTime = LocalDateTime(beacon.schedule.startTime.date, state.startTime),
                        ),
                        timeToRiseColor = createColorWithContent(state.mainColorId, state.colorIntensity) { id ->
                            fetchSuperContent.fetchContent(id, ColorItem::class)
                        },
                        stayInBedColor = if (state.stayInBedColorEnabled) {
                            // Both carousels write the same colorIntensity field, so the
                            // stay-in-bed color is saved with the main light's brightness.
                            createColorWithContent(state.stayInBedColorId, state.colorIntensity) { id ->
                                fetchSuperContent.fetchContent(id, ColorItem::class)
                            }
                        } else {
                            null
                        },
                        activeBeaconDuration = state.durationComponentState.duration,
                        stayInBedColorDuration = if (state.stayInBedColorEnabled) {
                            PlaybackDuration.FiniteDuration(state.stayInBedDurationSeconds)
                        } else {
                            null
                        },
                        hasSound = state.soundEnabled,
                        sound = createSoundWithContent(state.soundId, state.soundIntensity) { id ->
                            fetchSuperContent.fetchContent(id, SoundContent2::class)
                        },
                    )

                    // A bedtime beacon has no stay-in-bed fields, so any stay-in-bed values in the
                    // edited state are not saved.
                    beacon is BedtimeBeacon -> beacon.copy(
                        id = state.id,
                        name = state.currentName,
                        schedule = Bedtime.TimeData(
                            daysOfWeek = DaySchedule(state.daysOfWeek),
                            startTime = LocalDateTime(beacon.schedule.startTime.date, state.startTime),
                        ),
                        color = createColorWithContent(state.mainColorId, state.colorIntensity) { id ->
                            fetchSuperContent.fetchContent(id, ColorItem::class)
                        },
                        activeBeaconDuration = state.durationComponentState.duration,
                        hasSound = state.soundEnabled,
                        sound = createSoundWithContent(state.soundId, state.soundIntensity) { id ->
                            fetchSuperContent.fetchContent(id, SoundContent2::class)
                        },
                    )

                    else -> null
                }
                // This is null when there was no edited state or when the beacon is neither
                // subtype. The resulting exception is handled by onFailure.
                requireNotNull(currentEditedBeacon) { "Can't save if the current edited beacon is null." }

                val result = createOrReplaceObvaLor.createOrReplace(
                    currentEditedBeacon as BaseRoutine,
                    isRepurpose,
                )
                AppLogger.debug { "Save beacon result: $result" }
                // SUCCESS logs the analytics event and falls through to the Success status.
                // Overlapping steps and a required stop each show an OK prompt. All other results
                // show the save error message. Every non-success branch resets the status to None
                // and leaves the block early.
                when (result) {
                    UpdateResult.SUCCESS -> {
                        saveBeaconChanges(beacon, currentEditedBeacon)
                    }

                    UpdateResult.OVERLAPPING_STEPS -> {
                        saveState.value = SaveState.None
                        addOverlappingStepsDialog()
                        return@runCatching
                    }

                    UpdateResult.REQUIRES_STOPPING -> {
                        saveState.value = SaveState.None
                        addDialogMessage(StringSource.literal(product.officialName))
                        return@runCatching
                    }

                    UpdateResult.UNKNOWN_ERROR,
                    UpdateResult.TIMEOUT,
                    UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
                    UpdateResult.MAX_STEPS_ENABLED,
                    UpdateResult.MINIMUM_ENABLED_LIMIT -> {
                        saveState.value = SaveState.None
                        addSaveErrorMessage(StringSource.literal(product.officialName))
                        return@runCatching
                    }
                }

                // Reached only after a SUCCESS result, because every other branch returns before
                // this line.
                saveState.value = SaveState.Success
            }
                .rethrowCancellation()
                .onSuccess {
                    AppLogger.debug { "Beacon changes saved" }
                }
                .onFailure { e ->
                    saveState.value = SaveState.None
                    // The routine id comes from the edited state. It becomes the string "null"
                    // when there is no state.
                    AppLogger.error(
                        e,
                        true,
                        properties = mapOf("routineId" to editedState.value?.id.toString()),
                    ) { "Failed to save beacon changes" }
                    addSaveErrorMessage(StringSource.literal(product.officialName))
                }
        }
    }

    // The wording depends on routineId: null means a new beacon was being added, otherwise an
    // existing one was being updated. The given text is passed as the format argument. Dismissing
    // the message clears all messages.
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

    // Shown when createOrReplace reports overlapping steps. OK clears every pending confirmation
    // prompt.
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

    // The prompt's message is exactly the given text; for REQUIRES_STOPPING this is the product's
    // official name. OK clears every pending confirmation prompt.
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

    // Each call launches its own coroutine. The mutex makes the read, transform and write of one
    // call finish before another call reads, so two quick edits both apply instead of one
    // overwriting the other. Calls waiting for the lock run in the order they acquire it.
    private fun updateBeacon(
        transform: suspend (InternalEditedBeaconState) -> InternalEditedBeaconState
    ) {
        coroutineScope.launch {
            mutex.withLock {
                // first() on a StateFlow returns its current value without waiting. A null value
                // is written back as null, so edits before seeding have no effect.
                val currentEditedState = editedState.first()
                if (currentEditedState != null) {
                    val newValues = transform(currentEditedState)
                    savedStateHandle[EDIT_STATE_KEY] = newValues
                } else {
                    savedStateHandle[EDIT_STATE_KEY] = null
                }
            }
        }
    }

    private companion object {
        /**
         * Every read and write of the edited state uses this key, including the one that restores
         * state after process recreation.
         */
        const val EDIT_STATE_KEY = "currentEditedState"
    }
}
