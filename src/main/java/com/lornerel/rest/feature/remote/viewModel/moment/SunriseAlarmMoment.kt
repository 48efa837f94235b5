/*
 * Builds the home-screen alarm moment for one device. It turns the device's routines, the
 * alarms-disabled flag, onboarding progress, pending one-time events and the current edit state
 * into a header, an ordered list of moment items and an overall state. The flows are combined in
 * two stages: alarmMomentsStatesFlow picks which of the disabled notice, snooze tooltip, null
 * state and alarm list apply, and momentItems turns that choice into items with actions attached.
 * User actions call use cases or navigationEvents, or write to resetDeleteState, scanningFlow,
 * tooltipShownFlow or editStateActions, and those writes feed back into the combines to rebuild
 * the list. premiumQuizFlow and noAlarmsDataFlow start collecting in viewModelScope as soon as the
 * object is constructed.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.PausedState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.MomentConfigurationType
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.configFor
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.Alarm
import app.routine.BaseRoutine
import app.api.OnboardingRepository
import co.vallenor.rest.domain.usesAlternateQuiz
import app.content.usecase.FetchSuperContent
import co.vallenor.rest.usecase.content.GetPersistingOneTimeAlarmState
import co.vallenor.rest.usecase.dynamicText.GetMomentOnboardingCardCopy
import co.vallenor.rest.usecase.events.GetPendingOneTimeEventsUseCase
import co.vallenor.rest.usecase.logging.LogNullStateTapped
import co.vallenor.rest.usecase.logging.LogRoutineSaved
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.logging.RoutineDeletedLogger
import co.vallenor.rest.usecase.logging.RoutineType
import co.vallenor.rest.usecase.onboarding.ShouldShowQuickChangeTooltip
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.DeleteObvaLorUseCase
import co.vallenor.rest.usecase.obvalor.RoutineDeleteMode
import co.vallenor.rest.usecase.obvalor.UpdateEnabledObvaLorUseCase
import co.vallenor.util.extensions.combine
import co.vallenor.util.kotlin.toTimeOfDay
import com.lornerel.rest.R
import com.lornerel.rest.composables.moments.state.ContentCardMenuClick
import com.lornerel.rest.composables.moments.state.MomentItemId
import com.lornerel.rest.composables.moments.state.MomentThemeType
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.prompt.TimePickerConfig
import com.lornerel.rest.composables.tooltip.TooltipConfig
import com.lornerel.rest.domain.usecase.LogOnboardingStepViewed
import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.remote.adult.model.RoutineQuizStart
import com.lornerel.rest.feature.remote.viewModel.HomeMomentsViewModel.ScheduledMomentEditState
import format.fromTime
import images.RemoteImage.Factory.toRemoteImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalTime
import lists.immutableListOf
import lists.immutableListOfNotNull
import moments.MomentAction
import moments.MomentHeader
import moments.MomentItem
import moments.MomentState
import app.common.DaySchedule
import theme.AppColors
import theme.editorBackgroundColor
import theme.editorContentColor

/**
 * macAddress is used for the pending-events query, the enable toggle and saves. The flow
 * parameters that are not stored as fields are read only while the fields below are being
 * initialized.
 */
