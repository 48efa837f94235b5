/*
 * Drives the edit form for a single alarm routine: it loads the alarm, keeps the user's edits,
 * builds the form, and saves or deletes the alarm. The current edits live in the SavedStateHandle
 * under one key and come back as editedAlarmState. Every change goes through updateAlarm, which
 * writes a new copy under the key, so the form components, the carousels and the preview all
 * follow that single state. Saving is validateThenSave, then onSaveRequested, then
 * saveAlarmChanges; deleting is a confirmation prompt, then deleteAlarm. Each step reports
 * progress through savingStatus and messaging, which the base class provides.
 */
package com.lornerel.rest.feature.edit.support

import alarmcontent.SunriseContent
import alarmcontent.toSunriseContent
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import logging.AppLogger
import buttons.ButtonConfig
import buttons.OutlinedButtonConfig
import co.vallenor.compose.util.clearable.ClearableMessage
import co.vallenor.compose.util.clearable.SimpleClearableMessage
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.Alarm
import co.vallenor.rest.domain.model.data.diff
import app.content.usecase.FetchSuperContent
import co.vallenor.rest.usecase.content.GetEditSunriseAlarm
import co.vallenor.rest.usecase.device.CueSetupState
import co.vallenor.rest.usecase.logging.LogRoutineDeleted
import co.vallenor.rest.usecase.logging.LogRoutineSaved
import co.vallenor.rest.usecase.logging.LogSeeMore
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.logging.RoutineAction
import co.vallenor.rest.usecase.logging.RoutineType
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.DeleteObvaLorUseCase
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.util.extensions.rethrowIfCancelled
import co.vallenor.util.kotlin.nextDateTime
import co.vallenor.util.kotlin.now
import co.vallenor.util.kotlin.plusDays
import co.vallenor.util.kotlin.plusDuration
import co.vallenor.util.kotlin.toDeviceInstant
import com.lornerel.rest.base.extensions.savedStateFlow
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.cloud9.button.Cloud9OutlinedButtonOptions
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.prompt.TimePickerPrompt
import com.lornerel.rest.feature.edit.ActionConfig
import com.lornerel.rest.feature.edit.EditNavigationEvent
import com.lornerel.rest.feature.edit.EditViewState
import com.lornerel.rest.feature.edit.SavingStatus
import com.lornerel.rest.feature.edit.components.model.ContentCarouselItem
import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.edit.configs.RoutineField
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import com.lornerel.rest.feature.edit.support.componentSupport.ContentSelectionSupport
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.FilterConfig
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.SoundColorCarouselSupport
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.buildCardFlow
import com.lornerel.rest.feature.edit.usecase.GetEditAlarmContentChoices
import com.lornerel.rest.feature.preview.PhonePreviewStateSupport
import com.lornerel.rest.feature.preview.PreviewStateSupport
import commonresources.R as CommonR
import events.ConsumableEvent
import formatting.formatTime
import formcomponents.ActionRow
import formcomponents.ComponentGroup
import formcomponents.ComponentList
import formcomponents.DaysSelector
import formcomponents.DurationSlider
import app.editform.EditFormItem
import formcomponents.HeaderComponent
import formcomponents.SunriseCard
import formcomponents.TextFieldComponent
import java.time.DayOfWeek
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.atDate
import resources.R
import theme.DangerColor
import theme.SurfaceColor
import theme.SurfaceVariantColor
import toggles.ToggleState
import units.toFraction

/**
 * macAddress is only passed to the save log, and alarmId decides whether a save counts as a create
 * (null) or an edit, and whether the delete section appears. The product, editPhaseType, preview
 * supports, scope and logSeeMore are handed to EditFormStateSupport with the form type fixed to
 * ALARM.
 */
