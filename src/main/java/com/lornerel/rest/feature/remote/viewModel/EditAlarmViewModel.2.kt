/*
 * Drives an edit screen for one sunrise alarm, keeping the edited alarm as a single entry in
 * SavedStateHandle so it survives process recreation. On start, the stored alarm is loaded once
 * and copied into that entry unless an edit state was already saved. Every user change goes
 * through updateAlarm, which rewrites the entry under the mutex, and the selection, preview and
 * form-row flows all recompute from it. Saving runs validateThenSave, then saveOrFinish, then
 * saveAlarmChanges, and each step reports through saveState and the confirmation messages.
 * Deletion asks for confirmation first and then calls the delete use case.
 */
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
import com.lornerel.rest.R
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.device.settings.ContentSelectionState
import app.device.settings.ContentSelectionSupport
import app.device.settings.EditFormScreenViewState
import app.device.settings.EditStepType
import app.device.settings.SaveState
import co.vallenor.util.extensions.rethrowCancellation
import app.core.formatTime
import app.common.DaySchedule
import app.common.toRawValue
import app.editform.EditFormActionLabel
import app.editform.EditFormDuration
import app.editform.EditFormHeader
import app.routine.changedAlarmFields
import app.sounds.FilterableChoiceContent
import app.util.kotlin.currentDateTimeIn
import app.util.kotlin.nextDateTimeAfter
import app.util.kotlin.plusDays
import app.util.kotlin.toInstant
import card.CardSwitchConfig
import card.DurationTextBlock
import co.vallenor.rest.domain.model.resolvedHatchId
import java.util.Optional
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.MutableStateFlow
import app.editform.EditFormDurationLength
import app.editform.EditFormItem
import app.editform.EditFormRepeat
import app.editform.EditFormTimeSelect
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
import app.common.intToFraction
import app.content.playback.PreviewingContent
import app.preview.PreviewStateSupport
import prompt.ConfirmationPrompt
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.UpdateResult
import com.github.pellafen.amplify.tracking.Amplify
import app.ui5.MessageItem2
import app.ui5.OperationResult
import app.ui5.StringSource
import app.content.usecase.FetchSuperContent
import app.content.usecase.GetEditAlarmContentChoices
import app.content.usecase.GetEditSunriseAlarm

