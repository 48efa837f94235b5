package com.lornerel.rest.feature.remote.viewModel

import app.preview.TooltipVisibilityController
import com.lornerel.rest.util.RHBPromptInteractionEvent
import app.analytics.EditMode
import app.analytics.RoutineDeletedLogger
import app.analytics.RoutineSavedLogger
import app.analytics.RoutineType
import app.analytics.ScreenSourceId
import app.analytics.SeeMoreAnalytics
import androidx.lifecycle.SavedStateHandle
import logging.AppLogger
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.toSoundSelection
import com.lornerel.rest.R
import dates.nextOccurrence
import dates.now
import dates.plusDays
import dates.toSystemInstant
import edit.AlarmContentChoices
import edit.ColorChoice
import co.vallenor.rest.domain.model.content.EditPhaseType
import edit.SoundChoice
import app.device.settings.ContentSelectionState
import app.device.settings.ContentSelectionSupport
import app.device.settings.EditFormScreenViewState
import app.device.settings.EditStepType
import app.device.settings.SaveState
import flows.flowCatching
import co.vallenor.util.extensions.rethrowCancellation
import formitem.EditFormButton
import app.editform.EditFormContentCarousel
import app.editform.EditFormDuration
import app.editform.EditFormDurationLength
import app.editform.EditFormHeader
import app.editform.EditFormItem
import app.editform.EditFormRepeat
import app.editform.EditFormSlider
import app.editform.EditFormTimeSelect
import java.time.DayOfWeek
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.atDate
import app.common.fractionToPercent
import app.common.intToFraction
import app.common.intToPercent
import app.content.playback.PreviewingContent
import com.lornerel.rest.feature.preview.PreviewSession
import app.preview.PreviewStateSupport
import prompt.ConfirmationPrompt
import routine.addStepChanges
import savedstate.stateFlow
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.UpdateResult
import timeformat.formatTime
import com.github.pellafen.amplify.tracking.Amplify
import app.ui5.MessageItem2
import app.ui5.OperationResult
import app.ui5.StringSource
import app.content.usecase.FetchSuperContent
import app.content.usecase.GetEditAlarmContentChoices
import app.content.usecase.GetEditSunriseAlarm
import widget.EditFormSwitch
import widget.FormCaption

/**
 * Edit screen for a single alarm. The edited state lives in the SavedStateHandle under
 * STATE_KEY_CURRENT_EDITED_STATE so it survives process recreation; a null alarmId means a new
 * alarm is being created.
 */