internal class EditAlarmSupport(
    product: HBProduct,
    editPhaseType: EditPhaseType,
    private val macAddress: String,
    private val alarmId: Long?,
    private val getEditSunriseAlarm: GetEditSunriseAlarm,
    private val fetchSuperContent: FetchSuperContent,
    private val logRoutineSaved: LogRoutineSaved,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val savedStateHandle: SavedStateHandle,
    previewStateSupport: PreviewStateSupport,
    phonePreviewStateSupport: PhonePreviewStateSupport,
    private val coroutineScope: CoroutineScope,
    private val getEditAlarmContentChoices: GetEditAlarmContentChoices,
    private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
    private val logRoutineDeleted: LogRoutineDeleted,
    logSeeMore: LogSeeMore,
    editableParams: EditableParams,
) : EditFormStateSupport(
    logSeeMore = logSeeMore,
    product = product,
    editPhaseType = editPhaseType,
    editFormType = EditFormType.ALARM,
    previewStateSupport = previewStateSupport,
    phonePreviewStateSupport = phonePreviewStateSupport,
    coroutineScope = coroutineScope,
) {

    /**
     * This is the product name shown as the loading text in buildAlarmState.
     */
    private val productOfficialName: String
        get() = product.officialName

    /**
     * Indicates the currently edited state of the alarm. Null represents the case that we haven't loaded the initial alarm
     * from the repo yet.
     */
    private val editedAlarmState: StateFlow<InternalEditedAlarmState?> =
        savedStateHandle.savedStateFlow<InternalEditedAlarmState?>(CURRENT_EDITED_STATE_HANDLE_KEY)
            .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * This gets the selected sound and color ids from the edited state; a null state gives null
     * ids. Its contentSelectionState is used only by previewingContent.
     */
    private val contentSelection = ContentSelectionSupport(
        editedAlarmState = editedAlarmState,
        coroutineScope = coroutineScope,
        fetchSuperContent = fetchSuperContent,
        selectedSoundId = { state -> state?.soundId },
        selectedColorId = { state -> state?.lightInfo?.colorId },
    )

    /**
     * This sends the device preview an Alarm cue built from the current edits and the resolved
     * sound and color. While the state is still null, both light and sound count as disabled.
     */
    override val previewingContent: Flow<CueSetupState> = combine(
        editedAlarmState,
        contentSelection.contentSelectionState
    ) { alarmState, selection ->
        CueSetupState.Alarm(
            lightEnabled = alarmState?.lightEnabled ?: false,
            soundEnabled = alarmState?.soundEnabled ?: false,
            selectedColor = selection.selectedColor,
            soundContent = selection.selectedSound,
        )
    }

    /**
     * This is null unless editableParams is EditableParams.Routine. Otherwise it holds the field
     * values that initialAlarm puts over the loaded alarm.
     */
    private val preDeterminedFields =
        (editableParams as? EditableParams.Routine)?.preDeterminedFields

    /**
     * This runs once, when the eager stateIn starts it, and stays null until the repository call
     * returns. Its value is the alarm exactly as loaded, without predetermined fields, and
     * onSaveRequested compares against that value.
     */
    private val initialAlarm: StateFlow<InternalEditedAlarmState?> = suspend {
        val alarm = getEditSunriseAlarm.getAlarm(alarmId)
        val initialState = alarm?.toInternalEditedAlarmState()
        // A predetermined color content id wins over a predetermined custom RGB color. If neither
        // is set, predeterminedLight is null and the loaded light info is kept.
        val colorContent = preDeterminedFields?.get(RoutineField.SelectedColorContent::class)
        val predeterminedLight = if (colorContent != null) {
            ColorSelectionInfo.Content(colorContent.id)
        } else {
            preDeterminedFields?.get(RoutineField.SelectedCustomColor::class)?.let {
                ColorSelectionInfo.Custom(it.rgbColor)
            }
        }
        // Predetermined fields are only applied when no edited state was restored yet.
        if (savedStateHandle.get<InternalEditedAlarmState>(CURRENT_EDITED_STATE_HANDLE_KEY) == null && alarm != null) {
            // Each predetermined field replaces only its own value and falls back to the loaded
            // one. Brightness and volume go through toFraction before they are stored. Any
            // predetermined light turns lightEnabled on. For example, an alarm loaded with its
            // light off, plus a predetermined custom color, is stored with lightEnabled true and
            // Custom(rgb). Because the edits then differ from initialAlarm, a save goes ahead even
            // if the user changes nothing.
            savedStateHandle[CURRENT_EDITED_STATE_HANDLE_KEY] = initialState?.copy(
                soundId = preDeterminedFields?.get(RoutineField.SelectedSound::class)?.id ?: initialState.soundId,
                lightEnabled = initialState.lightEnabled || predeterminedLight != null,
                lightInfo = predeterminedLight ?: initialState.lightInfo,
                startTime = preDeterminedFields?.get(RoutineField.RoutineStartTime::class)?.localTime
                    ?: initialState.startTime,
                daysOfWeek = preDeterminedFields?.get(RoutineField.Repeat::class)?.daysOfWeek
                    ?: initialState.daysOfWeek,
                brightness = preDeterminedFields?.get(RoutineField.SelectedBrightness::class)
                    ?.let { it.brightness.toFraction() } ?: initialState.brightness,
                volume = preDeterminedFields?.get(RoutineField.SelectedVolume::class)
                    ?.let { it.volume.toFraction() } ?: initialState.volume,
            )
        }
        // A missing alarm closes the screen. In that case nothing is written to the saved state,
        // so editFormComponents never emits.
        if (alarm == null) {
            closeScreen()
        }
        initialState
    }.asFlow().stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * This supplies the sound and color carousels. The selected sound and light info come from the
     * edited state. Its prompts go to messaging, and alwaysEnabled is a constant false flow.
     */
    private val soundAndColorCarouselSupport = SoundColorCarouselSupport(
        coroutineScope = coroutineScope,
        filterConfig = FilterConfig.None,
        alwaysEnabled = { flowOf(false) },
        showCarouselFooter = true,
        contentChoices = { getEditAlarmContentChoices.invoke() },
        selectedSoundId = { editedAlarmState.map { it?.soundId } },
        selectedColorInfo = { editedAlarmState.map { it?.lightInfo } },
        fetchSuperContent = fetchSuperContent,
        showCarouselPrompt = { show, prompt -> messaging.setPromptVisible(show, prompt) },
        selectedColor = getDefaultColorFilter(),
    )

    /**
     * This is the sound card. Its selected flag follows soundEnabled. Picking any carousel state
     * other than None turns sound on, picking None turns it off, and choosing a sound goes through
     * onSoundChanged.
     */
    private val soundGroup = buildCardFlow(
        iconColor = SurfaceColor,
        iconBackgroundColor = SurfaceVariantColor,
        items = {
            soundAndColorCarouselSupport.getSoundCarousel(
                shape = ContentCarouselItem.CarouselItem.Shape.Rectangle,
                onSelected = { onSoundChanged(it) },
            )
        },
        selectedItemsFlow = { editedAlarmState.filterNotNull().map { it.soundEnabled } },
        onItemSelected = {
            updateAlarm { copy(soundEnabled = it != CarouselState.None) }
        },
    )

    /**
     * This is the light card, built like the sound card. Choosing a color stores its
     * ColorSelectionInfo directly, and the None state sets lightEnabled to false.
     */
    private val lightGroup = buildCardFlow(
        iconColor = SurfaceColor,
        iconBackgroundColor = SurfaceVariantColor,
        items = {
            soundAndColorCarouselSupport.getColorCarousel(
                onSelected = {
                    updateAlarm { copy(lightInfo = it) }
                },
            )
        },
        selectedItemsFlow = { editedAlarmState.filterNotNull().map { it.lightEnabled } },
        onItemSelected = {
            updateAlarm { copy(lightEnabled = it != CarouselState.None) }
        },
    )

    /**
     * combine emits only after all four sources have a value, and filterNotNull holds it back
     * until the edited state is loaded or restored. shareIn with replay 1 keeps the latest list
     * for viewState collectors that subscribe later.
     */
    private val editFormComponents = combine(
        editedAlarmState.filterNotNull(),
        soundGroup,
        lightGroup,
        soundAndColorCarouselSupport.getColorContent()
    ) { currentState, soundComponent, lightComponent, selectedColor ->
        buildFormComponents(currentState, soundComponent, lightComponent, selectedColor)
    }.shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * This joins the base form state (navigation, saving status, messages, prompts) with the built
     * components. The save button goes to validateThenSave.
     */
    override val viewState: Flow<EditViewState> = combine(
        previewingFlow,
        editFormComponents
    ) { formState, editFormComponents ->
        buildAlarmState(
            navigationEvent = formState.navigationEvent,
            components = editFormComponents,
            savingStatus = formState.savingStatus,
            clearableMessages = formState.clearableMessages,
            confirmationMessages = formState.confirmationMessages,
            appBarTitle = editPhaseType.appBarTitle,
            productName = productOfficialName,
            onSaveClick = { validateThenSave() },
        )
    }

    /**
     * stepIndex is ignored here; the chosen id becomes the alarm's only sound.
     */
    override fun onSoundChanged(
        soundId: ContentId,
        stepIndex: Int,
    ) {
        updateAlarm {
            copy(soundId = soundId)
        }
    }

    /**
     * stepIndex is ignored here. Any custom color is replaced by a content selection with this id.
     */
    override fun onColorChanged(
        colorId: ContentId,
        stepIndex: Int,
    ) {
        updateAlarm {
            copy(lightInfo = ColorSelectionInfo.Content(colorId))
        }
    }

    /**
     * Saving an existing alarm with no edits skips the save and only sets the status to
     * Error(null). A new alarm (null alarmId) is always saved.
     */
    private fun onSaveRequested() {
        if (initialAlarm.value == editedAlarmState.value && alarmId != null) {
            savingStatus.value = SavingStatus.Error(null)
        } else {
            saveAlarmChanges()
        }
    }

    /**
     * The alarm is re-fetched here instead of reading initialAlarm.value, so the base for the new
     * alarm and the logged diff is the repository's current copy. A null fetch or a null build
     * throws inside runCatching and ends in the onFailure branch.
     */
    private fun saveAlarmChanges() {
        coroutineScope.launch {
            savingStatus.value = SavingStatus.Saving
            runCatching {
                AppLogger.debug { "saveAlarmChanges" }
                // For a new alarm, getAlarm is still called with a null alarmId. A null result
                // fails the save.
                val initialAlarm = requireNotNull(getEditSunriseAlarm.getAlarm(alarmId)) {
                    "Initial alarm should never be null at the point we are trying to save alarm changes."
                }
                // buildNewDomainAlarmOrNull turns the edits into a domain alarm, using
                // fetchSuperContent, with the loaded alarm as its base.
                val editedAlarm = requireNotNull(
                    editedAlarmState.value?.buildNewDomainAlarmOrNull(initialAlarm, fetchSuperContent)
                ) { "Can't save if the current edited alarm is null." }
                val routineAction = if (alarmId == null) RoutineAction.CREATE else RoutineAction.EDIT
                // The save is logged before it is sent. The change set is filled only for an edit;
                // a create logs null changes.
                logRoutineSaved.log(
                    product = product,
                    oldRoutine = initialAlarm,
                    macAddress = macAddress,
                    routineAction = routineAction,
                    changes = if (alarmId == null) null else initialAlarm.diff(editedAlarm),
                    phaseType = editPhaseType,
                )
                // saveChangesImmediately is true, and the RoutineResult it returns picks the
                // outcome below.
                val routineResult = createOrReplaceObvaLor.saveRoutine(
                    newRoutine = editedAlarm,
                    saveChangesImmediately = true,
                )
                AppLogger.debug { "saveAlarmChanges result: $routineResult" }
                // If the call returns without throwing, the onSuccess debug log runs whatever this
                // result is, because failures are reported here and not by throwing.
                when (routineResult) {
                    is RoutineResult.Succeeded -> {
                        savingStatus.value = SavingStatus.Error(null)
                    }

                    // InProgress sets the status to Loading and shows the discard-changes prompt
                    // instead of the error message.
                    RoutineResult.InProgress -> {
                        savingStatus.value = SavingStatus.Loading
                        showDiscardPrompt()
                    }

                    // Every server, network, device and timeout result is handled the same way as
                    // a thrown exception: status Loading plus the alarm name error message.
                    RoutineResult.ServerError,
                    RoutineResult.NetworkError,
                    RoutineResult.UnknownError,
                    RoutineResult.DeviceNotFound,
                    RoutineResult.DeviceOffline,
                    RoutineResult.Timeout -> {
                        savingStatus.value = SavingStatus.Loading
                        showNameErrorMessage()
                    }
                }
            }.rethrowIfCancelled().fold(
                onSuccess = {
                    AppLogger.debug { "Saved alarm changes!" }
                },
                onFailure = { error ->
                    AppLogger.error(error, true) { "Unable to save alarm changes!" }
                    savingStatus.value = SavingStatus.Loading
                    showNameErrorMessage()
                },
            )
        }
    }

    /**
     * The deletion is logged before the delete call, so it is logged even when the delete then
     * fails.
     */
    private fun deleteAlarm(alarmId: Long) {
        coroutineScope.launch {
            logRoutineDeleted.log(
                product = product,
                routineType = RoutineType.ALARM,
                phaseType = editPhaseType,
                pageViewSource = PageViewSource.EditRoutine,
            )
            savingStatus.value = SavingStatus.Saving
            val result = deleteObvaLorUseCase.deleteRoutine(
                alarmId = alarmId, showRoutineDeleteNotice = true,
            )
            // Unlike saving, InProgress is counted as a failure here and shows the delete error
            // message.
            when (result) {
                is RoutineResult.Succeeded -> {
                    savingStatus.value = SavingStatus.Error(null)
                }

                RoutineResult.NetworkError,
                RoutineResult.UnknownError,
                RoutineResult.ServerError,
                RoutineResult.Timeout,
                RoutineResult.DeviceNotFound,
                RoutineResult.DeviceOffline,
                RoutineResult.InProgress -> {
                    savingStatus.value = SavingStatus.Loading
                    messaging.showMessages { messages ->
                        messages.add(
                            SimpleClearableMessage(
                                StringSource.resource(R.string.error_delete_alarm),
                                ClearableMessage.MessageType.Error,
                            ) { dismissMessage(this) }
                        )
                    }
                }
            }
        }
    }

    /**
     * This returns true only when the light is enabled and the alarm's next start is no more than
     * sunriseDurationSeconds away. It uses only today and tomorrow, or startTime.nextDateTime()
     * when no day repeats.
     */
    private fun isSunriseDue(editedAlarm: InternalEditedAlarmState): Boolean {
        val lightEnabled = editedAlarm.lightEnabled
        // Check if sunrise is on the schedule for today or tomorrow.
        if (!lightEnabled) return false
        val now = LocalDateTime.now()
        val today = now.date
        val currentTime = now.time
        val startTime = editedAlarm.startTime
        // The list is indexed from Sunday. dayOfWeek.value runs from 1 (Monday) to 7 (Sunday), and
        // modulo 7 turns Sunday into 0.
        val todayIndex = now.dayOfWeek.value % DayOfWeek.entries.size
        // For example, on Saturday the value is 6, so todayIndex is 6 and tomorrowIndex is 7 % 7 =
        // 0, which is Sunday.
        val tomorrowIndex = (now.dayOfWeek.value + 1) % DayOfWeek.entries.size
        // Today counts only if its start time is still ahead. If today's time has passed and
        // tomorrow is not selected, the result is null and the check returns false.
        val nextOccurrence = if (editedAlarm.daysOfWeek.none { it }) {
            editedAlarm.startTime.nextDateTime()
        } else if (editedAlarm.daysOfWeek[todayIndex] && startTime > currentTime) {
            startTime.atDate(today)
        } else if (editedAlarm.daysOfWeek[tomorrowIndex]) {
            startTime.atDate(today.plusDays(1))
        } else null
        // For example, with a start of 07:00, a current time of 06:45 and a duration of 1800 s,
        // the gap is 900 s. Since 900 ≤ 1800, the sunrise counts as due.
        return nextOccurrence != null &&
            (nextOccurrence.toDeviceInstant() - now.toDeviceInstant()).inWholeSeconds <= editedAlarm.sunriseDurationSeconds
    }

    /**
     * This makes seven entries, all off, in the same Sunday-first order.
     */
    private fun allDaysOff(): List<Boolean> = List(7) { false }

    /**
     * Indices 0 and 6 are Sunday and Saturday, so this turns on Monday to Friday.
     */
    private fun weekdays(): List<Boolean> = List(7) { it != 0 && it != 6 }

    /**
     * This is shown when the sunrise is already due. The confirm button goes on to
     * onSaveRequested, and cancel only closes the prompt.
     */
    private fun showSavePrompt() {
        messaging.showPrompts { buildList ->
            buildList.add(
                PromptConfig(
                    title = StringSource.resource(R.string.title_save_changes),
                    message = StringSource.resource(R.string.message_save_changes),
                    buttons = listOf(
                        createConfirmationMessageButtonConfig(
                            textSource = StringSource.resource(R.string.send),
                            onButtonClick = {
                                onSaveRequested()
                            }),
                        createConfirmationMessageButtonConfig(
                            textSource = StringSource.resource(R.string.cancel)
                        ),
                    ),
                )
            )
        }
    }

    /**
     * This is shown when neither sound nor light is enabled, and it stops the save.
     */
    private fun showNothingEnabledNotice() {
        messaging.showPrompts { buildList ->
            buildList.add(
                PromptConfig(
                    title = StringSource.resource(R.string.title_delete_notice_modal),
                    message = StringSource.resource(R.string.message_delete_notice_modal),
                    buttons = listOf(
                        createConfirmationMessageButtonConfig(
                            textSource = StringSource.resource(R.string.got_it)
                        )
                    ),
                )
            )
        }
    }

    /**
     * This is shown when the save result is InProgress.
     */
    private fun showDiscardPrompt() {
        messaging.showPrompts { buildList ->
            buildList.add(
                PromptConfig(
                    message = StringSource.resource(R.string.description_discard_routine_changes_confirmation_message),
                    buttons = listOf(
                        createConfirmationMessageButtonConfig(
                            textSource = StringSource.resource(R.string.got_it)
                        )
                    ),
                )
            )
        }
    }

    /**
     * This is the error shown for every failed save. The text depends on whether the alarm is new
     * (null alarmId). Dismissing it removes it through dismissMessage.
     */
    private fun showNameErrorMessage() {
        messaging.showMessages { buildList ->
            buildList.add(
                element = SimpleClearableMessage(
                    StringSource.resource(
                        if (alarmId == null) R.string.error_must_include_name_add_alarm
                        else R.string.error_must_include_name_alarm
                    ),
                    ClearableMessage.MessageType.Error,
                ) { dismissMessage(this) }
            )
        }
    }

    /**
     * This sets the form order: name, sunrise section, repeat selector, sound card, light card,
     * and the delete section last.
     */
    private fun buildFormComponents(
        currentEditedAlarm: InternalEditedAlarmState,
        currentSoundData: ComponentGroup,
        currentLightData: ComponentGroup,
        selectedColorData: ColorItem,
    ): List<EditFormItem> {
        val subtitleText = StringSource.resource(R.string.routine_name_subtitle)

        return buildList {
            add(
                ComponentGroup(
                    components = listOf(
                        getNameFieldState(currentEditedAlarm)
                    ),
                    gap = 16.dp,
                )
            )
            // The sunrise artwork comes from the selected color only while the light is enabled;
            // otherwise the section shows plain rows.
            add(
                buildSunriseSection(
                    currentEditedAlarm,
                    selectedSunrise = if (currentEditedAlarm.lightEnabled) selectedColorData.toSunriseContent() else null
                )
            )
            add(
                createRepeatSelector(
                    currentDays = currentEditedAlarm.daysOfWeek,
                    subtitle = subtitleText
                )
            )
            add(currentSoundData)
            add(currentLightData)

            // A null or non-positive id means the alarm is not stored yet, so no delete button is
            // shown.
            if (alarmId != null && alarmId > 0) {
                add(buildDeleteSection(alarmId))
            }
        }
    }

    /**
     * This is the name field. Its value is trimmed, and a default alarm name shows as an empty
     * field.
     */
    private fun getNameFieldState(
        alarmState: InternalEditedAlarmState,
    ): TextFieldComponent {
        val nameHasTextBesidesSpace = alarmState.name.trim()
        // A trimmed name found in Alarm.defaultNames becomes an empty string, so the field shows
        // empty instead of the default.
        val nameIsNotEmpty = nameHasTextBesidesSpace.takeUnless {
            Alarm.defaultNames.contains(nameHasTextBesidesSpace)
        }.orEmpty()
        return TextFieldComponent(
            labelText = StringSource.literal("Alarm name"),
            inputValue = nameIsNotEmpty,
            buttonText = StringSource.literal("Add"),
            leadingIcon = IconResource.resource(R.drawable.alarm_name_field_hint),
            trailingIcon = IconResource.resource(R.drawable.field_name),
            onTextChanged = { newString ->
                updateAlarm {
                    // The raw input is stored without trimming; trimming applies only to what the
                    // field shows.
                    copy(name = newString)
                }
            },
        )
    }

    /**
     * The header toggle is on whenever any day is selected. Turning it on fills in Monday to
     * Friday, and turning it off clears every day.
     */
    private fun createRepeatSelector(
        currentDays: List<Boolean>,
        subtitle: StringSource,
    ): ComponentGroup {
        return ComponentGroup(
            components = buildList {
                add(
                    HeaderComponent(
                        title = subtitle,
                        mainAction = HeaderComponent.Action.Toggle(
                            ToggleState(
                                checked = currentDays.contains(true),
                                onCheckedChange = { active ->
                                    if (active) {
                                        updateAlarm {
                                            copy(daysOfWeek = weekdays())
                                        }
                                    } else {
                                        updateAlarm {
                                            copy(daysOfWeek = allDaysOff())
                                        }
                                    }
                                },
                            )
                        )
                    )
                )
                // The day picker appears only while at least one day is selected. Clearing the
                // last day there also hides it and turns the toggle off.
                if (currentDays.contains(true)) {
                    add(
                        DaysSelector(
                            daysOfWeek = currentDays,
                            onDaysChanged = { newDaysOfWeek ->
                                updateAlarm {
                                    copy(daysOfWeek = newDaysOfWeek)
                                }
                            },
                        )
                    )
                }
            },
            gap = 16.dp
        )
    }

    /**
     * The delete button first asks for confirmation. Only the confirm button calls deleteAlarm
     * with this id, and cancel just closes the prompt.
     */
    private fun buildDeleteSection(
        alarmId: Long,
    ): ComponentList {
        return ComponentList(
            listOf(
                ComponentList.Item.Button(
                    ButtonConfig(
                        actionText = StringSource.resource(R.string.delete_alarm),
                        buttonColor = DangerColor,
                        buttonSize = Cloud9ButtonOptions.Size.Regular,
                        onClick = {
                            messaging.showPrompts { buildList ->
                                buildList.add(
                                    PromptConfig(
                                        title = StringSource.resource(R.string.delete_alarm),
                                        message = StringSource.resource(R.string.confirm_delete_routines_message),
                                        buttons = listOf(
                                            createConfirmationMessageButtonConfig(
                                                textSource = StringSource.resource(R.string.message_yes_delete),
                                                onButtonClick = { deleteAlarm(alarmId) }
                                            ),
                                            createConfirmationMessageButtonConfig(
                                                buttonType = Prompt.ButtonType.SECONDARY_DARK,
                                                textSource = StringSource.resource(R.string.cancel),
                                            ),
                                        ),
                                    )
                                )
                            }
                        }
                    )
                )
            )
        )
    }

    /**
     * This is the sunrise header followed by the time rows. The rows sit inside a SunriseCard only
     * when the selected sunrise has an image URL.
     */
    private fun buildSunriseSection(
        alarmState: InternalEditedAlarmState,
        selectedSunrise: SunriseContent?,
    ): ComponentGroup {
        return ComponentGroup(
            components = buildList {
                add(
                    HeaderComponent(
                        title = StringSource.resource(R.string.title_sun),
                        mainAction = HeaderComponent.Action.None,
                    )
                )
                // This is null when the light is off, when no sunrise content exists, or when it
                // has no image URL. In each of those cases the rows are added directly.
                val sunriseColorUrl = selectedSunrise?.imageUrl?.toSourceUrl()
                if (sunriseColorUrl != null) {
                    add(
                        SunriseCard(
                            content = ImageSource.url(sunriseColorUrl),
                            subComponents = buildTimeAndDurationComponents(alarmState),
                            cardBackgroundColor = SurfaceColor,
                        )
                    )
                } else {
                    addAll(buildTimeAndDurationComponents(alarmState))
                }
            },
            gap = 16.dp
        )
    }

    /**
     * This builds the sunrise length row, the optional duration slider and the start time row, in
     * that order.
     */
    private fun buildTimeAndDurationComponents(alarmState: InternalEditedAlarmState): List<EditFormItem> =
        buildList {
            // The subtitle shows when the sunrise ends, not how long it lasts. For example, a
            // 07:00 start with 1800 s shows 07:30.
            if (alarmState.lightEnabled) {
                add(
                    ActionRow(
                        title = StringSource.resource(R.string.sunrise_length),
                        subtitle = StringSource.formatTime(
                            alarmState.startTime.plusDuration(alarmState.sunriseDurationSeconds.seconds)
                        ),
                        expanded = alarmState.isDurationBeingEdited,
                        onClick = {
                            updateAlarm {
                                copy(isDurationBeingEdited = !isDurationBeingEdited)
                            }
                        },
                    )
                )
            }
            // The slider follows isDurationBeingEdited, not lightEnabled, so it stays visible if
            // the light is turned off while it is expanded.
            if (alarmState.isDurationBeingEdited) {
                add(
                    DurationSlider(
                        selectedDuration = alarmState.sunriseDurationSeconds.seconds,
                        onDurationChanged = {
                            updateAlarm {
                                // The slider's limit is 1 hour, so the stored value stays within
                                // 3600 whole seconds and fits in an Int.
                                copy(sunriseDurationSeconds = it.inWholeSeconds.toInt())
                            }
                        },
                        maxDuration = 1.hours
                    )
                )
            }
            // The label reads as the alarm time when sound is enabled and as the wake time
            // otherwise. The picker opens at the current start time.
            add(
                ActionRow(
                    title = if (alarmState.soundEnabled) StringSource.resource(R.string.alarm_time)
                    else StringSource.resource(R.string.wake_time),
                    subtitle = StringSource.formatTime(alarmState.startTime),
                    expanded = false,
                    onClick = {
                        messaging.setPromptVisible(
                            true,
                            TimePickerPrompt(
                                initialHour = alarmState.startTime.hour,
                                initialMinute = alarmState.startTime.minute,
                                onTimePicked = { hour, minute ->
                                    updateAlarm {
                                        // A picked time has zero seconds.
                                        copy(startTime = LocalTime(hour, minute))
                                    }
                                },
                            )
                        )
                    }
                )
            )
        }

    /**
     * This is the only write path for the edited state. It runs asynchronously, so a change shows
     * up only after the saved-state flow emits the value written here.
     */
    private fun updateAlarm(
        block: suspend InternalEditedAlarmState.() -> InternalEditedAlarmState,
    ) {
        coroutineScope.launch {
            // editedStateMutex serialises the read, block, write steps that are launched here.
            editedStateMutex.withLock {
                // If the state is still null, the block is skipped and null is written back, so
                // edits made before loading are dropped.
                savedStateHandle[CURRENT_EDITED_STATE_HANDLE_KEY] = editedAlarmState.first()?.block()
            }
        }
    }

    /**
     * This builds the view state. isLoading is always false here, and the save button shows its
     * spinner only while the status is Saving.
     */
    private fun buildAlarmState(
        navigationEvent: ConsumableEvent<EditNavigationEvent>,
        components: List<EditFormItem>,
        savingStatus: SavingStatus,
        clearableMessages: List<ClearableMessage>,
        confirmationMessages: List<Prompt>,
        appBarTitle: StringSource,
        productName: String,
        onSaveClick: () -> Unit,
    ): EditViewState {
        val loadingText = StringSource.literal(productName)

        // Saving and Loading are separate states. Only Saving shows the spinner, and every early
        // return in the save flow switches to Loading before it shows its prompt or message.
        val actionConfig = ActionConfig(
            showLoading = savingStatus == SavingStatus.Saving,
            saveButtonText = StringSource.resource(CommonR.string.save),
            onButtonClick = onSaveClick,
        )

        // This action row button calls the base class's onDeleteClicked. It is separate from the
        // delete section built in buildFormComponents.
        val actionsDeleteConfig = ComponentList.Item.OutlinedButton(
            OutlinedButtonConfig(
                text = StringSource.resource(R.string.delete_routine),
                type = Cloud9OutlinedButtonOptions.Type.Primary,
                onClick = this::onDeleteClicked
            )
        )

        return EditViewState(
            isLoading = false,
            loadingText = loadingText,
            actions = ComponentList(listOf(actionsDeleteConfig)),
            actionConfig = actionConfig,
            editEvent = navigationEvent,
            savingStatus = savingStatus,
            components = components,
            clearableMessages = clearableMessages,
            confirmationMessages = confirmationMessages,
            appBarTitle = appBarTitle,
        )
    }

    /**
     * This checks whether sound or light is enabled, then whether the sunrise is already due, and
     * only then asks to save. It reads the current edits once per check.
     */
    private fun validateThenSave(): Job = coroutineScope.launch {
        savingStatus.value = SavingStatus.Saving
        // An alarm with neither sound nor light enabled is never saved; the user gets a notice
        // instead.
        if (editedAlarmState.value?.soundEnabled == true || editedAlarmState.value?.lightEnabled == true) {
            val sunriseIsDue = editedAlarmState.value?.let { isSunriseDue(it) } ?: false
            // If the sunrise is already due, the user must confirm in the save prompt before
            // onSaveRequested runs.
            if (sunriseIsDue) {
                savingStatus.value = SavingStatus.Loading
                showSavePrompt()
            } else onSaveRequested()
        } else {
            savingStatus.value = SavingStatus.Loading
            showNothingEnabledNotice()
        }
    }

    private companion object {
        /**
         * This key links the SavedStateHandle entry read by editedAlarmState, written by
         * updateAlarm and checked by initialAlarm. Renaming it loses restored edits.
         */
        const val CURRENT_EDITED_STATE_HANDLE_KEY = "currentEditedState"
    }
}