/**
 * A null alarmId is logged as a create and picks the add-error text, and only a positive id gets a
 * delete row. Every flow below is started in coroutineScope, and every launched update or save
 * runs there as well.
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
     * Stays null until the initial load writes the key; the filterNotNull downstream keeps form
     * rows from being built before then. updateAlarm reads this value and writes the same key
     * back.
     */
    private val editedAlarmState: StateFlow<InternalEditedAlarmState?> =
        savedStateHandle.getStateFlow<InternalEditedAlarmState?>(STATE_KEY_CURRENT_EDITED_STATE, null)

    /** Loads available content from the routine when necessary or returns the cached version. */
    private val contentChoicesState: SharedFlow<FilterableChoiceContent> =
        suspend { runCatching { getEditAlarmContentChoices() }.rethrowCancellation().getOrNull() }
            .asFlow()
            .filterNotNull()
            .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * Wraps the nullable edit state in Optional, starting as empty. The two lambdas run on that
     * Optional: a missing state gives null, and otherwise they give the alarm sound id as a
     * HatchContentId and the color from the sunrise color selection info.
     */
    private val selectionState: ContentSelectionSupport<Optional<InternalEditedAlarmState>> =
        ContentSelectionSupport(
            editedAlarmState.map { Optional.ofNullable(it) }
                .stateIn(coroutineScope, SharingStarted.Eagerly, Optional.empty()),
            coroutineScope,
            fetchSuperContent,
            { orElse(null)?.alarmSoundId?.let { ContentId.HatchContentId(it) } },
            { orElse(null)?.sunriseColorSelectionInfo?.color },
        )

    /**
     * Emits again on every edit or selection change, and resourceProvider below is built from it.
     */
    private val previewState: Flow<PreviewingContent> =
        combine(editedAlarmState, selectionState.contentSelectionState) { editedState, selectionState ->
            previewingContent(editedState, selectionState)
        }

    /**
     * Current filter ids of the color and sound carousels, starting as null and empty. They are
     * read by value when the carousel rows are built, and written by the carousels' filter
     * callbacks.
     */
    private val colorFilterId = MutableStateFlow<String?>(null)
    private val soundFilterId = MutableStateFlow("")

    /**
     * The preview handed to the base class is built from previewState in the same coroutine scope.
     */
    override val resourceProvider: TooltipVisibilityController =
        previewStateSupport.createPreviewState(previewState, coroutineScope)

    /**
     * Flow for the initial alarm retrieval from the data store.
     *
     * Note: Do not use this except for setting up the initial edit state.
     */
    private val initialAlarmState: StateFlow<InternalEditedAlarmState?> =
        suspend {
            // alarmId may be null here, and a null result ends the screen through finish below.
            val initialAlarm = getEditSunriseAlarm.getAlarm(alarmId)
            // Suspends until the shared choices emit, because toEditedAlarmState maps the stored
            // alarm against them.
            val choices = contentChoicesState.first()
            // Writes the stored alarm only when no edit state was saved, so edits restored after
            // process recreation are not overwritten by the stored alarm. The key is always present
            // (editedAlarmState's getStateFlow puts its null there), so the value is what tells.
            if (savedStateHandle.get<InternalEditedAlarmState>(STATE_KEY_CURRENT_EDITED_STATE) == null && initialAlarm != null) {
                savedStateHandle[STATE_KEY_CURRENT_EDITED_STATE] = initialAlarm.toEditedAlarmState(choices)
            }
            // With no stored alarm there is nothing to edit, and the value returned below is then
            // whatever edit state was restored, or null.
            if (initialAlarm == null) {
                finish()
            }
            // Returns what is now in the handle, so this snapshot equals the edit state at load
            // time. saveOrFinish compares against it to skip writing an unchanged alarm.
            savedStateHandle.get<InternalEditedAlarmState>(STATE_KEY_CURRENT_EDITED_STATE)
        }.asFlow().stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /** Flow of all the displayable components for the alarm edit screen. */
    private val components: Flow<List<EditFormItem>> =
        combine(
            editedAlarmState.filterNotNull(),
            selectionState.contentSelectionState.filter { it.color != null && it.sound != null },
        ) { editedAlarmState, selectionState ->
            editedAlarmState.toComponents(selectionState)
        }.shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /** The color and sound currently picked for the edited alarm. */
    private val selectedContent: SharedFlow<ContentSelectionState> =
        selectionState.contentSelectionState.shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /** Screen state combined with the displayable form components. */
    private val editFormComponents: Flow<EditFormScreenViewState> =
        combine(
            state,
            components,
        ) { state, formComponents ->
            createScreenState(
                state.navigationEvents,
                formComponents,
                state.savingStatus,
                state.alertMessages.clearableMessages,
                state.alertMessages.prompts,
                StringSource.resource(R.string.edit),
                getProductOfficialName(),
            ) { validateThenSave() }
        }

    /**
     * Each emission carries the base state plus the current rows, and the save action wired in
     * editFormComponents runs validateThenSave.
     */
    override val actions: Flow<EditFormScreenViewState>
        get() = editFormComponents


    /**
     * stepIndex is ignored, and the carousels here pass 0. The picked color always becomes a
     * Content selection, replacing any custom color info.
     */
    override fun applyColorSelection(
        colorId: ContentId,
        stepIndex: Int,
    ) {
        updateAlarm { it.copy(sunriseColorSelectionInfo = ColorSelectionInfo.Content(colorId)) }
    }

    /**
     * Stores the resolved id. The sound carousel callback routes through this method too, so both
     * paths save the sound the same way.
     */
    override fun applySoundSelection(
        soundId: ContentId,
        stepIndex: Int,
    ) {
        updateAlarm { it.copy(alarmSoundId = soundId.resolvedHatchId()) }
    }

    /**
     * Logs the deletion before calling the use case, so the log entry is written even when the
     * delete then fails. A success sets Success. Each listed failure puts saveState back to None
     * and shows an error message.
     */
    private fun deleteAlarm(alarmId: Long) {
        coroutineScope.launch {
            logRoutineDeleted.logRoutineDeletedOfType(
                product,
                RoutineType.ALARM,
                editPhaseType,
                ScreenSourceId.EditRoutine,
            )
            saveState.value = SaveState.Saving
            when (deleteObvaLorUseCase(alarmId, true)) {
                UpdateResult.SUCCESS -> {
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
                    confirmationMessages.updateMessages {
                        it.add(
                            MessageItem2(
                                StringSource.fromResource(R.string.update_alarm_error),
                                OperationResult.Status.Error,
                            ) {
                                // The error's action repeats the whole delete with the same id,
                                // including a second deletion log entry.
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
        // The components flow passes only selections with both color and sound set, so these
        // checks hold there. A call with either one missing throws IllegalArgumentException with
        // the given message.
        val colorSelection =
            requireNotNull(contentSelectionState.color) {
                "Color content couldn't be loaded"
            }
        val soundSelection =
            requireNotNull(contentSelectionState.sound) {
                "Sound content couldn't be loaded"
            }
        // Rows are added in screen order. The hero shows only content whose toggle is on. The
        // light and sound sections carry the brightness and volume sliders while they are on.
        return buildList<EditFormItem> {
            add(
                createSunriseColor(
                    if (sunriseEnabled) colorSelection else null,
                    if (soundEnabled) soundSelection else null,
                    contentSelectionState.fallbackColor,
                ),
            )
            // Awaits the cached content choices, then appends the color rows followed by the sound
            // rows.
            addCarousels(this, colorSelection, soundSelection)
            add(EditFormHeader(title = StringSource.fromResource(R.string.settings)))
            add(buildTimeRow(startTime))
            add(buildRepeatDaysRow(daysOfWeek))

            if (sunriseEnabled) {
                // Passes the whole edited state, since the duration row needs its message, title,
                // edit flag and seconds.
                add(buildSunriseSection(this@toComponents))
            }

            // Only a positive alarmId gets a delete row; a null or zero id adds none.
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
        // contentChoicesState replays its one loaded value, so after the first load this returns
        // at once instead of fetching again.
        val choices = contentChoicesState.first()
        components.addAll(buildSunriseColorRow(this, colorContent, soundContent, choices))
        components.addAll(buildAlarmSound(this, soundContent, choices))
    }

    /**
     * The light section is open while sunrise is on; its header turns sunrise on or off.
     */
    private fun buildSunriseColorRow(
        state: InternalEditedAlarmState,
        selectedColorContent: ColorItem,
        selectedSoundContent: SoundContent2,
        choices: FilterableChoiceContent,
    ): List<EditFormItem> =
        colorHolder.buildColorCarousel(
            CarouselItemsBuilder.ColorCarouselParams(
                stepIndex = 0,
                selectedSoundContent = selectedSoundContent,
                selectedColorContent = selectedColorContent,
                selectedColorInfo = state.sunriseColorSelectionInfo,
                selectedFilterId = colorFilterId.value,
                selectFilter = { colorFilterId.value = it },
                noSelectionText = StringSource.fromResource(R.string.edit_alarm_light_toggle_off_text),
                optionalDescription = null,
                brightnessFraction = intToFraction(state.sunriseIntensity),
                keepPlayingEnabled = false,
            ),
            choices.colors,
            { colorSelectionInfo -> updateAlarm { it.copy(sunriseColorSelectionInfo = colorSelectionInfo) } },
            { value -> updateAlarm { it.copy(sunriseIntensity = toRawValue(value)) } },
            state.sunriseEnabled,
            { updateAlarm { it.copy(sunriseEnabled = !it.sunriseEnabled) } },
            {},
        )

    /**
     * The sound section is open while the alarm sound is on; its header turns the sound on or off.
     */
    private fun buildAlarmSound(
        state: InternalEditedAlarmState,
        selectedSoundContent: SoundContent2,
        choices: FilterableChoiceContent,
    ): List<EditFormItem> =
        soundHolder.buildSoundCarousel(
            CarouselItemsBuilder.SoundCarouselParams(
                stepIndex = 0,
                selectedSoundContent = selectedSoundContent,
                selectedSoundContentSubcategory = null,
                selectedFilterId = soundFilterId.value,
                optionalDescription = null,
                volume = intToFraction(state.alarmSoundIntensity),
                keepPlayingEnabled = false,
            ),
            choices.sounds,
            { soundId -> applySoundSelection(soundId, 0) },
            { value -> updateAlarm { it.copy(alarmSoundIntensity = toRawValue(value)) } },
            { soundFilterId.value = it },
            state.soundEnabled,
            { updateAlarm { it.copy(soundEnabled = !it.soundEnabled) } },
            {},
        )

    /**
     * Minute and hour come straight from startTime. A change rebuilds the time with seconds at
     * zero, e.g. picking 6 and 45 stores 06:45:00.
     */
    private fun buildTimeRow(startTime: LocalTime): EditFormTimeSelect =
        EditFormTimeSelect(
            label = StringSource.fromResource(R.string.time),
            time = StringSource.formatTime(startTime),
            show = true,
            icon = null,
            minOfHour = startTime.minute,
            hourOfDay = startTime.hour,
            onChanged = { hour, minute ->
                updateAlarm { it.copy(startTime = LocalTime(hour, minute)) }
            },
        )

    /**
     * The repeat switch is on when any day is set. Turning it on sets every day; turning it off
     * clears every day.
     */
    private fun buildRepeatDaysRow(days: List<Boolean>): EditFormRepeat {
        // The switch shows as on when any entry is true, e.g. a list with only Monday set shows it
        // on.
        val switch =
            CardSwitchConfig(
                StringSource.fromResource(R.string.repeat),
                true,
                days.contains(true),
                true,
            ) { isChecked ->
                if (isChecked) {
                    // Both branches replace the whole list through updateAlarm, so single picked
                    // days are not kept across the switch. For example, a Monday-only alarm
                    // switched off and on again becomes every day.
                    updateAlarm {
                        it.copy(daysOfWeek = DaySchedule.everyDay().days)
                    }
                } else {
                    updateAlarm {
                        it.copy(daysOfWeek = DaySchedule().days)
                    }
                }
            }

        // Single-day taps arrive as a full new list, which replaces daysOfWeek as given.
        return EditFormRepeat(
            true,
            switch,
            days,
        ) { newDaysOfWeek ->
            updateAlarm { it.copy(daysOfWeek = newDaysOfWeek) }
        }
    }

    /**
     * Duration is stored as whole seconds, e.g. 30 minutes is 1800; fractions of a second are
     * dropped and the picker is capped at one hour. Tapping the row opens or closes the picker.
     */
    private fun buildSunriseSection(alarmState: InternalEditedAlarmState): EditFormDuration =
        EditFormDuration(
            title = StringSource.fromResource(R.string.sunrise_duration),
            caption = alarmState.sunriseMessage(),
            icon = null,
            durationTextBlock = DurationTextBlock(
                text = alarmState.sunriseDurationTitle(),
                editableHighlight = alarmState.isDurationBeingEdited,
            ),
            switchConfig = null,
            durationEdit = EditFormDurationLength(
                show = alarmState.isDurationBeingEdited,
                duration = alarmState.sunriseDurationSeconds.seconds,
                durationUpdate = { newDuration ->
                    updateAlarm { it.copy(sunriseDurationSeconds = newDuration.inWholeSeconds.toInt()) }
                },
                maxDuration = 1.hours,
            ),
        ) {
            // Flips the current stored value inside updateAlarm rather than the value captured
            // when the row was built, so two quick taps open and then close the picker.
            updateAlarm { it.copy(isDurationBeingEdited = !it.isDurationBeingEdited) }
        }

    /**
     * Tapping the row only queues a confirmation prompt. Deletion starts from the OK button, and
     * Cancel is given no action.
     */
    private fun createDeleteButton(alarmId: Long): EditFormActionLabel =
        EditFormActionLabel(StringSource.fromResource(R.string.delete_this_alarm)) {
            confirmationMessages.updateConfirmationMessages {
                add(
                    ConfirmationPrompt(
                        StringSource.fromResource(R.string.delete_this_alarm),
                        buttons =
                            listOf(
                                createConfirmationMessageButtonConfig(
                                    text = StringSource.fromResource(R.string.ok),
                                ) { deleteAlarm(alarmId) },
                                createConfirmationMessageButtonConfig(
                                    buttonType = ConfirmationPrompt.ButtonType.SECONDARY_DARK,
                                    text = StringSource.fromResource(R.string.cancel),
                                ),
                            ),
                    ),
                )
            }
        }

    /**
     * Used as the product name in the screen state.
     */
    private fun getProductOfficialName(): String = product.officialName

    /**
     * The lamp previews the enabled channels at their edited levels; a disabled channel plays the
     * selection's fallback content instead.
     */
    private fun previewingContent(
        editedState: InternalEditedAlarmState?,
        selection: ContentSelectionState,
    ): PreviewingContent {
        // Set only when the edited color is a custom one, supplying its white and RGB values; a
        // content color leaves both null.
        val custom = editedState?.sunriseColorSelectionInfo as? ColorSelectionInfo.Custom
        // With no edited state yet, both channels use the fallback content, brightness defaults to
        // the raw value of 0.5, and volume defaults to the raw value of 0.35.
        return PreviewingContent(
            colorContent = selection.color?.takeIf { editedState?.sunriseEnabled == true } ?: selection.fallbackColor,
            customColorWhite = custom?.white,
            customColorRGBColor = custom?.toRgbColor(),
            brightness = editedState?.sunriseIntensity ?: toRawValue(0.5f),
            soundContent = selection.sound?.takeIf { editedState?.soundEnabled == true } ?: selection.fallbackSound,
            volume = editedState?.alarmSoundIntensity ?: toRawValue(0.35f),
        )
    }

    /**
     * Ends the screen the way a finished save does.
     */
    private fun finish() {
        // Screen close follows saveState; this is used when no alarm is found at load.
        saveState.value = SaveState.Success
    }

    /**
     * Both helpers read the current value and count a missing state as off.
     */
    private fun isSunriseEnabled(): Boolean = editedAlarmState.value?.sunriseEnabled ?: false

    private fun isSoundEnabled(): Boolean = editedAlarmState.value?.soundEnabled ?: false

    /**
     * Reads the latest selection that selectedContent replays, and is true when an enabled channel
     * has loaded content. For example, sunrise off and sound on with a sound loaded gives true,
     * while both toggles off always gives false.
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
        // With sunrise off there is no ramp to cut short, so the alarm never counts as too close.
        if (!editedAlarm.sunriseEnabled) {
            return false
        }
        val now = LocalDateTime.currentDateTimeIn()
        val today = now.date
        val currentTime = now.time
        val alarmTime = editedAlarm.startTime
        // day lists start on Sunday, ISO day values on Monday
        val todayIndex = now.dayOfWeek.value % DAYS_IN_WEEK
        val tomorrowIndex = (now.dayOfWeek.value + 1) % DAYS_IN_WEEK

        // Only today and tomorrow are checked. When days are set but neither applies, the next
        // alarm is more than a day away, null is used, and the method returns false.
        val nextAlarm: LocalDateTime? =
            if (editedAlarm.daysOfWeek.none { it }) {
                // With no day set, the next date-time comes from nextDateTimeAfter on the alarm
                // time.
                alarmTime.nextDateTimeAfter()
            } else if (editedAlarm.daysOfWeek[todayIndex] && alarmTime > currentTime) {
                alarmTime.atDate(today)
            } else if (editedAlarm.daysOfWeek[tomorrowIndex]) {
                alarmTime.atDate(today.plusDays(1))
            } else {
                null
            }

        // Example: now is 06:40, the alarm is 07:00 today, and the sunrise lasts 1800 seconds. The
        // gap is 1200 seconds, which is at most 1800, so this returns true. A gap exactly equal to
        // the duration also returns true.
        return nextAlarm != null &&
            (nextAlarm.toInstant() - now.toInstant()).inWholeSeconds <= editedAlarm.sunriseDurationSeconds
    }

    /**
     * Each call launches its own coroutine, so the write lands after this method returns. The
     * mutex makes the read, update and write one step, so of two quick updates the second sees the
     * first's result.
     */
    private fun updateAlarm(update: suspend (InternalEditedAlarmState) -> InternalEditedAlarmState) {
        coroutineScope.launch {
            mutex.withLock {
                // first() on the StateFlow returns its current value. While that value is null,
                // let skips the update and null is written back, so changes made before the
                // initial load are dropped.
                savedStateHandle[STATE_KEY_CURRENT_EDITED_STATE] = editedAlarmState.first()?.let { update(it) }
            }
        }
    }

    /**
     * The retry action reruns validateThenSave, so the light-or-sound and sunrise checks run again
     * before the next attempt.
     */
    private fun showSaveError() {
        confirmationMessages.updateMessages {
            it.add(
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
                    validateThenSave()
                },
            )
        }
    }

    /**
     * Has only an OK button with no action, and the edited state stays as it is.
     */
    private fun showOverlappingStepsError() {
        confirmationMessages.updateConfirmationMessages {
            add(
                ConfirmationPrompt(
                    StringSource.fromResource(R.string.overlapping_steps_message),
                    buttons =
                        listOf(
                            createConfirmationMessageButtonConfig(text = StringSource.fromResource(R.string.ok)),
                        ),
                ),
            )
        }
    }

    /**
     * Save anyway goes to saveOrFinish, which skips both checks. Cancel leaves the None state that
     * validateThenSave set.
     */
    private fun showWontGoOffDialog() {
        confirmationMessages.updateConfirmationMessages {
            add(
                ConfirmationPrompt(
                    message = StringSource.fromResource(R.string.alarm_wont_go_off_message),
                    title = StringSource.fromResource(R.string.alarm_wont_go_off_title),
                    buttons =
                        listOf(
                            createConfirmationMessageButtonConfig(
                                text = StringSource.fromResource(R.string.save_anyway),
                            ) { saveOrFinish() },
                            createConfirmationMessageButtonConfig(
                                buttonType = ConfirmationPrompt.ButtonType.SECONDARY_DARK,
                                text = StringSource.fromResource(R.string.cancel),
                            ),
                        ),
                ),
            )
        }
    }

    /**
     * Shown when no enabled channel has content, with a single OK button that has no action.
     */
    private fun showLightOrSoundRequiredDialog() {
        confirmationMessages.updateConfirmationMessages {
            add(
                ConfirmationPrompt(
                    message = StringSource.fromResource(R.string.light_or_sound_required),
                    title = StringSource.fromResource(R.string.oops),
                    buttons =
                        listOf(
                            createConfirmationMessageButtonConfig(text = StringSource.fromResource(R.string.ok)),
                        ),
                ),
            )
        }
    }

    /**
     * Runs in its own coroutine, and its outcome is reported only through saveState and the
     * messages.
     */
    private fun saveAlarmChanges() {
        coroutineScope.launch {
            saveState.value = SaveState.Saving
            runCatching {
                AppLogger.log { "Saving alarm" }
                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                val initialAlarm =
                    requireNotNull(getEditSunriseAlarm.getAlarm(alarmId)) {
                        "Initial alarm should never be null at the point we are trying to save alarm changes."
                    }
                val updatedRoutine =
                    requireNotNull(editedAlarmState.value?.toDomain(initialAlarm, fetchSuperContent)) {
                        "Can't save if the current edited alarm is null."
                    }
                // A null alarmId logs as CREATE with no changed-field list. Otherwise it logs as
                // EDIT with the fields that differ between the stored and updated alarm.
                val logType =
                    if (alarmId == null) {
                        EditMode.CREATE
                    } else {
                        EditMode.EDIT
                    }
                // The save is logged before the write, so a failed write still has a log entry.
                logRoutineSaved.saveRoutineLog(
                    product,
                    initialAlarm,
                    macAddress,
                    logType,
                    if (alarmId != null) initialAlarm.changedAlarmFields(updatedRoutine) else null,
                    editPhaseType,
                )
                // Any exception from the fetch, the require checks, logging or this call lands in
                // onFailure below. rethrowCancellation keeps a cancelled scope from being reported
                // as a failed save.
                val updateResult = createOrReplaceObvaLor.createOrReplace(updatedRoutine, true)
                AppLogger.log { "Save alarm result: $updateResult" }
                when (updateResult) {
                    UpdateResult.SUCCESS -> {
                        saveState.value = SaveState.Success
                    }
                    // Overlapping steps get their own prompt with only OK, while the other listed
                    // failures show a message whose action retries the save.
                    UpdateResult.OVERLAPPING_STEPS -> {
                        saveState.value = SaveState.None
                        showOverlappingStepsError()
                    }
                    UpdateResult.UNKNOWN_ERROR,
                    UpdateResult.TIMEOUT,
                    UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
                    UpdateResult.MINIMUM_ENABLED_LIMIT,
                    UpdateResult.MAX_STEPS_ENABLED,
                    UpdateResult.REQUIRES_STOPPING,
                    -> {
                        saveState.value = SaveState.None
                        showSaveError()
                    }
                    else -> {}
                }
            }.rethrowCancellation()
                .fold(
                    onSuccess = { AppLogger.log { "Saved alarm" } },
                    onFailure = { error ->
                        AppLogger.logError(error, true) { "Save alarm failed" }
                        saveState.value = SaveState.None
                        showSaveError()
                    },
                )
        }
    }

    /**
     * An alarm with a null alarmId is always saved, even when nothing changed. An existing one
     * skips the write when the edited state equals, by ==, the state captured at load.
     */
    private fun saveOrFinish() {
        if (initialAlarmState.value == editedAlarmState.value && alarmId != null) {
            // If the alarm editedAlarmState has not changed, we can just end the save flow as
            // there is no more work to do.
            saveState.value = SaveState.Success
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
            // Saving is set first, while the checks below suspend, and each failing check sets
            // None before its dialog is shown.
            saveState.value = SaveState.Saving
            when {
                // A missing light and sound is checked before the sunrise warning, and the when
                // picks only one branch, so one tap shows at most one of the two dialogs.
                !hasLightOrSoundSelected() -> {
                    saveState.value = SaveState.None
                    showLightOrSoundRequiredDialog()
                }
                // A null edit state makes this false, so the flow goes on to saveOrFinish.
                editedAlarmState.value?.let { isWithinSunriseDuration(it) } == true -> {
                    saveState.value = SaveState.None
                    showWontGoOffDialog()
                }
                else -> {
                    saveOrFinish()
                }
            }
        }

    companion object {
        /**
         * Key shared by getStateFlow, the initial load and updateAlarm. Renaming it makes any edit
         * state saved under the old name invisible.
         */
        private const val STATE_KEY_CURRENT_EDITED_STATE = "currentEditedState"

        /**
         * Modulus that maps ISO day values onto the Sunday-first day list.
         */
        private const val DAYS_IN_WEEK = 7
    }
}