@Suppress("LargeClass")
class EditAlarmScreenSetViewModel(
    product: Product,
    editPhaseType: EditPhaseType,
    private val macAddress: String,
    private val alarmId: Long?,
    getEditSunriseAlarm: GetEditSunriseAlarm,
    fetchSuperContent: FetchSuperContent,
    private val amplify: Amplify,
    private val logRoutineSaved: RoutineSavedLogger,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val savedStateHandle: SavedStateHandle,
    previewStateSupport: PreviewStateSupport,
    private val coroutineScope: CoroutineScope,
    private val getEditAlarmContentChoices: GetEditAlarmContentChoices,
    private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
    private val logRoutineDeleted: RoutineDeletedLogger,
    logSeeMore: SeeMoreAnalytics,
) : EditFormStateSupport(
    product = product,
    editPhaseType = editPhaseType,
    logSeeMore = logSeeMore,
    routineType = EditStepType.ALARM,
) {
    // reference to the use case to edit current alarm
    private val getEditSunriseAlarm: GetEditSunriseAlarm = getEditSunriseAlarm
    private val fetchSuperContent: FetchSuperContent = fetchSuperContent

    /**
     * Mirrors the saved edit state; null until the initial alarm has been written.
     */
    private val editedAlarmState: StateFlow<InternalEditedAlarmState?> =
        savedStateHandle.stateFlow<InternalEditedAlarmState>(STATE_KEY_CURRENT_EDITED_STATE)
            .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /** Loads available content from the routine when necessary or returns the cached version. */
    private val contentChoicesState: SharedFlow<AlarmContentChoices> =
        flowCatching { getEditAlarmContentChoices.fetchChoices() }
            .filterNotNull()
            .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * Resolves the color and sound content from the ids held in the edited state.
     */
    private val selectionState: ContentSelectionSupport =
        ContentSelectionSupport(
            editedAlarmState,
            coroutineScope,
            fetchSuperContent,
            { it?.colorId },
            { it?.soundId },
        )

    /**
     * Drives the device preview from the current edit and the resolved selections.
     */
    private val previewState: Flow<PreviewingContent> =
        combine(editedAlarmState, selectionState.getContentSelectionState()) { editedState, selectionState ->
            previewingContent(editedState, selectionState)
        }

    override val resourceProvider: TooltipVisibilityController =
        previewStateSupport.createPreviewState(previewState, coroutineScope)

    /**
     * Flow for the initial alarm retrieval from the data store.
     *
     * Note: Do not use this except for setting up the initial edit state.
     */
    private val initialAlarmState: StateFlow<InternalEditedAlarmState?> =
        suspend {
            val initialAlarm = getEditSunriseAlarm.getAlarm(alarmId)
            // Waits for content choices so the initial edit state is built with them available.
            val choices = contentChoicesState.first()
            // Writes the stored alarm only when no edit state was saved, so edits restored after
            // process recreation are not overwritten by the stored alarm.
            if (!savedStateHandle.contains(STATE_KEY_CURRENT_EDITED_STATE) && initialAlarm != null) {
                savedStateHandle[STATE_KEY_CURRENT_EDITED_STATE] = buildEditedAlarmState(initialAlarm, choices)
            }
            // A missing alarm closes the screen; the saved state is left unwritten in that case.
            if (initialAlarm == null) {
                finish()
            }
            // Returns whatever the saved state holds, which after recreation is the restored edit
            // rather than the freshly loaded alarm.
            savedStateHandle.get<InternalEditedAlarmState>(STATE_KEY_CURRENT_EDITED_STATE)
        }.asFlow().stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /** Flow of all the displayable components for the alarm edit screen. */
    private val components: Flow<List<EditFormItem>> =
        combine(
            editedAlarmState.filterNotNull(),
            selectionState.getContentSelectionState().filter { it.color != null && it.sound != null },
        ) { editedAlarmState, selectionState ->
            editedAlarmState.toComponents(selectionState)
        }.shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /** The color and sound currently picked for the edited alarm. */
    private val selectedContent: SharedFlow<SelectedContent> =
        combine(editedAlarmState, selectionState.getContentSelectionState()) { _, selectionState ->
            SelectedContent(selectionState.color, selectionState.sound)
        }.shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /** Screen state combined with the displayable form components. */
    private val editFormComponents: Flow<EditFormScreenViewState> =
        combine(
            screenState,
            components,
        ) { state, formComponents ->
            EditFormScreenViewState(state, formComponents, editPhaseType, getProductOfficialName())
        }

    override val actions: Flow<EditFormScreenViewState>
        get() = editFormComponents


    override fun applyColorSelection(
        colorId: ContentId,
        stepIndex: Int,
    ) {
        // An alarm edits one step, so stepIndex is not used.
        updateAlarm { it.copy(colorId = colorId) }
    }

    override fun applySoundSelection(
        soundId: ContentId,
        stepIndex: Int,
    ) {
        updateAlarm { it.copy(soundId = soundId) }
    }

    private fun deleteAlarm(alarmId: Long) {
        coroutineScope.launch {
            // The deletion is logged before the result is known.
            logRoutineDeleted.logRoutineDeleted(
                product,
                RoutineType.ALARM,
                editPhaseType,
                ScreenSourceId.EditRoutine,
            )
            editState.value = SaveState.Saving
            when (deleteObvaLorUseCase.deleteRoutine(alarmId, true)) {
                UpdateResult.SUCCESS -> {
                    editState.value = SaveState.Success
                }
                UpdateResult.TIMEOUT,
                UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
                UpdateResult.UNKNOWN_ERROR,
                UpdateResult.REQUIRES_STOPPING,
                UpdateResult.MINIMUM_ENABLED_LIMIT,
                UpdateResult.MAX_STEPS_ENABLED,
                UpdateResult.OVERLAPPING_STEPS,
                -> {
                    editState.value = SaveState.None
                    messenger.showMessages {
                        add(
                            MessageItem2(
                                StringSource.fromResource(R.string.update_alarm_error),
                                OperationResult.Status.Error,
                            ) {
                                // Retrying the message action repeats the whole delete, logging
                                // included.
                                deleteAlarm(alarmId)
                            },
                        )
                    }
                }
                else -> {}
            }
        }
    }

    @Suppress("LongMethod", "CyclomaticComplexMethod")
    private suspend fun InternalEditedAlarmState.toComponents(
        contentSelectionState: ContentSelectionState,
    ): List<EditFormItem> {
        // The components flow only passes selections whose color and sound are both non-null, so
        // these checks hold there.
        val colorSelection =
            requireNotNull(contentSelectionState.color) {
                "Color content couldn't be loaded"
            }
        val soundSelection =
            requireNotNull(contentSelectionState.sound) {
                "Sound content couldn't be loaded"
            }
        // Rows are added in screen order. The hero shows only content whose toggle is on.
        return buildList<EditFormItem> {
            add(
                heroContent(
                    if (sunriseEnabled) colorSelection else null,
                    if (soundEnabled) soundSelection else null,
                    contentSelectionState.preview,
                ),
            )
            addCarousels(this, colorSelection, soundSelection)
            add(buildSettingsRow())
            add(buildTimeRow(startTime))
            add(buildRepeatDaysRow(days))
            add(buildBrightnessRow(sunriseEnabled, intensity))

            // The sunrise duration row is shown only while sunrise is enabled.
            if (sunriseEnabled) {
                add(buildSunriseSection(this@toComponents))
            }

            add(buildVolumeRow(soundEnabled, volume))

            // Only an existing alarm with a positive id can be deleted.
            if (alarmId != null && alarmId > 0L) {
                add(createDeleteButton(alarmId))
            }
        }
    }

    private suspend fun InternalEditedAlarmState.addCarousels(
        components: MutableList<EditFormItem>,
        colorContent: ColorItem,
        soundContent: SoundContent2,
    ) {
        // The shared flow replays its last value, so this returns the cached choices and only
        // suspends until they have loaded once.
        val choices = contentChoicesState.first()
        components.add(
            buildSunriseColorRow(
                sunriseEnabled,
                colorContent,
                choices.colorChoices.choices,
                choices.colorChoices.showSeeMore,
            ),
        )
        components.add(
            buildAlarmSound(
                soundEnabled,
                soundContent,
                choices.soundChoices.choices,
                choices.soundChoices.showSeeMore,
            ),
        )
    }

    private fun buildSunriseColorRow(
        sunriseEnabled: Boolean,
        selectedColorContent: ColorItem,
        choices: List<ColorChoice>,
        showSeeMore: Boolean,
    ): EditFormContentCarousel {
        // A disabled carousel explains that the light toggle is off.
        val disabledMessage =
            if (sunriseEnabled) null else StringSource.fromResource(R.string.edit_alarm_light_toggle_off_text)
        return carouselBuilder.colorCarousel(
            ContentCarouselBuilder.ColorCarouselState(
                isEnabled = sunriseEnabled,
                selectedContent = selectedColorContent,
                selection = ColorSelectionInfo.Content(selectedColorContent.colorId),
                disabledMessage = disabledMessage,
            ),
            choices,
            { enabled -> updateAlarm { it.copy(sunriseEnabled = enabled) } },
            { colorSelectionInfo -> updateAlarm { it.copy(colorSelection = colorSelectionInfo) } },
            showSeeMore,
        )
    }

    private fun buildSettingsRow(): EditFormHeader =
        EditFormHeader(title = StringSource.fromResource(R.string.settings))

    private fun buildAlarmSound(
        soundEnabled: Boolean,
        selectedSoundContent: SoundContent2,
        choices: List<SoundChoice>,
        showSeeMore: Boolean,
    ): EditFormContentCarousel {
        val disabledMessage =
            if (soundEnabled) null else StringSource.fromResource(R.string.edit_alarm_sound_toggle_off_text)
        return carouselBuilder.soundCarousel(
            ContentCarouselBuilder.SoundCarouselState(
                isEnabled = soundEnabled,
                selectedContent = selectedSoundContent,
                disabledMessage = disabledMessage,
            ),
            choices,
            showSeeMore,
            { enabled -> updateAlarm { it.copy(soundEnabled = enabled) } },
            { soundId -> selectContent(soundId.toSoundSelection(), 0) },
        )
    }

    private fun buildTimeRow(startTime: LocalTime): EditFormTimeSelect =
        EditFormTimeSelect(
            StringSource.fromResource(R.string.time),
            StringSource.formatTime(startTime),
            true,
            null,
            startTime.hour,
            startTime.minute,
            { hour, minute ->
                updateAlarm { it.copy(startTime = LocalTime(hour, minute)) }
            },
        )

    /**
     * The repeat switch is on when any day is set. Turning it on sets the default days; turning it
     * off clears every day.
     */
    private fun buildRepeatDaysRow(days: List<Boolean>): EditFormRepeat {
        val switch =
            EditFormSwitch(
                StringSource.fromResource(R.string.repeat),
                true,
                days.contains(true),
                true,
            ) { isChecked ->
                if (isChecked) {
                    updateAlarm {
                        it.copy(days = EditRoutineState.defaultDaysOfWeek)
                    }
                } else {
                    updateAlarm {
                        it.copy(days = EditRoutineState.emptyDaysOfWeek)
                    }
                }
            }

        return EditFormRepeat(
            true,
            switch,
            days,
        ) { newDaysOfWeek ->
            updateAlarm { it.copy(days = newDaysOfWeek) }
        }
    }

    private fun buildBrightnessRow(
        enabled: Boolean,
        intensity: Int,
    ): EditFormSlider =
        EditFormSlider(
            isEnabled = enabled,
            title = StringSource.fromResource(R.string.brightness),
            caption = StringSource.fromResource(R.string.percentage_display, intToPercent(intensity)),
            sliderValue = intToFraction(intensity),
        ) { newValue ->
            updateAlarm { it.copy(intensity = fractionToPercent(newValue)) }
        }

    private fun buildVolumeRow(
        enabled: Boolean,
        volume: Int,
    ): EditFormSlider =
        EditFormSlider(
            isEnabled = enabled,
            title = StringSource.fromResource(R.string.volume),
            caption = StringSource.fromResource(R.string.percentage_display, intToPercent(volume)),
            sliderValue = intToFraction(volume),
        ) { newValue ->
            updateAlarm { it.copy(volume = fractionToPercent(newValue)) }
        }

    /**
     * Duration is stored as whole seconds, e.g. 30 minutes is 1800; fractions of a second are
     * dropped and the picker is capped at one hour.
     */
    private fun buildSunriseSection(alarmState: InternalEditedAlarmState): EditFormDuration =
        EditFormDuration(
            StringSource.fromResource(R.string.sunrise_duration),
            sunriseDurationText(alarmState),
            null,
            FormCaption(sunriseDurationMessage(alarmState), alarmState.sunriseDurationError),
            null,
            EditFormDurationLength(
                alarmState.sunriseDurationError,
                value = alarmState.sunriseDurationSeconds.toDuration(DurationUnit.SECONDS),
                onValueChange = { newDuration: Duration ->
                    updateAlarm { it.copy(sunriseDurationSeconds = newDuration.inWholeSeconds.toInt()) }
                },
                maxValue = 1.toDuration(DurationUnit.HOURS),
            ),
        ) {
            // The trailing action replaces the duration with the suggested one.
            updateAlarm { it.withSuggestedSunriseDuration() }
        }

    /**
     * Deletion waits for confirmation; only OK deletes, Cancel just closes the prompt.
     */
    private fun createDeleteButton(alarmId: Long): EditFormButton =
        EditFormButton(StringSource.fromResource(R.string.delete_this_alarm)) {
            messenger.showPrompt {
                add(
                    ConfirmationPrompt(
                        StringSource.fromResource(R.string.delete_this_alarm),
                        buttons =
                            listOf(
                                dialogButton(
                                    label = StringSource.fromResource(R.string.ok),
                                    onClick = { deleteAlarm(alarmId) },
                                ),
                                dialogButton(label = StringSource.fromResource(R.string.cancel)),
                            ),
                    ),
                )
            }
        }

    private fun getProductOfficialName(): String = product.officialName

    /**
     * With no edit state loaded, sunrise counts as disabled.
     */
    private fun isSunriseEnabled(): Boolean = editedAlarmState.value?.sunriseEnabled ?: false

    /**
     * With no edit state loaded, sound counts as disabled.
     */
    private fun isSoundEnabled(): Boolean = editedAlarmState.value?.soundEnabled ?: false

    /**
     * Saving needs at least one enabled channel that also has content selected.
     */
    private suspend fun hasLightOrSoundSelected(): Boolean {
        if (isSunriseEnabled() && selectedContent.first().color != null) {
            return true
        }
        return isSoundEnabled() && selectedContent.first().sound != null
    }

    /**
     * Whether the next time the alarm goes off is closer than its sunrise duration,
     * so the sunrise can't run in full.
     */
    private fun isWithinSunriseDuration(editedAlarm: InternalEditedAlarmState): Boolean {
        // Without sunrise there is nothing to run before the alarm.
        if (!editedAlarm.sunriseEnabled) {
            return false
        }
        val now = LocalDateTime.now()
        val today = now.date
        val currentTime = now.time
        val alarmTime = editedAlarm.startTime
        // day lists start on Sunday, ISO day values on Monday
        val todayIndex = now.dayOfWeek.value % DayOfWeek.entries.size
        val tomorrowIndex = (now.dayOfWeek.value + 1) % DayOfWeek.entries.size

        // Only today and tomorrow are checked. When neither holds, the next repeat is more than a
        // day away, far beyond the one-hour sunrise maximum, so null means the sunrise can run in
        // full.
        val nextAlarm: LocalDateTime? =
            if (editedAlarm.days.none { it }) {
                // An alarm with no repeat days uses the next occurrence of its time.
                alarmTime.nextOccurrence()
            } else if (editedAlarm.days[todayIndex] && alarmTime > currentTime) {
                alarmTime.atDate(today)
            } else if (editedAlarm.days[tomorrowIndex]) {
                alarmTime.atDate(today.plusDays(1))
            } else {
                null
            }

        return nextAlarm != null &&
            (nextAlarm.toSystemInstant() - now.toSystemInstant()).inWholeSeconds <= editedAlarm.sunriseDurationSeconds
    }

    private fun updateAlarm(update: suspend (InternalEditedAlarmState) -> InternalEditedAlarmState) {
        coroutineScope.launch {
            mutex.withLock {
                // Updates run one at a time under the mutex, so two writes to the saved state
                // cannot interleave.
                savedStateHandle[STATE_KEY_CURRENT_EDITED_STATE] = editedAlarmState.first()?.let { update(it) }
            }
        }
    }

    private fun showSaveError() {
        messenger.showMessages {
            add(
                MessageItem2(
                    StringSource.fromResource(
                        if (alarmId == null) {
                            R.string.add_alarm_error
                        } else {
                            R.string.update_alarm_error
                        },
                    ),
                    OperationResult.Status.Error,
                ) {
                    // Retry goes through validation again rather than saving directly.
                    validateThenSave()
                },
            )
        }
    }

    private fun showOverlappingStepsError() {
        messenger.showPrompt {
            add(
                ConfirmationPrompt(
                    StringSource.fromResource(R.string.overlapping_steps_message),
                    buttons =
                        listOf(
                            dialogButton(label = StringSource.fromResource(R.string.ok)),
                        ),
                ),
            )
        }
    }

    private fun showWontGoOffDialog() {
        messenger.showPrompt {
            add(
                ConfirmationPrompt(
                    title = StringSource.fromResource(R.string.alarm_wont_go_off_message),
                    subTitle = StringSource.fromResource(R.string.alarm_wont_go_off_title),
                    buttons =
                        listOf(
                            dialogButton(
                                label = StringSource.fromResource(R.string.save_anyway),
                                onClick = { saveOrFinish() },
                            ),
                            dialogButton(label = StringSource.fromResource(R.string.cancel)),
                        ),
                ),
            )
        }
    }

    private fun showLightOrSoundRequiredDialog() {
        messenger.showPrompt {
            add(
                ConfirmationPrompt(
                    title = StringSource.fromResource(R.string.light_or_sound_required),
                    subTitle = StringSource.fromResource(R.string.oops),
                    buttons =
                        listOf(
                            dialogButton(label = StringSource.fromResource(R.string.ok)),
                        ),
                ),
            )
        }
    }

    private fun saveAlarmChanges() {
        coroutineScope.launch {
            editState.value = SaveState.Saving
            runCatching {
                AppLogger.log { "Saving alarm" }
                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                // Read again here rather than from initialAlarmState so the changed fields are
                // computed against the stored alarm.
                val initialAlarm =
                    requireNotNull(getEditSunriseAlarm.getAlarm(alarmId)) {
                        "Initial alarm should never be null at the point we are trying to save alarm changes."
                    }
                val updatedRoutine =
                    requireNotNull(editedAlarmState.value?.changedAlarmFields(initialAlarm, fetchSuperContent)) {
                        "Can't save if the current edited alarm is null."
                    }
                val logType =
                    if (alarmId == null) {
                        EditMode.CREATE
                    } else {
                        EditMode.EDIT
                    }
                // The save is logged before the result is known.
                logRoutineSaved.saveRoutineLog(
                    product,
                    initialAlarm,
                    macAddress,
                    logType,
                    if (alarmId != null) initialAlarm.addStepChanges(updatedRoutine) else null,
                    editPhaseType,
                )
                // Only OVERLAPPING_STEPS gets its own prompt; the listed failures show a retryable
                // error message.
                val updateResult = createOrReplaceObvaLor.createOrReplace(updatedRoutine, true)
                AppLogger.log { "Save alarm result: $updateResult" }
                when (updateResult) {
                    UpdateResult.SUCCESS -> {
                        editState.value = SaveState.Success
                    }
                    UpdateResult.OVERLAPPING_STEPS -> {
                        editState.value = SaveState.None
                        showOverlappingStepsError()
                    }
                    UpdateResult.UNKNOWN_ERROR,
                    UpdateResult.TIMEOUT,
                    UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
                    UpdateResult.MINIMUM_ENABLED_LIMIT,
                    UpdateResult.MAX_STEPS_ENABLED,
                    UpdateResult.REQUIRES_STOPPING,
                    -> {
                        editState.value = SaveState.None
                        showSaveError()
                    }
                    else -> {}
                }
            }.rethrowCancellation()
                .fold(
                    onSuccess = { AppLogger.log { "Saved alarm" } },
                    onFailure = { error -> AppLogger.logError(error, true) { "Save alarm failed" } },
                )
        }
    }

    private fun saveOrFinish() {
        // An existing alarm with no changes ends the flow without writing. A new alarm (null id)
        // is always saved, even when nothing was changed.
        if (initialAlarmState.value == editedAlarmState.value && alarmId != null) {
            // If the alarm editedAlarmState has not changed, we can just end the save flow as
            // there is no more work to do.
            editState.value = SaveState.Success
        } else {
            saveAlarmChanges()
        }
    }

    /**
     * Before saving, checks that light or sound is selected and warns when the sunrise
     * can't run in full before the alarm goes off.
     */
    private fun validateThenSave(): Job =
        coroutineScope.launch {
            // Saving is set before the checks because they suspend; every branch that stops the
            // save returns the state to None before showing its dialog. The light-or-sound check
            // runs before the sunrise warning.
            editState.value = SaveState.Saving
            when {
                !hasLightOrSoundSelected() -> {
                    editState.value = SaveState.None
                    showLightOrSoundRequiredDialog()
                }
                editedAlarmState.value?.let { isWithinSunriseDuration(it) } == true -> {
                    editState.value = SaveState.None
                    showWontGoOffDialog()
                }
                else -> {
                    saveOrFinish()
                }
            }
        }

    companion object {
        /**
         * Saved state key for the current edit; changing it drops edits restored from an earlier
         * process.
         */
        private const val STATE_KEY_CURRENT_EDITED_STATE = "currentEditedState"
    }
}