internal class SunriseAlarmMoment(
    private val product: HBProduct,
    override val viewModelScope: CoroutineScope,
    private val macAddress: String,
    playingRoutineFlow: Flow<DeviceState.ConnectedDeviceState?>,
    routines: Flow<List<BaseRoutine>>,
    alarmsDisabled: Flow<Boolean>,
    private val navigationEvents: (NavigationEvent) -> Unit,
    private val logNullStateTapped: LogNullStateTapped,
    private val onboardingStepsRepository: OnboardingRepository,
    private val fetchSuperContent: FetchSuperContent,
    private val logOnboardingStepViewed: LogOnboardingStepViewed,
    private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
    private val updateEnabledObvaLorUseCase: UpdateEnabledObvaLorUseCase,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val logRoutineSaved: LogRoutineSaved,
    private val logRoutineDeleted: RoutineDeletedLogger,
    getMomentOnboardingCardCopy: GetMomentOnboardingCardCopy,
    getPendingOneTimeEventsUseCase: GetPendingOneTimeEventsUseCase,
    private val editStateActions: (ScheduledMomentEditState?) -> Unit,
    scheduledMomentEditStateFlow: Flow<ScheduledMomentEditState?>,
    shouldShowQuickChangeTooltip: ShouldShowQuickChangeTooltip,
    getPersistingOneTimeAlarmState: GetPersistingOneTimeAlarmState,
) : Moment() {

    /**
     * Bundles the playing routine with the delete-reset flag so that momentItems takes them as one
     * combined source.
     */
    private data class SharedMomentsState(
        val playingRoutine: DeviceState.ConnectedDeviceState?,
        val resetDeleteState: Boolean,
    )

    /**
     * Holds the outcome of the visibility rules. A null item or an empty list means that part is
     * not shown.
     */
    private data class AlarmMomentsState(
        val alarmsDisabled: MomentItem?,
        val alarmSnoozeTooltip: MomentItem?,
        val noAlarmsState: MomentItem?,
        val alarmRoutines: List<Alarm>,
    )

    /**
     * Pending one-time events for this device, keyed by macAddress.
     */
    private val pendingEventsFlow = getPendingOneTimeEventsUseCase.observePendingOneTimeEvents(macAddress)

    // Whether the disabled alarms are listed below the enabled ones
    private val scanningFlow = MutableStateFlow(value = true)

    // Whether the time picker of the alarm being edited is open
    private val tooltipShownFlow = MutableStateFlow(value = false)

    /**
     * Single-shot flow: it calls getCopy once per collection and emits its result, which may be
     * null.
     */
    private val setupMomentCopyFlow = suspend {
        getMomentOnboardingCardCopy.getCopy(product)
    }.asFlow()

    /**
     * True when at least one pending event exists. It is null until the first emission, and
     * downstream users call filterNotNull, so the header and null state wait for a real value.
     */
    private val premiumQuizFlow = pendingEventsFlow.map { pendingEvent ->
        return@map pendingEvent.isNotEmpty()
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = null,
    )

    /**
     * Fetched only on first collection (Lazily) and replayed to later collectors, so every
     * fallbackColorFlow.first() inside momentItems reuses the cached colour instead of fetching
     * again. Null results are dropped.
     */
    private val fallbackColorFlow = suspend {
        fetchSuperContent.fetchContent(ColorItem.key, ColorItem::class)
    }.asFlow()
        .filterNotNull()
        .shareIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            replay = 1,
        )

    /**
     * RESTORE_V4 and RESTORE_IOT are titled "sunrise alarm". Every other product gets "wake up".
     */
    override val title: StringSource = when (product) {
        HBProduct.RESTORE_V4, HBProduct.RESTORE_IOT -> StringSource.resource(R.string.sunrise_alarm)
        else -> StringSource.resource(R.string.wake_up)
    }

    private val sunriseIcon = ImageSource.resource(R.drawable.ic_wake_moment)

    override val configType: MomentConfigurationType = configFor(product)

    /**
     * Emits a header only once premiumQuizFlow has a non-null value, so the header never shows the
     * initial null.
     */
    override val header: Flow<MomentHeader> = premiumQuizFlow.filterNotNull().map { completedQuiz ->
        MomentHeader(title, completedQuiz)
    }

    /**
     * The legacy snooze tooltip shows until MORNING_ROUTINE is among the completed steps.
     * Completing the step from the tooltip itself turns this flow to null, which removes the
     * tooltip.
     */
    private val snoozeTooltipFlow = onboardingStepsRepository.observeCompletedSteps().map { steps ->
        if (OnboardingStep.MORNING_ROUTINE in steps) null else getLegacyInlineTooltip()
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = null,
    )

    /**
     * resetDeleteState comes from Moment. deleteAction writes it, and the write re-runs
     * momentItems through this combine.
     */
    private val sharedState: Flow<SharedMomentsState> = combine(
        playingRoutineFlow,
        resetDeleteState,
    ) { playingRoutine, resetDeleteState ->
        SharedMomentsState(
            playingRoutine = playingRoutine,
            resetDeleteState = resetDeleteState,
        )
    }

    /**
     * Lazy because momentItems is declared further down. An eager initializer would read that
     * property before it is assigned, while it is still null.
     */
    override val state: Flow<MomentState> by lazy {
        combine(momentItems, status, header) { items, currentStatus, currentHeader ->
            MomentState(currentHeader, items, currentStatus)
        }
    }

    /**
     * Builds the "set up your alarm" card. It uses the fetched title and body when present and
     * falls back to the bundled strings for either one that is missing.
     */
    private val noAlarmsDataFlow = combine(
        setupMomentCopyFlow,
        premiumQuizFlow.filterNotNull(),
    ) { setupCopy, completedQuiz ->
        MomentItem.NullState(
            MomentItemId.Routine("ALARM"),
            setupCopy?.content?.title?.let { StringSource.text(it) }
                ?: StringSource.resource(R.string.set_up_sunrise_alarm),
            setupCopy?.content?.body?.let { StringSource.text(it) }
                ?: StringSource.resource(R.string.set_sunrise_alarm_body),
            ImageSource.resource(R.drawable.ic_setup_sunrise_alarm_moment),
            immutableListOf<MomentAction>(
                MomentAction.Click {
                    // The tap is logged before navigating. completedQuiz is the value captured
                    // when this card was built.
                    logNullStateTapped.log(product, RoutineType.ALARM, EditPhaseType.ALARM)
                    onCompletedQuiz(completedQuiz)
                }
            ),
            MomentThemeType.Light,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = null,
    )

    /**
     * Emits only after all five sources have produced a value, so nothing appears until the setup
     * copy and quiz value have loaded. distinctUntilChanged skips re-emitting an identical routine
     * list.
     */
    private val alarmMomentsStatesFlow = combine(
        routines.distinctUntilChanged(),
        alarmsDisabled,
        noAlarmsDataFlow.filterNotNull(),
        premiumQuizFlow.filterNotNull(),
        snoozeTooltipFlow,
    ) { routines, alarmsDisabled, noAlarmsState, completedQuiz, snoozeTooltip ->
        val alarms = routines.filterIsInstance<Alarm>()
        // When alarmsDisabled is true, only the disabled notice survives. Otherwise the null state
        // shows when there are no alarms or completedQuiz is false, and the alarm list only when
        // completedQuiz is true. Alarms sort by start time, with ties broken by id. For example,
        // (07:00, id 5), (06:30, id 9) and (07:00, id 2) become ids 9, 2, 5.
        AlarmMomentsState(
            alarmsDisabled = alarmsDisabledItem.takeIf { alarmsDisabled },
            alarmSnoozeTooltip = snoozeTooltip.takeIf { alarms.isNotEmpty() && completedQuiz && !alarmsDisabled },
            noAlarmsState = noAlarmsState.takeIf { !(alarms.isNotEmpty() && completedQuiz) && !alarmsDisabled },
            alarmRoutines = alarms.takeIf { completedQuiz && !alarmsDisabled }
                ?.sortedWith { first, second ->
                    first.startTime.toLocalTime().compareTo(second.startTime.toLocalTime()).takeIf { it != 0 }
                        ?: first.id.compareTo(second.id)
                }
                ?: emptyList(),
        )
    }

    /**
     * Item order is: disabled notice, snooze tooltip, null state, optional Empty placeholder,
     * listed alarms, then the disabled-alarm group. Each change in any of the seven sources
     * rebuilds the whole list.
     */
    override val momentItems: Flow<List<MomentItem>> = combine(
        sharedState,
        alarmMomentsStatesFlow,
        scheduledMomentEditStateFlow,
        scanningFlow,
        shouldShowQuickChangeTooltip(),
        getPersistingOneTimeAlarmState.observePersistingOneTimeAlarms(),
        tooltipShownFlow,
    ) { shared, alarmStates, editState, showDisabledAlarms, showQuickChangeTooltip, persistingOneTimeAlarm, showTimePicker ->
        val playingRoutine = shared.playingRoutine
        val resetDeleteState = shared.resetDeleteState
        buildList {
            alarmStates.alarmsDisabled?.let { add(it) }
            alarmStates.alarmSnoozeTooltip?.let { add(it) }
            alarmStates.noAlarmsState?.let { add(it) }
            // On current devices, an Empty placeholder fills the space when nothing else occupies
            // the top and no listed alarm is enabled. This happens, for example, when every alarm
            // is switched off.
            if (alarmStates.noAlarmsState == null && configType.isNotLegacy && alarmStates.alarmsDisabled == null &&
                alarmStates.alarmRoutines.none { it.isEnabled }
            ) {
                add(MomentItem.Empty(MomentItemId.Routine("ALARM")))
            }

            // Current devices only list enabled alarms here; disabled ones go into a collapsible group
            val shownAlarms = if (configType.isNotLegacy) {
                alarmStates.alarmRoutines.filter { it.isEnabled }
            } else {
                alarmStates.alarmRoutines
            }
            // Only the first listed alarm can carry the quick-change tooltip. The one-time label
            // is hidden while a persisting one-time alarm exists. Entries for which alarmItem
            // returns null are dropped.
            addAll(
                shownAlarms.mapIndexed { index, alarm ->
                    alarmItem(
                        alarm,
                        playingRoutine,
                        fallbackColorFlow.first(),
                        configType,
                        editState,
                        resetDeleteState,
                        showQuickChangeTooltip && index == 0,
                        !persistingOneTimeAlarm,
                        showTimePicker,
                    )
                }.filterNotNull()
            )

            // Legacy devices have already listed every alarm above. For current devices, all() is
            // also true on an empty list, so the group only appears when at least one disabled
            // alarm exists.
            if (!configType.isNotLegacy || alarmStates.alarmRoutines.all { it.isEnabled }) {
                return@buildList
            }
            // Example: on a current device with A enabled and B disabled, the list is [A, Group],
            // and the group holds B only when expanded.
            add(
                MomentItem.Group(
                    MomentItemId.Routine("ALARM"),
                    immutableListOf<MomentAction>(expandToggleAction()),
                    if (showDisabledAlarms) {
                        alarmStates.alarmRoutines.filterNot { it.isEnabled }.mapNotNull { alarm ->
                            alarmItem(
                                alarm = alarm,
                                playingRoutine = playingRoutine,
                                fallbackColor = fallbackColorFlow.first(),
                                configType = configType,
                                alarmEditState = editState,
                                requestResetDelete = resetDeleteState,
                                shouldShowOneTimeLabel = !persistingOneTimeAlarm,
                                shouldShowTimePicker = showTimePicker,
                            )
                        }
                    } else {
                        // A collapsed group carries no children. The expand toggle flips
                        // scanningFlow, which rebuilds the list with them.
                        null
                    },
                )
            )
        }
    }

    /**
     * Lazy, so the notice is built on first use inside the combine rather than during
     * construction. The icon and body depend on whether configType is Legacy or Current. Tapping
     * the notice opens the alarms-disabled info screen.
     */
    private val alarmsDisabledItem: MomentItem by lazy {
        val icon = when (configType) {
            MomentConfigurationType.Legacy -> IconResource.resource(R.drawable.ic_alarms_disabled)
            MomentConfigurationType.Current -> IconResource.resource(2131231291)
        }
        val body = when (configType) {
            MomentConfigurationType.Legacy -> StringSource.resource(R.string.alarms_disabled_learn_more_body)
            MomentConfigurationType.Current -> StringSource.resource(R.string.alarms_disabled_v4)
        }
        MomentItem.Notice(
            MomentItemId.Tooltip(MomentItemId.Tooltip.Type.AlarmsDisabled),
            StringSource.resource(R.string.alarms_disabled_title),
            body,
            icon,
            AppColors.noticeBackground,
            immutableListOf<MomentAction>(
                MomentAction.Click { navigationEvents(NavigationEvent.AlarmsDisabledInfo) }
            ),
        )
    }

    private fun editAction(alarm: Alarm, navigationEvents: (NavigationEvent) -> Unit): MomentAction.Click =
        MomentAction.Click { onEditAlarm(alarm, navigationEvents) }

    /**
     * A reset handler is attached only while requestResetDelete is true. The delete tap itself
     * only opens the confirmation prompt and deletes nothing directly.
     */
    private fun deleteAction(alarm: Alarm, requestResetDelete: Boolean): MomentAction.Delete {
        val icon = ImageSource.resource(R.drawable.ic_delete_item)
        val reset = if (!requestResetDelete) {
            null
        } else {
            // Clearing the flag re-runs momentItems, so the next build attaches no reset handler.
            DeleteReset { resetDeleteState.value = false }
        }
        return MomentAction.Delete(icon, reset) {
            updateStatus { it.copy(prompt = deleteAlarmPrompt(alarm)) }
        }
    }

    /**
     * On confirmation the deletion is logged first, then the use case removes the alarm by id.
     */
    private fun deleteAlarmPrompt(alarm: Alarm): PromptConfig = confirmationPrompt(
        StringSource.resource(R.string.you_cant_undo_this_action),
        StringSource.resource(R.string.delete_alarm_confirm_title),
    ) {
        logRoutineDeleted.log(product, RoutineType.ALARM, EditPhaseType.ALARM, PageViewSource.HomePage)
        deleteObvaLorUseCase.delete(alarm.id, true, mode = RoutineDeleteMode.Default)
    }

    /**
     * Viewing the tooltip logs the MORNING_ROUTINE step as viewed. Its second callback marks the
     * step complete.
     */
    private fun getLegacyInlineTooltip(): MomentItem.InlineTooltip = MomentItem.InlineTooltip(
        MomentItemId.Tooltip(MomentItemId.Tooltip.Type.AlarmSnooze),
        TooltipConfig(
            { logOnboardingStepViewed.log(product, OnboardingStep.MORNING_ROUTINE) },
            {
                // completeStep is called from a coroutine in viewModelScope. Once the step is
                // stored, snoozeTooltipFlow emits null and the tooltip disappears from the list.
                viewModelScope.launch {
                    onboardingStepsRepository.completeStep(OnboardingStep.MORNING_ROUTINE)
                }
            },
            StringSource.resource(R.string.tap_the_top_morning),
        ),
        isLegacy = configType.isLegacy,
    )

    /**
     * Only Delete and Edit menu entries act. Any other menu click is ignored.
     */
    private fun onMenuClick(alarm: Alarm, clickAction: ContentCardMenuClick) {
        when (clickAction) {
            ContentCardMenuClick.Delete -> updateStatus { it.copy(prompt = deleteAlarmPrompt(alarm)) }
            ContentCardMenuClick.Edit -> onEditAlarm(alarm, navigationEvents)
            else -> Unit
        }
    }

    private fun onEditAlarm(alarm: Alarm, navigationEvents: (NavigationEvent) -> Unit) = navigationEvents(
        NavigationEvent.Add(
            EditableParams.Routine.Edit(
                EditFormType.ALARM,
                alarm.id,
                EditPhaseType.ALARM,
            )
        )
    )

    /**
     * The enabled flag is written through the use case under launchIfIdle. The list reflects the
     * change only once the routines flow emits again.
     */
    private fun onCheckedChanged(alarm: Alarm, updateTo: Boolean) {
        launchIfIdle {
            updateEnabledObvaLorUseCase.update(macAddress, alarm.id, updateTo)
        }
    }

    /**
     * Shown when a save is rejected. Its single OK button clears the prompt.
     */
    private fun overlapPromptConfig(): PromptConfig = PromptConfig(
        StringSource.resource(R.string.overlapping_steps_message),
        buttons = listOf(
            PromptConfig.ButtonConfig(
                Prompt.ButtonType.PRIMARY,
                StringSource.resource(R.string.ok),
            ) {
                updateStatus { it.copy(prompt = null) }
            }
        ),
    )

    /**
     * Builds a copy of the alarm with the new time and days and saves it through createOrReplace.
     */
    private fun updateTimeAndDate(alarm: Alarm, newTime: LocalTime, newDays: DaySchedule) {
        val updatedAlarm = alarm.copy(
            schedule = Alarm.Schedule(newTime.toTimeOfDay(), DaySchedule(newDays.values)),
        )
        launchIfIdle {
            val saved = createOrReplaceObvaLor.createOrReplace(macAddress, updatedAlarm)
            // createOrReplace returning false is treated as an overlap with another routine: the
            // overlap prompt is shown and nothing is logged.
            if (saved) {
                logRoutineSaved.log(product, RoutineType.ALARM, EditPhaseType.ALARM, PageViewSource.HomePage)
            } else {
                updateStatus { it.copy(prompt = overlapPromptConfig()) }
            }
        }
    }

    /**
     * With completedQuiz true, a tap opens the add-alarm form. Otherwise it starts the wake quiz.
     */
    private fun onCompletedQuiz(completedQuiz: Boolean) {
        if (completedQuiz) {
            navigationEvents(
                NavigationEvent.Add(
                    EditableParams.Routine.Add(
                        EditFormType.ALARM,
                        EditPhaseType.ALARM,
                    )
                )
            )
            return
        }
        // Products for which usesAlternateQuiz() is true get the alternate quiz screen.
        val event = if (product.usesAlternateQuiz()) {
            NavigationEvent.AlternateQuiz(RoutineQuizStart.Wake)
        } else {
            NavigationEvent.Quiz(RoutineQuizStart.Wake)
        }
        navigationEvents(event)
    }

    /**
     * Assembles one alarm card. The action list varies by configuration. Legacy gets [switch,
     * edit, delete]. Current gets [switch, delete, open editor], plus the time-and-days editor
     * when the edit state matches this alarm. Nulls are removed by immutableListOfNotNull.
     */
    private fun alarmItem(
        alarm: Alarm,
        playingRoutine: DeviceState.ConnectedDeviceState?,
        fallbackColor: ColorItem,
        configType: MomentConfigurationType,
        alarmEditState: ScheduledMomentEditState?,
        requestResetDelete: Boolean,
        showTooltip: Boolean = false,
        shouldShowOneTimeLabel: Boolean,
        shouldShowTimePicker: Boolean,
    ): MomentItem? {
        // Only the routine the device is playing with this alarm's id counts. It is Paused when
        // its pausedState is Paused, and Playing otherwise.
        val playingState = when {
            playingRoutine == null -> MomentPlayingState.NotPlaying
            playingRoutine.routine.id == alarm.id ->
                if (playingRoutine.pausedState == PausedState.Paused) {
                    MomentPlayingState.Paused
                } else {
                    MomentPlayingState.Playing
                }
            else -> MomentPlayingState.NotPlaying
        }
        val switchAction = switchAction(alarm)
        val editAction = if (!configType.isLegacy) null else editAction(alarm, navigationEvents)
        // Edit-state ids are strings, so the alarm id is compared as text. An edit state for a
        // different alarm gives this card no editor.
        val timeAndDaysAction = if (configType.isNotLegacy && alarmEditState != null) {
            alarmEditState
                .takeIf { it.id == alarm.id.toString() }
                ?.let { editTimeAndDaysAction(alarm, it, editStateActions, shouldShowTimePicker) }
        } else {
            null
        }
        val deleteAction = deleteAction(alarm, requestResetDelete)
        // Tapping the card on a current device hands editStateActions a fresh edit state seeded
        // with this alarm's id, days and time.
        val openEditorAction = if (configType.isNotLegacy) {
            MomentAction.Click {
                editStateActions(
                    ScheduledMomentEditState(
                        alarm.id.toString(),
                        alarm.schedule.days.values,
                        alarm.schedule.time.toLocalTime(),
                    )
                )
            }
        } else {
            null
        }
        // Menu clicks from the card route through onMenuClick with this alarm.
        return alarmMomentItem(
            alarm,
            playingState,
            immutableListOfNotNull(switchAction, editAction, timeAndDaysAction, deleteAction, openEditorAction),
            fallbackColor,
            configType,
            showTooltip,
            shouldShowOneTimeLabel,
        ) { clickAction -> onMenuClick(alarm, clickAction) }
    }

    /**
     * The switch shows the stored enabled flag, and toggling it writes the new value through
     * onCheckedChanged.
     */
    private fun switchAction(alarm: Alarm): MomentAction.Switch =
        MomentAction.Switch(alarm.isEnabled, true) { checked -> onCheckedChanged(alarm, checked) }

    /**
     * Flips whether the disabled alarms are expanded. The new value re-runs momentItems.
     */
    private fun expandToggleAction(): MomentAction.ExpandToggle = MomentAction.ExpandToggle {
        scanningFlow.value = !scanningFlow.value
    }

    /**
     * Builds the inline time-and-days editor. Every change is passed to editActions as a copy of
     * editState, so the rebuilt card always captures the latest selection.
     */
    private fun editTimeAndDaysAction(
        alarm: Alarm,
        editState: ScheduledMomentEditState,
        editActions: (ScheduledMomentEditState?) -> Unit,
        shouldShowTimePicker: Boolean,
    ): MomentAction.EditTimeAndDays {
        val backgroundColor = editorBackgroundColor
        val contentColor = editorContentColor
        val dates = editState.dates
        // The picker config exists only while tooltipShownFlow is true. Its dismiss and confirm
        // callbacks both reset the flag so the picker closes on the next build.
        val timePicker = if (!shouldShowTimePicker) {
            null
        } else {
            TimePickerConfig(
                editState.selectedTime.hour,
                editState.selectedTime.minute,
                { tooltipShownFlow.value = false },
                { hour, minute ->
                    tooltipShownFlow.value = false
                    // The chosen hour and minute replace only the selected time. The chosen days
                    // are kept.
                    editActions(editState.copy(selectedTime = LocalTime(hour, minute)))
                },
            )
        }
        val selectedTimeText = StringSource.fromTime(editState.selectedTime)
        // The chip shows the alarm's content title and image. Tapping it takes the same path as
        // the Edit menu entry.
        val contentChip = MomentAction.ContentChip(
            StringSource.text(alarm.content.metadata.title),
            ImageSource.remote(alarm.content.metadata.imageUrl.toRemoteImage()),
            onClick = { onMenuClick(alarm, ContentCardMenuClick.Edit) },
        )
        return MomentAction.EditTimeAndDays(
            backgroundColor,
            contentColor,
            dates,
            contentChip,
            selectedTimeText,
            {
                // Saving persists this build's selected time and days, then clears the edit state
                // so the editor closes.
                updateTimeAndDate(alarm, editState.selectedTime, DaySchedule(editState.dates))
                editActions(null)
            },
            { editActions(null) },
            { newDates: List<Boolean> -> editActions(editState.copy(dates = newDates)) },
            { tooltipShownFlow.value = true },
            timePicker,
        )
    }
}
