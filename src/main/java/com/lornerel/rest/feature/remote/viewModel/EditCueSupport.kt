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
import app.routine.BaseRoutine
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
import parcel.TimeOfDayParceler
import app.preview.PreviewStateSupport
import app.routine.Cue
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.changedCueFields
import savedstate.valueFlow
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.UpdateResult
import app.device.settings.EditFormScreenViewState
import app.device.settings.SaveActionButton
import app.device.settings.EditStepType
import app.device.settings.SaveState
import timeformat.formatTime
import app.util.kotlin.TimeOfDay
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
 * Edit form for a single cue. The edited state lives in SavedStateHandle so it survives process
 * recreation, and each change rebuilds the form items and preview from it.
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
         * InternalEditedCueState is parceled under this key. Changing that class changes what can
         * be restored.
         */
        private const val KEY_EDITED_STATE = "currentEditedState"
    }

    /**
     * The state as loaded, used only to detect whether anything was edited. It is null until
     * loadInitialData has run.
     */
    private var editedState: InternalEditedCueState? = null

    /**
     * Null when creating a new cue. The delete button and the unchanged-save shortcut apply only
     * when it is non-null.
     */
    private val cueId: Long? = (params as? EditableParams.Routine.Edit)?.routineId

    /**
     * Choices are fetched once, eagerly, and replayed to every later first() call, so building
     * items or seeding state never refetches.
     */
    private val contentChoices = suspend { getCueContentChoices.fetchChoices() }
        .asFlow()
        .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * Starts as null until saved state holds a value. It is shared eagerly so that .value reads,
     * as in hasLightOrSound, see the latest state without collecting.
     */
    private val editedStateFlow = savedStateHandle.valueFlow<InternalEditedCueState>(KEY_EDITED_STATE)
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    private val previewContent = editedStateFlow.map { state -> previewContentOf(state) }

    override val resourceProvider = previewStateSupport.createPreviewState(previewContent, coroutineScope)

    /**
     * mapLatest cancels a build still fetching content when a newer state arrives, so a slow fetch
     * can't publish items for an outdated state.
     */
    private val editFormComponents: Flow<List<EditFormItem>> = editedStateFlow
        .filterNotNull()
        .mapLatest { state ->
            val choices = contentChoices.first()
            // The order of additions below is the order in which items appear in the form.
            buildList<EditFormItem> {
                val soundContent = if (state.soundEnabled) {
                    fetchSuperContent.fetchContent(state.soundId, SoundContent2::class)
                } else {
                    null
                }
                val colorContent = if (state.colorEnabled) {
                    fetchSuperContent.fetchContent(state.colorSelection.colorId, ColorItem::class)
                } else {
                    null
                }
                // Its image is used by the hero when no color is selected
                val noColor = fetchSuperContent.fetchById(9998L, ColorItem::class)
                add(createSoundEditFormHero(soundContent, colorContent, noColor?.image))
                createColorCarousel(this, state, choices)
                createSoundCarousel(this, state, choices)
                addSettings(this)
                addTimeSelect(this, state.startTime)
                addRepeat(this, state.daysOfWeek)
                // Each slider appears only while its channel is enabled.
                if (state.colorEnabled) {
                    addBrightnessSlider(this, state.colorIntensity)
                }
                if (state.soundEnabled) {
                    addVolumeSlider(this, state.soundIntensity)
                }
                if (cueId != null) {
                    addDeleteButton(this)
                }
            }
        }
        .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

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
        coroutineScope.launch {
            runCatching {
                // Loading is limited to 5 seconds. A failure is logged and reported through
                // onLoadFailed.
                withTimeout(5.seconds) { loadInitialData() }
            }
                .normalizeFailure()
                .onFailure { if (it.isCancellation()) throw it }
                .onFailure { error ->
                    AppLogger.error(error) { "Failed to load the cue" }
                    onLoadFailed()
                }
        }
    }

    override fun applyColorSelection(colorId: ContentId, stepIndex: Int) {
        // Picking a content color replaces any custom color selection.
        updateRoutine { copy(colorSelection = ColorSelectionInfo.Content(colorId)) }
    }

    override fun applySoundSelection(soundId: ContentId, stepIndex: Int) {
        updateRoutine { copy(soundId = soundId) }
    }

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

    private fun hasLightOrSound(): Boolean {
        val value = editedStateFlow.value
        return value != null && (value.soundEnabled || value.colorEnabled)
    }

    private suspend fun loadInitialData(): Boolean {
        val cue = getCueRoutine.getRoutine(cueId)
        // Seed from the stored cue only when nothing was restored, so edits kept in
        // SavedStateHandle win over the cue's stored values.
        if (savedStateHandle.get<InternalEditedCueState>(KEY_EDITED_STATE) == null && cue != null) {
            val colorContent = cue.color.content
            val soundContent = cue.sound.content
            val choices = contentChoices.first()
            savedStateHandle[KEY_EDITED_STATE] = createInitialState(cue, colorContent, soundContent, choices)
        }
        // The change-detection baseline is whatever saved state holds now. That is either the
        // state restored from a recreated process or the one just seeded from the stored cue.
        editedState = savedStateHandle[KEY_EDITED_STATE]
        // True only when the cue exists and an edited state is now stored.
        return cue != null && savedStateHandle.get<InternalEditedCueState>(KEY_EDITED_STATE) != null
    }

    private fun createInitialState(
        cue: Cue,
        colorContent: ColorItem,
        soundContent: SoundContent2,
        choices: FilterableChoiceContent
    ): InternalEditedCueState {
        val id = cue.id
        val scheduleState = ScheduleComponentState(
            isColorSelected = true,
            isAllColorsSelected = false,
            startTime = cue.schedule.startTime,
            isSoundSelected = true,
            isAllSoundsSelected = false,
            isRepeatSelected = false,
            daysOfWeek = cue.schedule.daySchedule.days
        )
        val colorIntensity = cue.color.intensity
        // A None color means the channel starts disabled. A concrete selection is still stored so
        // that enabling it later has something selected. first() throws if there are no color
        // choices.
        val colorEnabled = colorContent !is ColorItem.None
        val colorSelection = when (colorContent) {
            is ColorItem.Preset, is ColorItem.Series -> ColorSelectionInfo.Content(colorContent.id)
            is ColorItem.Custom -> ColorSelectionInfo.Custom(cue.color.displayColor, cue.color.whiteLevel)
            is ColorItem.None -> ColorSelectionInfo.Content(choices.colors.first().id)
        }
        val soundEnabled = soundContent !is SoundContent2.None
        // The fallback chain is the cue's own sound, then the first offered sound, then the
        // default id. soundId is never null, even when sound is disabled.
        val soundId = (if (soundContent is SoundContent2.None) null else soundContent)?.id
            ?: choices.sounds.firstOrNull()?.id
            ?: SoundContent2.defaultId
        val soundIntensity = cue.sound.intensity
        val startTime = cue.schedule.startTime
        val daysOfWeek = cue.schedule.daySchedule.days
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
     * Checks run in order: at least one day, then light or sound, then the change check. Only the
     * no-days branch resets the save state first.
     */
    private fun checkAndSaveChanges(): Job = coroutineScope.launch {
        val state = editedStateFlow.firstOrNull()
        // A missing state counts as no day selected.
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

    private fun saveIfChangesWereMade() {
        coroutineScope.launch {
            val initialState = editedState
            // An existing cue whose edited state still equals the baseline reports Success without
            // calling createOrReplace. A new cue (cueId null) is always saved, even if nothing was
            // touched.
            if (initialState == editedStateFlow.first() && cueId != null) {
                saveState.value = SaveState.Success
            } else {
                saveChanges()
            }
        }
    }

    private fun saveChanges(l: Boolean = false) {
        coroutineScope.launch {
            saveState.value = SaveState.Saving
            runCatching {
                AppLogger.debug { "Saving cue changes" }
                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                // The stored cue is reloaded as the base for copy(), so fields this screen doesn't
                // edit, such as the name, are saved unchanged.
                val initialCue = requireNotNull(getCueRoutine.getRoutine(cueId)) {
                    "Initial cue should never be null at the point we are trying to save cue changes."
                }
                val cueToUpdate = editedStateFlow.value?.let { state ->
                    val superContent = fetchSuperContent
                    // A disabled channel is saved with the default content id at its current
                    // intensity rather than being left out of the cue.
                    val soundId = (if (state.soundEnabled) state.soundId else null) ?: SoundContent2.defaultId
                    val colorId = (if (state.colorEnabled) state.colorSelection.colorId else null)
                        ?: ColorItem.defaultId
                    val routineId = state.id
                    val color = createColorWithContent(colorId, state.colorIntensity) {
                        superContent.fetchContent(it, ColorItem::class)
                    }
                    val sound = createSoundWithContent(soundId, state.soundIntensity) {
                        superContent.fetchContent(it, SoundContent2::class)
                    }
                    initialCue.copy(
                        id = routineId,
                        schedule = Cue.Schedule(state.startTime, DaySchedule(state.daysOfWeek)),
                        color = color,
                        sound = sound
                    )
                }
                requireNotNull(cueToUpdate) { "Can't save if the current edited cue is null." }

                val result = createOrReplaceObvaLor.createOrReplace(cueToUpdate as BaseRoutine, l)
                AppLogger.debug { "Save cue result: $result" }
                // OVERLAPPING_STEPS and REQUIRES_STOPPING only reset the save state. Every other
                // non-success result also shows the generic cue error message.
                when (result) {
                    UpdateResult.SUCCESS -> {
                        logRoutineSaved.saveRoutineLog(
                            product,
                            initialCue,
                            initialCue.name,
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
                            extras = mapOf("routineId" to editedStateFlow.value?.id.toString())
                        ) { "Failed to save cue changes" }
                    }
                )
        }
    }

    private suspend fun createColorCarousel(
        items: MutableList<EditFormItem>,
        state: InternalEditedCueState,
        choices: FilterableChoiceContent
    ) {
        val factory = carouselFactory
        val enabled = state.colorEnabled
        val selection = state.colorSelection
        // Throws if the selected color can't be fetched, even when the color channel is disabled,
        // because the carousel always shows the current selection.
        val color = requireNotNull(fetchSuperContent.fetchContent(state.colorSelection.colorId, ColorItem::class))
        items.add(
            factory.colorCarousel(
                CarouselItemFactory.ColorState(
                    enabled = enabled,
                    content = color,
                    selection = selection,
                    previewing = null
                ),
                choices.colors,
                ::selectColor,
                { isEnabled: Boolean -> updateRoutine { copy(colorEnabled = isEnabled) } },
                choices.colorSection.categories
            )
        )
    }

    private suspend fun createColorWithContent(
        colorId: ContentId,
        intensity: Int,
        loadColor: suspend (ContentId) -> ColorItem?
    ): StepColor2 {
        val content = requireNotNull(loadColor(colorId)) { "Color content couldn't be found for $colorId" }
        return StepColor2(content, intensity)
    }

    private suspend fun createSoundCarousel(
        items: MutableList<EditFormItem>,
        state: InternalEditedCueState,
        choices: FilterableChoiceContent
    ) {
        val factory = carouselFactory
        val enabled = state.soundEnabled
        // Same rule as the color carousel: the sound must resolve even when sound is disabled.
        val sound = fetchSuperContent.fetchContent(state.soundId, SoundContent2::class)!!
        items.add(
            factory.soundCarousel(
                CarouselItemFactory.SoundState(
                    enabled = enabled,
                    content = sound,
                    duration = null,
                    category = null,
                    isPlaying = false
                ),
                choices.sounds,
                choices.soundSection.categories,
                ::selectSound,
                { isEnabled: Boolean -> updateRoutine { copy(soundEnabled = isEnabled) } }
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
        val heroColor = modelColorToComposeColor(color)
        // Image priority: the selected color's image, then the no-color image, then a flat swatch
        // of the hero color.
        val colorImage = if (color?.image != null) {
            ImageSource.fromUrl(color.image)
        } else if (noColorImage != null) {
            ImageSource.fromUrl(noColorImage)
        } else {
            ImageSource.fromColor(modelColorToComposeColor(color))
        }
        val soundImage = sound?.image?.let { ImageSource.fromUrl(it, circular = true) }
        val label = StringSource.resource(R.string.current)
        // The color title takes precedence over the sound title. Only with neither selected is the
        // "none selected" label used.
        val selectionLabel = if (color != null) {
            StringSource.literal(color.title)
        } else if (sound != null) {
            StringSource.literal(sound.title)
        } else {
            StringSource.resource(R.string.none_selected)
        }
        return EditFormHero(
            color = heroColor,
            colorImage = colorImage,
            soundImage = soundImage,
            label = label,
            selectionLabel = selectionLabel
        )
    }

    private fun addBrightnessSlider(items: MutableList<EditFormItem>, initialIntensity: Int) {
        items.add(
            EditFormSlider(
                show = true,
                cardTitle = StringSource.resource(R.string.brightness),
                percentageInfo = StringSource.resource(
                    R.string.percentage_display,
                    toRawValue(initialIntensity)
                ),
                sliderPosition = fractionToPercent(initialIntensity),
                onChange = { value: Float ->
                    updateRoutine { copy(colorIntensity = toRawValue(value)) }
                }
            )
        )
    }

    private fun addVolumeSlider(items: MutableList<EditFormItem>, soundIntensity: Int) {
        items.add(
            EditFormSlider(
                show = true,
                cardTitle = StringSource.resource(R.string.volume),
                percentageInfo = StringSource.resource(
                    R.string.percentage_display,
                    toRawValue(soundIntensity)
                ),
                sliderPosition = fractionToPercent(soundIntensity),
                onChange = { value: Float ->
                    updateRoutine { copy(soundIntensity = toRawValue(value)) }
                }
            )
        )
    }

    private fun addTimeSelect(items: MutableList<EditFormItem>, startTime: TimeOfDay) {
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
                    updateRoutine { copy(startTime = TimeOfDay(newHour, newMinute)) }
                }
            )
        )
    }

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
                                    ConfirmationPrompt.Button(
                                        ConfirmationPrompt.ButtonStyle.PRIMARY,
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

    private fun showNoDaysSelectedDialog() {
        confirmationMessages.updateConfirmationMessages {
            val title = StringSource.resource(R.string.bedtime_reminder_no_days_selected_title)
            val message = StringSource.resource(R.string.please_select_atleast_one_day)
            val buttons = listOf(
                ConfirmationPrompt.Button(
                    ConfirmationPrompt.ButtonStyle.PRIMARY,
                    StringSource.resource(R.string.ok)
                ) { confirmationMessages.updateConfirmationMessages { clear() } }
            )
            add(ConfirmationPrompt(message, title, buttons))
        }
    }

    private fun showLightOrSoundRequiredDialog() {
        confirmationMessages.updateConfirmationMessages {
            val title = StringSource.resource(R.string.oops)
            val message = StringSource.resource(R.string.light_or_sound_required)
            val buttons = listOf(
                ConfirmationPrompt.Button(
                    ConfirmationPrompt.ButtonStyle.PRIMARY,
                    StringSource.resource(R.string.ok)
                ) { confirmationMessages.updateConfirmationMessages { clear() } }
            )
            add(ConfirmationPrompt(message, title, buttons))
        }
    }

    private fun deleteCue() {
        coroutineScope.launch {
            val id = requireNotNull(cueId) {
                "cueId should never be null at the point we are trying to delete cue."
            }

            logRoutineDeleted.logRoutineDeleted(
                product,
                RoutineType.CUE,
                editPhaseType,
                ScreenSourceId.EditRoutine
            )

            // The deletion is logged before the result is known, so it is recorded even when the
            // device call fails.
            saveState.value = SaveState.Saving

            when (deleteObvaLorUseCase.deleteRoutine(id, true)) {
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
     * Updates run under the mutex so that each one reads the latest state before writing. Two
     * quick edits then both apply instead of one overwriting the other. If no state is loaded yet,
     * the write stores null.
     */
    private fun updateRoutine(update: suspend InternalEditedCueState.() -> InternalEditedCueState) {
        coroutineScope.launch {
            mutex.withLock {
                savedStateHandle[KEY_EDITED_STATE] = editedStateFlow.first()?.let { update(it) }
            }
        }
    }

    @Parcelize
    @TypeParceler<ContentId, ContentIdParceler>()
    @TypeParceler<TimeOfDay, TimeOfDayParceler>()
    /**
     * Parceled into SavedStateHandle. ContentId and TimeOfDay need the custom parcelers declared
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
        val startTime: TimeOfDay,
        val daysOfWeek: List<Boolean>
    ) : Parcelable
}
