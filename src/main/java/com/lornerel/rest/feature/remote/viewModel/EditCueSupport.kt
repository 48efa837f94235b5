/*
 * Keeps an editable copy of one cue (a color channel, a sound channel, a start time and weekdays)
 * in SavedStateHandle and turns it into an edit screen. The init block loads the cue and stores
 * the starting state once. After that, every edit goes through updateRoutine, which rewrites the
 * stored state under the mutex, and editedStateFlow re-emits it. That flow feeds both the lamp
 * preview and editFormComponents, which rebuilds every screen item; actions merges those items
 * with screen and save state. Saving checks days and channels, skips an unchanged existing cue and
 * writes through createOrReplaceObvaLor, while deletion goes through deleteObvaLorUseCase after a
 * confirmation prompt.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.rest.util.RHBPromptInteractionEvent
import app.analytics.EditMode
import app.analytics.RoutineDeletedLogger
import app.analytics.RoutineSavedLogger
import app.analytics.RoutineType
import app.analytics.ScreenSourceId
import app.analytics.SeeMoreAnalytics
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import card.CardSwitchConfig
import app.sounds.FilterableChoiceContent
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.viewModel.edit.ScheduleComponentState
import app.common.DaySchedule
import app.common.toRawValue
import app.common.fractionToPercent
import app.common.UrlProvider
import prompt.ConfirmationPrompt
import app.display.modelColorToComposeColor
import app.editform.EditFormActionLabel
import app.editform.EditFormHeader
import app.editform.EditFormHero
import app.editform.EditFormItem
import app.editform.EditFormRepeat
import app.editform.EditFormSlider
import app.editform.EditFormTimeSelect
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import logging.AppLogger
import zentanix.ContentIdParceler
import zentanix.RectParceler
import app.preview.PreviewStateSupport
import app.routine.Cue
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.changedCueFields
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.UpdateResult
import app.device.settings.EditFormScreenViewState
import app.device.settings.SaveActionButton
import app.device.settings.EditStepType
import app.device.settings.SaveState
import app.core.formatTime
import kotlinx.datetime.LocalTime
import app.common.intToFraction
import app.content.playback.PreviewingContent
import app.ui5.ImageSource2
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.compose.ui.graphics.Color
import com.github.pellafen.amplify.tracking.Amplify
import app.ui5.ImageSource
import app.ui5.MessageItem2
import app.ui5.StringSource
import app.ui5.OperationResult
import app.content.usecase.FetchSuperContent
import app.content.usecase.GetCueContentChoices
import app.content.usecase.GetCueRoutine
import kotlin.time.Duration.Companion.seconds

/**
 * The opt-in covers mapLatest. Constructor parameters declared without val are not properties, so
 * inside member functions product resolves to the superclass member that receives it.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class EditCueSupport(
    product: Product,
    logSeeMore: SeeMoreAnalytics,
    private val coroutineScope: CoroutineScope,
    private val getCueRoutine: GetCueRoutine,
    private val fetchSuperContent: FetchSuperContent,
    private val logRoutineSaved: RoutineSavedLogger,
    private val savedStateHandle: SavedStateHandle,
    previewStateSupport: PreviewStateSupport,
    private val amplify: Amplify,
    private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val getCueContentChoices: GetCueContentChoices,
    private val logRoutineDeleted: RoutineDeletedLogger,
    params: EditableParams.Routine
) : EditFormStateSupport(logSeeMore, product, EditPhaseType.CUE, EditStepType.CUE) {

    companion object {
        /**
         * Every read and write of the edited state uses this key, both in the initial load and in
         * each update, so an edit in progress is kept in saved state rather than only in memory.
         */
        private const val KEY_EDITED_STATE = "currentEditedState"
    }

    /**
     * Set once in loadInitialData to whatever state is stored at that moment.
     * saveIfChangesWereMade compares it with the current state, field by field through data class
     * equality, to decide whether anything was edited. It stays null until loading finishes.
     */
    private var editedState: InternalEditedCueState? = null

    /**
     * This is non-null only when editing an existing cue. It decides whether the delete button
     * appears, whether an unchanged form may skip the write, and what getRoutine receives.
     */
    private val cueId: Long? = (params as? EditableParams.Routine.Edit)?.routineId

    /**
     * The choices are fetched once, eagerly, and the last value is replayed. Each later first()
     * returns the cached choices without calling getCueContentChoices again, and suspends only
     * until that single load completes.
     */
    private val contentChoices = suspend { getCueContentChoices() }
        .asFlow()
        .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * This emits whatever is stored under the key, including each write from updateRoutine, and
     * stays null until loadInitialData stores a state. stateIn keeps value readable without
     * suspending, which hasLightOrSound and saveChanges rely on.
     */
    private val editedStateFlow = savedStateHandle.getStateFlow<InternalEditedCueState?>(KEY_EDITED_STATE, null)
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * Every edited state becomes new preview content; nulls from before loading are dropped.
     */
    private val previewContent = editedStateFlow.filterNotNull().map { state -> previewContentOf(state) }

    override val resourceProvider = previewStateSupport.createPreviewState(previewContent, coroutineScope)

    /**
     * Both filter values act only as triggers in editFormComponents: changing one rebuilds the
     * carousels, which then read the current value directly.
     */
    private val colorFilterId = MutableStateFlow<String?>(null)
    private val soundFilterId = MutableStateFlow("")

    /**
     * combine drops the filter values and passes only the state. mapLatest cancels a build still
     * fetching content when a newer state or filter arrives, so an outdated list is not emitted.
     * The order of the add calls below is the on-screen order.
     */
    private val editFormComponents: Flow<List<EditFormItem>> =
        combine(editedStateFlow.filterNotNull(), colorFilterId, soundFilterId) { state, _, _ -> state }
        .mapLatest { state ->
            val choices = contentChoices.first()
            buildList<EditFormItem> {
                // A disabled channel hands null to the hero, so the hero falls back to the other
                // channel or to the defaults.
                val soundContent = if (state.soundEnabled) {
                    fetchSuperContent.fetchContent(state.soundId, SoundContent2::class)
                } else {
                    null
                }
                val colorContent = if (state.colorEnabled) {
                    fetchSuperContent.fetchContent(state.colorSelection.color, ColorItem::class)
                } else {
                    null
                }
                // Its image is used by the hero when no color is selected
                val noColor = fetchSuperContent.fetchById(9998L, ColorItem::class)
                add(createSoundEditFormHero(soundContent, colorContent, noColor?.imageUrl))
                // Both carousel builders require their selected content to resolve and throw if a
                // fetch returns null.
                createColorCarousel(this, state, choices)
                createSoundCarousel(this, state, choices)
                addSettings(this)
                addTimeSelect(this, state.startTime)
                addRepeat(this, state.daysOfWeek)
                // The delete action appears only for an existing cue.
                if (cueId != null) {
                    addDeleteButton(this)
                }
            }
        }
        .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * This emits only after all three sources have emitted at least once, so loading is always
     * false here. The save button is enabled only while saveState is None, which blocks taps
     * during a save and after a success.
     */
    override val actions: Flow<EditFormScreenViewState> =
        combine(state, editFormComponents, saveState) { screenState, components, saveStatus ->
            EditFormScreenViewState(
                loading = false,
                saving = saveStatus,
                appBarTitle = StringSource.resource(R.string.edit),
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

    init {
        // This coroutine must be launched from init placed after the property declarations,
        // because loadInitialData reads contentChoices and savedStateHandle, which are initialized
        // in declaration order.
        coroutineScope.launch {
            runCatching {
                // Loading is limited to 5 seconds. A failure is logged and reported with the
                // cue error message.
                withTimeout(5.seconds) { loadInitialData() }
            }
                .normalizeFailure()
                .onFailure { if (it.isCancellation()) throw it }
                .onFailure { error ->
                    AppLogger.error(error) { "Failed to load the cue" }
                    showUnexpectedErrorMessage()
                }
        }
    }

    /**
     * A cue has a single step, so stepIndex is ignored. A picked color always becomes a Content
     * selection, replacing any custom color.
     */
    override fun applyColorSelection(colorId: ContentId, stepIndex: Int) {
        updateRoutine { copy(colorSelection = ColorSelectionInfo.Content(colorId)) }
    }

    /**
     * Like the color, the sound replaces the current selection, and stepIndex is ignored.
     */
    override fun applySoundSelection(soundId: ContentId, stepIndex: Int) {
        updateRoutine { copy(soundId = soundId) }
    }

    /**
     * Dismissing this message clears every confirmation message, not only this one.
     */
    override fun showUnexpectedErrorMessage() {
        confirmationMessages.updateMessages {
            it.add(
                MessageItem2(
                    StringSource.resource(R.string.update_cue_error),
                    OperationResult.Status.Error,
                ) { confirmationMessages.updateMessages { it.clear() } }
            )
        }
    }

    private fun productOfficialName(): String = product.officialName

    /**
     * What the lamp previews: the enabled channels only, at their edited intensities.
     */
    private suspend fun previewContentOf(state: InternalEditedCueState): PreviewingContent {
        // Only a custom selection carries white and RGB values; for a Content selection both stay
        // null.
        val custom = state.colorSelection as? ColorSelectionInfo.Custom
        return PreviewingContent(
            colorContent = if (state.colorEnabled) {
                fetchSuperContent.fetchContent(state.colorSelection.color, ColorItem::class)
            } else {
                null
            },
            customColorWhite = custom?.white,
            customColorRGBColor = custom?.toRgbColor(),
            brightness = state.colorIntensity,
            soundContent = if (state.soundEnabled) {
                fetchSuperContent.fetchContent(state.soundId, SoundContent2::class)
            } else {
                null
            },
            volume = state.soundIntensity,
        )
    }

    /**
     * Reads the current value without waiting, so before loading finishes this returns false.
     */
    private fun hasLightOrSound(): Boolean {
        val value = editedStateFlow.value
        return value != null && (value.soundEnabled || value.colorEnabled)
    }

    /**
     * The stored cue seeds the saved state only when nothing is stored yet, so a restored edit is
     * not overwritten. editedState is always read back from the handle, so it matches whichever
     * state is in effect. The result is true only when the cue exists and a state is stored.
     */
    private suspend fun loadInitialData(): Boolean {
        val cue = getCueRoutine.getRoutine(cueId)
        if (savedStateHandle.get<InternalEditedCueState>(KEY_EDITED_STATE) == null && cue != null) {
            val colorContent = cue.colorWithContent.content
            val soundContent = cue.soundWithContent.content
            // Choices are needed only for the fallback selections in createInitialState.
            val choices = contentChoices.first()
            savedStateHandle[KEY_EDITED_STATE] = createInitialState(cue, colorContent, soundContent, choices)
        }
        editedState = savedStateHandle[KEY_EDITED_STATE]
        return cue != null && savedStateHandle.get<InternalEditedCueState>(KEY_EDITED_STATE) != null
    }

    private fun createInitialState(
        cue: Cue,
        colorContent: ColorItem,
        soundContent: SoundContent2,
        choices: FilterableChoiceContent
    ): InternalEditedCueState {
        val id = cue.id
        // The schedule component is always created enabled, taking its time and days from the
        // stored schedule.
        val scheduleState = ScheduleComponentState(
            scheduledEnabled = true,
            startTime = cue.schedule.startTimeOfDay,
            daysOfWeek = cue.schedule.daysOfWeek.days
        )
        val colorIntensity = cue.colorWithContent.intensity
        // With NoColor, color is turned off but the carousel still needs a selection, so the first
        // color in the list is used; first() throws if that list is empty.
        val colorEnabled = colorContent !is ColorItem.NoColor
        val colorSelection = when (colorContent) {
            is ColorItem.Color2, is ColorItem.ColorSeries -> ColorSelectionInfo.Content(colorContent.id)
            is ColorItem.CustomColor -> ColorSelectionInfo.Custom(
                requireNotNull(cue.colorWithContent.customColor),
                cue.colorWithContent.customColorWhite ?: 0u,
            )
            is ColorItem.NoColor -> ColorSelectionInfo.Content(choices.colorList.first().id)
        }
        val soundEnabled = soundContent !is SoundContent2.NoSound
        // Trace: NoSound becomes null and falls through to the first sound choice, or to
        // SoundContent2.defaultId when the list is empty, with soundEnabled false. Any other sound
        // keeps its own id.
        val soundId = (if (soundContent is SoundContent2.NoSound) null else soundContent)?.id
            ?: choices.soundList.firstOrNull()?.id
            ?: SoundContent2.defaultId
        val soundIntensity = cue.soundWithContent.volume
        val startTime = cue.schedule.startTimeOfDay
        val daysOfWeek = cue.schedule.daysOfWeek.days
        return InternalEditedCueState(
            id,
            scheduleState,
            colorEnabled,
            colorSelection,
            colorIntensity,
            soundEnabled,
            soundId,
            soundIntensity,
            startTime,
            daysOfWeek
        )
    }

    /**
     * The checks run in this order: days first, then channels, then the save itself. Only the days
     * branch resets saveState to None. A null state counts as no days selected.
     */
    private fun checkAndSaveChanges(): Job = coroutineScope.launch {
        val state = editedStateFlow.firstOrNull()
        val anyDaySelected = state?.daysOfWeek?.any { it } == true
        if (!anyDaySelected) {
            saveState.value = SaveState.None
            showNoDaysSelectedDialog()
        } else if (!hasLightOrSound()) {
            showLightOrSoundRequiredDialog()
        } else {
            saveIfChangesWereMade()
        }
    }

    /**
     * An existing cue with no changes reports Success without writing. A new cue, where cueId is
     * null, is always written.
     */
    private fun saveIfChangesWereMade() {
        coroutineScope.launch {
            val initialState = editedState
            if (initialState == editedStateFlow.first() && cueId != null) {
                saveState.value = SaveState.Success
            } else {
                saveChanges()
            }
        }
    }

    /**
     * Every caller in this class uses the default false.
     */
    private fun saveChanges(updatePlayingState: Boolean = false) {
        coroutineScope.launch {
            saveState.value = SaveState.Saving
            runCatching {
                AppLogger.debug { "Saving cue changes" }
                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                // The stored cue is reloaded so that fields this screen never edits, such as
                // macAddress, carry over through copy below.
                val initialCue = requireNotNull(getCueRoutine.getRoutine(cueId)) {
                    "Initial cue should never be null at the point we are trying to save cue changes."
                }
                val cueToUpdate = editedStateFlow.value?.let { state ->
                    val superContent = fetchSuperContent
                    // A disabled channel is saved with a default content id rather than left out,
                    // keeping its edited intensity. Example: with sound off and a volume of 40,
                    // the result is StepSound2 built from the default sound content with intensity
                    // 40.
                    val soundId = (if (state.soundEnabled) state.soundId else null) ?: SoundContent2.defaultId
                    val colorId = (if (state.colorEnabled) state.colorSelection.color else null)
                        ?: ColorItem.defaultContentId()
                    val routineId = state.id
                    val custom = state.colorSelection as? ColorSelectionInfo.Custom
                    val color = createColorWithContent(colorId, state.colorIntensity) {
                        superContent.fetchContent(it, ColorItem::class)
                    }.let {
                        // Custom white and RGB are applied only when color is on and the selection
                        // is custom; otherwise the fetched item is used unchanged.
                        if (state.colorEnabled && custom != null) {
                            it.copy(customColorWhite = custom.white, customColor = custom.toRgbColor())
                        } else {
                            it
                        }
                    }
                    val sound = createSoundWithContent(soundId, state.soundIntensity) {
                        superContent.fetchContent(it, SoundContent2::class)
                    }
                    // The schedule is rebuilt from startTime and daysOfWeek; scheduleState is not
                    // used here.
                    initialCue.copy(
                        id = routineId,
                        schedule = Cue.TimeData(state.startTime, DaySchedule(state.daysOfWeek)),
                        colorWithContent = color,
                        soundWithContent = sound
                    )
                }
                requireNotNull(cueToUpdate) { "Can't save if the current edited cue is null." }

                val result = createOrReplaceObvaLor.createOrReplace(cueToUpdate, updatePlayingState)
                AppLogger.debug { "Save cue result: $result" }
                // On success the save is logged with the fields that differ from the stored cue.
                // Overlapping steps and a required stop only re-enable saving, with no message;
                // the other results also show the error message.
                when (result) {
                    UpdateResult.SUCCESS -> {
                        logRoutineSaved.saveRoutineLog(
                            product,
                            initialCue,
                            initialCue.macAddress,
                            EditMode.EDIT,
                            initialCue.changedCueFields(cueToUpdate),
                            editPhaseType
                        )
                        saveState.value = SaveState.Success
                    }

                    UpdateResult.OVERLAPPING_STEPS -> saveState.value = SaveState.None

                    UpdateResult.REQUIRES_STOPPING -> saveState.value = SaveState.None

                    UpdateResult.UNKNOWN_ERROR,
                    UpdateResult.TIMEOUT,
                    UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
                    UpdateResult.MAX_STEPS_ENABLED,
                    UpdateResult.MINIMUM_ENABLED_LIMIT -> {
                        saveState.value = SaveState.None
                        showUnexpectedErrorMessage()
                    }
                }
            }
                .normalizeFailure()
                .fold(
                    onSuccess = { AppLogger.debug { "Cue changes saved" } },
                    onFailure = { error ->
                        saveState.value = SaveState.None
                        AppLogger.error(
                            error,
                            true,
                            properties = mapOf("routineId" to editedStateFlow.value?.id.toString())
                        ) { "Failed to save cue changes" }
                        showUnexpectedErrorMessage()
                    }
                )
        }
    }

    /**
     * The light section is expanded while color is enabled; tapping its header toggles color on
     * or off. Expanded, it also carries the brightness slider.
     */
    private suspend fun createColorCarousel(
        items: MutableList<EditFormItem>,
        state: InternalEditedCueState,
        choices: FilterableChoiceContent
    ) {
        // Throws if the selected color or sound can't be fetched, even when the channel is
        // disabled, because the carousel always shows the current selection.
        val color = requireNotNull(fetchSuperContent.fetchContent(state.colorSelection.color, ColorItem::class))
        val sound = requireNotNull(fetchSuperContent.fetchContent(state.soundId, SoundContent2::class))
        // The step index is always 0. Brightness is turned from the stored Int into a fraction for
        // the slider, and the slider callback turns it back with toRawValue. The header toggle
        // flips colorEnabled on the latest stored state inside updateRoutine, so two quick taps
        // cancel each other out.
        items.addAll(
            colorHolder.buildColorCarousel(
                CarouselItemsBuilder.ColorCarouselParams(
                    stepIndex = 0,
                    selectedSoundContent = sound,
                    selectedColorContent = color,
                    selectedColorInfo = state.colorSelection,
                    selectedFilterId = colorFilterId.value,
                    selectFilter = { colorFilterId.value = it },
                    noSelectionText = StringSource.resource(R.string.off),
                    optionalDescription = null,
                    brightnessFraction = intToFraction(state.colorIntensity),
                    keepPlayingEnabled = false,
                ),
                choices.colors,
                { info: ColorSelectionInfo -> updateRoutine { copy(colorSelection = info) } },
                { value: Float -> updateRoutine { copy(colorIntensity = toRawValue(value)) } },
                state.colorEnabled,
                { updateRoutine { copy(colorEnabled = !colorEnabled) } },
                {},
            )
        )
    }

    /**
     * The loader is passed in as a lambda. A null result throws IllegalArgumentException with the
     * id, which the runCatching in saveChanges catches.
     */
    private suspend fun createColorWithContent(
        colorId: ContentId,
        intensity: Int,
        loadColor: suspend (ContentId) -> ColorItem?
    ): StepColor2 {
        val content = requireNotNull(loadColor(colorId)) { "Color content couldn't be found for $colorId" }
        return StepColor2(content, intensity)
    }

    /**
     * Same rule as the color carousel: expanded while sound is enabled, the header toggles sound,
     * and the sound must resolve even when sound is disabled.
     */
    private suspend fun createSoundCarousel(
        items: MutableList<EditFormItem>,
        state: InternalEditedCueState,
        choices: FilterableChoiceContent
    ) {
        val sound = requireNotNull(fetchSuperContent.fetchContent(state.soundId, SoundContent2::class))
        // Picking a sound goes through applySoundSelection, so it follows the same path as a
        // selection made from outside this class.
        items.addAll(
            soundHolder.buildSoundCarousel(
                CarouselItemsBuilder.SoundCarouselParams(
                    stepIndex = 0,
                    selectedSoundContent = sound,
                    selectedSoundContentSubcategory = null,
                    selectedFilterId = soundFilterId.value,
                    optionalDescription = null,
                    volume = intToFraction(state.soundIntensity),
                    keepPlayingEnabled = false,
                ),
                choices.sounds,
                { soundId: ContentId -> applySoundSelection(soundId, 0) },
                { value: Float -> updateRoutine { copy(soundIntensity = toRawValue(value)) } },
                { soundFilterId.value = it },
                state.soundEnabled,
                { updateRoutine { copy(soundEnabled = !soundEnabled) } },
                {},
            )
        )
    }

    private suspend fun createSoundWithContent(
        soundId: ContentId,
        intensity: Int,
        loadSound: suspend (ContentId) -> SoundContent2?
    ): StepSound2 {
        val content = requireNotNull(loadSound(soundId)) { "Sound content couldn't be found for $soundId" }
        return StepSound2(content, intensity)
    }

    private fun createSoundEditFormHero(
        sound: SoundContent2?,
        color: ColorItem?,
        noColorImage: UrlProvider?
    ): EditFormHero {
        // heroColor is null whenever color is null. So the last branch below always uses
        // Transparent, which happens only when there is neither a color nor a fallback image.
        val heroColor = color?.let { modelColorToComposeColor(it) }
        val colorImage = if (color != null) {
            ImageSource2.fromSource(color.imageUrl)
        } else if (noColorImage != null) {
            ImageSource2.fromSource(noColorImage)
        } else {
            ImageSource2.fromColor(heroColor ?: Color.Transparent)
        }
        val soundImage = sound?.imageUrl?.let { ImageSource2.fromSource(it) }
        val label = StringSource.resource(R.string.current)
        // The color title takes precedence; the sound title is shown only when color is disabled.
        val selectionLabel = if (color != null) {
            StringSource.literal(color.title)
        } else if (sound != null) {
            StringSource.literal(sound.title)
        } else {
            StringSource.resource(R.string.none_selected)
        }
        return EditFormHero(
            backgroundColor = heroColor,
            overlayImageSource = colorImage,
            circleImageSource = soundImage,
            title = label,
            selection = selectionLabel
        )
    }

    /**
     * The hour and minute come from LocalTime, in the ranges 0–23 and 0–59. The LocalTime
     * constructor in onChanged throws for values outside those ranges.
     */
    private fun addTimeSelect(items: MutableList<EditFormItem>, startTime: LocalTime) {
        val label = StringSource.resource(R.string.time)
        val time = StringSource.formatTime(startTime)
        val hour = startTime.hour
        val minute = startTime.minute
        items.add(
            EditFormTimeSelect(
                label,
                time,
                true,
                hourOfDay = hour,
                minOfHour = minute,
                onChanged = { newHour: Int, newMinute: Int ->
                    updateRoutine { copy(startTime = LocalTime(newHour, newMinute)) }
                }
            )
        )
    }

    /**
     * A change that clears every day is rejected and shows the no-days dialog, leaving the stored
     * days unchanged. Example: unticking the last remaining day keeps it ticked in the state.
     */
    private fun addRepeat(items: MutableList<EditFormItem>, days: List<Boolean>) {
        items.add(
            EditFormRepeat(
                show = true,
                switchConfig = CardSwitchConfig(StringSource.resource(R.string.repeat), false),
                days = days,
                onChange = { newDaysOfWeek: List<Boolean> ->
                    if (newDaysOfWeek.any { it }) {
                        updateRoutine { copy(daysOfWeek = newDaysOfWeek) }
                    } else {
                        showNoDaysSelectedDialog()
                    }
                }
            )
        )
    }

    private fun addSettings(items: MutableList<EditFormItem>) {
        items.add(EditFormHeader(StringSource.resource(R.string.settings)))
    }

    /**
     * Deleting needs confirmation: the prompt has only an OK button, and that button calls
     * deleteCue.
     */
    private fun addDeleteButton(items: MutableList<EditFormItem>) {
        items.add(
            EditFormActionLabel(
                text = StringSource.resource(R.string.delete_this_cue),
                onClick = {
                    confirmationMessages.updateConfirmationMessages {
                        add(
                            ConfirmationPrompt(
                                StringSource.literal(productOfficialName()),
                                StringSource.resource(R.string.delete_this_cue),
                                listOf(
                                    ConfirmationPrompt.ButtonConfig(
                                        ConfirmationPrompt.ButtonType.PRIMARY,
                                        StringSource.resource(R.string.ok)
                                    ) { deleteCue() }
                                )
                            )
                        )
                    }
                }
            )
        )
    }

    /**
     * The OK button removes only this prompt.
     */
    private fun showNoDaysSelectedDialog() {
        confirmationMessages.updateConfirmationMessages {
            val title = StringSource.resource(R.string.bedtime_reminder_no_days_selected_title)
            val message = StringSource.resource(R.string.please_select_atleast_one_day)
            val buttons = listOf(
                ConfirmationPrompt.ButtonConfig(
                    ConfirmationPrompt.ButtonType.PRIMARY,
                    StringSource.resource(R.string.ok)
                ) { confirmationMessages.removePrompt(it) }
            )
            add(ConfirmationPrompt(message, title, buttons))
        }
    }

    private fun showLightOrSoundRequiredDialog() {
        confirmationMessages.updateConfirmationMessages {
            val title = StringSource.resource(R.string.oops)
            val message = StringSource.resource(R.string.light_or_sound_required)
            val buttons = listOf(
                ConfirmationPrompt.ButtonConfig(
                    ConfirmationPrompt.ButtonType.PRIMARY,
                    StringSource.resource(R.string.ok)
                ) { confirmationMessages.removePrompt(it) }
            )
            add(ConfirmationPrompt(message, title, buttons))
        }
    }

    /**
     * The deletion is logged before the result is known, so failed attempts are logged too. The
     * delete button is added only when cueId is not null.
     */
    private fun deleteCue() {
        coroutineScope.launch {
            val id = requireNotNull(cueId) {
                "cueId should never be null at the point we are trying to delete cue."
            }

            logRoutineDeleted.logRoutineDeletedOfType(
                product,
                RoutineType.CUE,
                editPhaseType,
                ScreenSourceId.EditRoutine
            )

            saveState.value = SaveState.Saving

            // Every result other than SUCCESS re-enables saving and shows the same error message
            // used for save failures.
            when (deleteObvaLorUseCase(id, true)) {
                UpdateResult.SUCCESS -> saveState.value = SaveState.Success

                UpdateResult.TIMEOUT,
                UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
                UpdateResult.UNKNOWN_ERROR,
                UpdateResult.REQUIRES_STOPPING,
                UpdateResult.MINIMUM_ENABLED_LIMIT,
                UpdateResult.MAX_STEPS_ENABLED,
                UpdateResult.OVERLAPPING_STEPS -> {
                    saveState.value = SaveState.None
                    confirmationMessages.updateMessages {
                        it.add(
                            MessageItem2(
                                StringSource.resource(R.string.update_cue_error),
                                OperationResult.Status.Error,
                            ) { confirmationMessages.updateMessages { it.clear() } }
                        )
                    }
                }
            }
        }
    }

    /**
     * The mutex serializes updates, so two quick edits cannot both read the same old state and
     * lose one change. Before loading, nothing is stored, so the update is skipped and null is
     * written back.
     */
    private fun updateRoutine(update: suspend InternalEditedCueState.() -> InternalEditedCueState) {
        coroutineScope.launch {
            mutex.withLock {
                savedStateHandle[KEY_EDITED_STATE] =
                    savedStateHandle.get<InternalEditedCueState>(KEY_EDITED_STATE)?.let { update(it) }
            }
        }
    }

    /**
     * The data class equality compares every field, including daysOfWeek element by element;
     * saveIfChangesWereMade relies on this to detect an unchanged form.
     */
    @Parcelize
    @TypeParceler<ContentId, ContentIdParceler>()
    @TypeParceler<LocalTime, RectParceler>()
    /**
     * Parceled into SavedStateHandle. ContentId and LocalTime need the custom parcelers declared
     * above. scheduleState is set once in createInitialState and never updated by edits.
     */
    data class InternalEditedCueState(
        val id: Long,
        val scheduleState: ScheduleComponentState,
        val colorEnabled: Boolean,
        val colorSelection: ColorSelectionInfo,
        val colorIntensity: Int,
        val soundEnabled: Boolean,
        val soundId: ContentId,
        val soundIntensity: Int,
        val startTime: LocalTime,
        val daysOfWeek: List<Boolean>
    ) : Parcelable
}
