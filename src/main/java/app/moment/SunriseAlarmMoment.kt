/*
 * Builds the home-screen section for one device's sunrise alarms: a title, an Add action, and a
 * list that shows a disabled notice, a setup card, or a snooze tip followed by one row per alarm.
 * Editing mode, the playing routine, routines, the disabled flag, pending events and completed
 * onboarding steps are combined into flows. The quiz state derived from pending events decides
 * whether Add and the setup card open the quiz or the edit flow. Toggling and deleting report back
 * by writing a prompt into actionState, which state combines with steps and routine into one
 * MomentState.
 */
package app.moment

import paywall.OnboardingStepViewLogger
import app.analytics.EditMode
import app.analytics.NullStateTapLogger
import app.analytics.RoutineType
import app.analytics.RoutineDeletedLogger
import app.analytics.RoutineSavedLogger
import app.analytics.ScreenSourceId
import app.api.OnboardingRepository
import util.typemap.typedMapFromCollection
import util.typemap.typedMapOf
import app.content.usecase.FetchSuperContent
import app.device.settings.EditStepType
import app.events.PendingEventsQuery
import app.moment.usecase.GetMomentOnboardingCardCopy
import schedule.edit.SleepPhase
import app.routine.BaseRoutine
import app.routine.Alarm
import app.routine.changedAlarmFields
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.AppStateUpdate
import app.obvalor.UpdateEnabledObvaLorUseCase
import app.obvalor.UpdateResult
import app.theme.BrandPalette
import app.editform.MomentActionType
import app.editform.EntityKey
import app.editform.ItemState
import app.editform.MomentAction
import app.editform.MomentComponent
import app.editform.MomentState
import app.editform.MomentThemeType
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SessionPhases
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.ScreenFlag
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import prompt.ConfirmationPrompt
import tooltip2.InlineNotificationState

/**
 * Every navigation request, whether it comes from Add, the setup card, a row tap or the disabled
 * notice, is handed to the navigationEvents callback rather than being handled here.
 */
class SunriseAlarmMoment(
  private val product: Product,
  private val viewModelScope: CoroutineScope,
  private val macAddress: String,
  editingFlow: StateFlow<Boolean>,
  playingRoutineFlow: Flow<PlayingState.PlayingRoutine?>,
  routines: Flow<List<BaseRoutine>>,
  alarmsDisabled: Flow<Boolean>,
  private val navigationEvents: (RestoreNavigationEvent) -> Unit,
  private val logNullStateTapped: NullStateTapLogger,
  private val onboardingStepsRepository: OnboardingRepository,
  private val fetchSuperContent: FetchSuperContent,
  private val logOnboardingStepViewed: OnboardingStepViewLogger,
  private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
  private val updateEnabledObvaLorUseCase: UpdateEnabledObvaLorUseCase,
  private val logRoutineSaved: RoutineSavedLogger,
  private val logRoutineDeleted: RoutineDeletedLogger,
  getMomentOnboardingCardCopy: GetMomentOnboardingCardCopy,
  getPendingOneTimeEventsUseCase: PendingEventsQuery,
) : DeleteRoutineViewModel() {

  /**
   * Pending one-time events for this macAddress; only the sunrise alarm quiz flag is read from
   * them, by completedQuizzesFlow.
   */
  private val pendingEvents = getPendingOneTimeEventsUseCase.observePendingEvents(macAddress = macAddress)

  /**
   * Runs the copy lookup once per collection; a null result, or missing phaseOne fields, leaves
   * the setup card on its string resources.
   */
  private val setupMomentCopy: Flow<SessionPhases?> =
    suspend { getMomentOnboardingCardCopy(product) }.asFlow()

  /**
   * True when the quiz flag is absent, so a null event list counts as completed. It starts as
   * null, and every consumer applies filterNotNull, so nothing derived from it emits before the
   * first real value.
   */
  private val completedQuizzesFlow: StateFlow<Boolean?> = pendingEvents.map { pendingEvents ->
    !pendingEvents.orEmpty().contains(ScreenFlag.RESTORE_SUNRISE_ALARM_QUIZ)
  }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

  /**
   * Fetches the no-color item, drops a null result, and replays the latest value to later
   * collectors; each alarm row waits on it.
   */
  private val fallbackColor: SharedFlow<ColorItem> =
    suspend { fetchSuperContent.fetchContent(ColorItem.NO_COLOR_ID, ColorItem::class) }.asFlow()
      .filterNotNull()
      .shareIn(coroutineScope, SharingStarted.Lazily, 1)

  private val momentTitle = StringSource.resource(R.string.sunrise_alarm)

  private val momentIcon = ImageSource.fromResource(R.drawable.ic_wake_moment)

  /**
   * The editing value is ignored; it only forces a rebuild, while the Click handler captures the
   * latest completedQuiz value.
   */
  private val momentAction: Flow<MomentAction> =
    combine(completedQuizzesFlow.filterNotNull(), editingFlow) { completedQuiz, _ ->
      MomentAction(
        StringSource.resource(R.string.add),
        true,
        ImageSource.fromResource(R.drawable.ic_settings_add),
        type = MomentActionType.Click { onAddAlarmClicked(completedQuiz) },
      )
    }

  /**
   * Example: an adult customer on a product other than RESTORE_V4, not editing and without
   * MORNING_ROUTINE completed, gets the tip; if any one of these fails, the result is null.
   * Dismissing completes the step, so the repository emits again and the tip disappears.
   */
  private val alarmSnoozeTooltip: StateFlow<MomentComponent.InlineTooltip?> = combine(
    editingFlow,
    onboardingStepsRepository.observeCompletedSteps(),
  ) { isEditing, onboardingSteps ->
    if (onboardingSteps.contains(OnboardingStep.MORNING_ROUTINE) ||
      product.customerType != CustomerType.ADULT || product == Product.RESTORE_V4 || isEditing
    ) {
      null
    } else {
      MomentComponent.InlineTooltip(
        id = EntityKey.TooltipKey(EntityKey.TooltipKey.TooltipType.AlarmSnooze),
        state = InlineNotificationState(
          onShown = { logOnboardingStepViewed(product, OnboardingStep.MORNING_ROUTINE) },
          onDismissed = {
            coroutineScope.launch {
              onboardingStepsRepository.completeStep(OnboardingStep.MORNING_ROUTINE)
            }
          },
          text = StringSource.resource(R.string.tap_the_top_morning),
        )
      )
    }
  }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

  /**
   * Groups the three inputs that every row depends on, so momentItems combines only two sources.
   */
  private data class SharedMomentsState(
    val isEditingEnabled: Boolean,
    val playingRoutine: PlayingState.PlayingRoutine?,
    val resetDeleteState: Boolean,
  )

  /**
   * errorVisible doubles as the delete-reset signal: while it is true, every swipe row is given a
   * resetter.
   */
  private val sharedState: Flow<SharedMomentsState> = combine(
    editingFlow,
    playingRoutineFlow,
    errorVisible,
  ) { isEditingEnabled, playingRoutine, resetDelete ->
    SharedMomentsState(isEditingEnabled, playingRoutine, resetDelete)
  }

  /**
   * Lazy because steps returns momentItems, which is declared further down and is not yet assigned
   * while earlier initializers run.
   */
  private val stateFlow: Flow<MomentState> by lazy {
    combine(steps, actionState, routine) { items, currentState, action ->
      MomentState(
        title = title,
        items = items,
        saving = currentState.saving,
        statusMessage = currentState.statusMessage,
        action = action,
        confirmationMessage = currentState.confirmationMessage,
        momentThemeType = MomentThemeType.Light,
      )
    }
  }

  /**
   * Title and body each fall back to their own resource independently, so copy that has only a
   * title still shows the default body. Tapping logs the null-state tap, then makes the same
   * quiz-or-edit choice as Add.
   */
  private val noAlarmsDataState: StateFlow<MomentComponent.NoData?> = setupMomentCopy
    .combine(completedQuizzesFlow.filterNotNull()) { momentCopy, completedQuiz ->
      MomentComponent.NoData(
        id = EntityKey.PhaseKey("ALARM"),
        title = momentCopy?.phaseOne?.title?.let { StringSource.literal(it) }
          ?: StringSource.resource(R.string.set_up_sunrise_alarm),
        body = momentCopy?.phaseOne?.body?.let { StringSource.literal(it) }
          ?: StringSource.resource(R.string.set_sunrise_alarm_body),
        image = ImageSource2.fromResource(R.drawable.ic_setup_sunrise_alarm_moment),
        actions = typedMapOf(
          ItemState.SelectableState(
            onSelected = {
              logNullStateTapped.logNullStateTapped(product, RoutineType.ALARM, EditPhaseType.ALARM)
              onAddAlarmClicked(completedQuiz)
            }
          )
        ),
        momentThemeType = MomentThemeType.Light,
      )
    }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

  /**
   * Each field is already null or empty when that part should be hidden, so momentItems can add
   * them without checks.
   */
  private data class AlarmMomentsState(
    val alarmsDisabled: MomentComponent?,
    val alarmSnoozeTooltip: MomentComponent?,
    val noAlarmsState: MomentComponent?,
    val alarmRoutines: List<Alarm>,
  )

  // While alarms are disabled only the disabled notice is shown; the alarm list needs a completed quiz.
  private val alarmMomentsStates: Flow<AlarmMomentsState> = combine(
    routines.distinctUntilChanged(),
    alarmsDisabled,
    noAlarmsDataState.filterNotNull(),
    completedQuizzesFlow.filterNotNull(),
    alarmSnoozeTooltip,
  ) { routines, alarmsDisabled, noAlarmsState, completedQuiz, alarmSnoozeTooltip ->
    val alarmRoutines = routines.filterIsInstance<Alarm>()
    // Example: one alarm, quiz completed, not disabled gives a tooltip, no setup card and one row.
    // The same alarm with the quiz pending gives the setup card and an empty list. Alarms disabled
    // gives only the notice.
    AlarmMomentsState(
      alarmsDisabled = alarmsDisabledMoment.takeIf { alarmsDisabled },
      alarmSnoozeTooltip = alarmSnoozeTooltip.takeIf {
        alarmRoutines.isNotEmpty() && completedQuiz && !alarmsDisabled
      },
      noAlarmsState = noAlarmsState.takeIf {
        (alarmRoutines.isEmpty() || !completedQuiz) && !alarmsDisabled
      },
      alarmRoutines = alarmRoutines.takeIf { completedQuiz && !alarmsDisabled } ?: emptyList(),
    )
  }

  /**
   * The output order is fixed: disabled notice, snooze tip, setup card, then alarms in the order
   * the routines flow lists them.
   */
  private val momentItems: Flow<List<MomentComponent>> =
    combine(sharedState, alarmMomentsStates) { sharedState, alarmMomentsState ->
      val isEditingEnabled = sharedState.isEditingEnabled
      val playingRoutine = sharedState.playingRoutine
      val resetDelete = sharedState.resetDeleteState
      buildList {
        alarmMomentsState.alarmsDisabled?.let { add(it) }
        alarmMomentsState.alarmSnoozeTooltip?.let { add(it) }
        alarmMomentsState.noAlarmsState?.let { add(it) }
        addAll(
          alarmMomentsState.alarmRoutines.mapNotNull { alarm ->
            val isPlaying = playingRoutine?.routine?.id == alarm.id
            // The toggle is left out while editing, so rows then offer only select and swipe.
            val actions = typedMapFromCollection(listOfNotNull(
              if (isEditingEnabled) null else createCheckAction(alarm),
              createSelectAction(alarm, navigationEvents),
              createSwipeAction(alarm, resetDelete),
            ))
            // Suspends until fallbackColor holds a value, so no list is emitted before the
            // no-color item has arrived.
            alarm.toMomentItemState(isPlaying, actions, isEditingEnabled, fallbackColor.first())
          }
        )
      }
    }

  /**
   * Lazy, so it is built once, the first time alarms are reported disabled; only the body text
   * depends on the product.
   */
  private val alarmsDisabledMoment: MomentComponent by lazy {
    MomentComponent.InfoTooltip(
      id = EntityKey.TooltipKey(EntityKey.TooltipKey.TooltipType.AlarmsDisabled),
      title = StringSource.resource(R.string.alarms_disabled_title),
      body = when (product) {
        Product.RESTORE_V4 -> StringSource.resource(R.string.alarms_disabled_v4)
        Product.RESTORE_IOT -> StringSource.resource(R.string.alarms_disabled_learn_more_body)
        else -> StringSource.resource(R.string.alarms_disabled_body)
      },
      icon = ImageSource.fromResource(R.drawable.ic_alarms_disabled),
      iconBorder = BrandPalette.blueSky,
      actions = typedMapOf(
        ItemState.SelectableState(
          onSelected = { navigationEvents(RestoreNavigationEvent.AlarmsDisabledInfo) }
        )
      ),
    )
  }

  override val routine: Flow<MomentAction?> get() = momentAction

  override val steps: Flow<List<MomentComponent>> get() = momentItems

  override val state: Flow<MomentState> get() = stateFlow

  override val title: StringSource get() = momentTitle

  /**
   * Flows created during construction read this, so it must return the constructor's
   * viewModelScope rather than any property assigned later.
   */
  override val coroutineScope: CoroutineScope get() = viewModelScope

  /**
   * A pending quiz sends the user to the wake-phase quiz first; otherwise the add flow opens for a
   * new alarm.
   */
  private fun onAddAlarmClicked(completedQuiz: Boolean) {
    if (completedQuiz) {
      navigationEvents(
        RestoreNavigationEvent.LaunchEditFlow(
          EditableParams.Routine.Add(EditStepType.ALARM, EditPhaseType.ALARM)
        )
      )
    } else {
      navigationEvents(RestoreNavigationEvent.LaunchQuiz(SleepPhase.Wake))
    }
  }

  /**
   * The switch starts from the alarm's current isEnabled value; each change is forwarded with the
   * alarm as it was when the row was built.
   */
  private fun createCheckAction(alarm: Alarm): ItemState.CheckedState =
    ItemState.CheckedState(
      checked = alarm.isEnabled,
      switchEnabled = true,
      onCheckChanged = { updateTo -> onCheckedChanged(alarm, updateTo) },
    )

  /**
   * Opens the edit flow for this alarm's id.
   */
  private fun createSelectAction(
    alarm: Alarm,
    navigationEvents: (RestoreNavigationEvent) -> Unit,
  ): ItemState.SelectableState =
    ItemState.SelectableState(
      onSelected = {
        navigationEvents(
          RestoreNavigationEvent.LaunchEditFlow(
            EditableParams.Routine.Edit(
              type = EditStepType.ALARM,
              routineId = alarm.id,
              editPhaseType = EditPhaseType.ALARM,
            )
          )
        )
      }
    )

  /**
   * Swiping does not delete anything itself; it stores a confirmation prompt whose confirm
   * callback logs the deletion and then calls the delete use case, which is allowed to stop the
   * routine.
   */
  private fun createSwipeAction(alarm: Alarm, requestResetDelete: Boolean): ItemState.SwipeState =
    ItemState.SwipeState(
      iconContent = ImageSource2.fromResource(id = R.drawable.ic_delete_item),
      resetSwipeState = if (requestResetDelete) {
        // Clearing errorVisible ends the reset request, so the next sharedState emission rebuilds
        // the rows without a resetter.
        DeleteStateResetter { errorVisible.value = false }
      } else {
        null
      },
      onSwiped = {
        actionState.value = actionState.value.let {
          // Only confirmationMessage is replaced; the other fields of actionState are kept.
          it.copy(
            confirmationMessage = getDeleteConfirmationMessage(
              message = StringSource.resource(R.string.you_cant_undo_this_action),
              title = StringSource.resource(R.string.delete_alarm_confirm_title),
            ) {
              logRoutineDeleted.logRoutineDeletedOfType(product, RoutineType.ALARM, EditPhaseType.ALARM, ScreenSourceId.HomePage)
              deleteObvaLorUseCase(
                routineId = alarm.id,
                allowStopping = true,
                updateAppState = AppStateUpdate.AppStateUpdateFirst,
              )
            }
          )
        }
      },
    )

  /**
   * The change is logged before the update is sent, with the changed fields computed by comparing
   * the alarm to a copy with enabled set to updateTo.
   */
  private fun onCheckedChanged(alarm: Alarm, updateTo: Boolean) {
    viewModelScope.launch {
      logRoutineSaved.saveRoutineLog(
        product,
        alarm,
        macAddress,
        EditMode.EDIT,
        alarm.changedAlarmFields(alarm.copy(enabled = updateTo)),
        EditPhaseType.ALARM,
      )
      // The when has no else branch, so a new UpdateResult entry must be listed here before this
      // compiles.
      val prompt = when (
        updateEnabledObvaLorUseCase(
          alarm.id,
          updateTo,
          true,
          // The overlap prompt is shown here, so only the other results go to the app state.
          AppStateUpdate.AppStateUpdateFiltered(UpdateResult.entries.toSet() - UpdateResult.OVERLAPPING_STEPS),
        )
      ) {
        UpdateResult.OVERLAPPING_STEPS -> createOverlappingStepsDialog()
        UpdateResult.SUCCESS,
        UpdateResult.TIMEOUT,
        UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
        UpdateResult.UNKNOWN_ERROR,
        UpdateResult.REQUIRES_STOPPING,
        UpdateResult.MAX_STEPS_ENABLED,
        UpdateResult.MINIMUM_ENABLED_LIMIT -> null
      }
      // Writing null for every other result also clears any prompt that is currently showing.
      actionState.value = actionState.value.copy(confirmationMessage = prompt)
    }
  }

  /**
   * Its single OK button only clears the prompt; the toggle itself is not reverted here.
   */
  private fun createOverlappingStepsDialog(): ConfirmationPrompt {
    return ConfirmationPrompt(
      message = StringSource.resource(R.string.overlapping_steps_message),
      buttons = listOf(
        ConfirmationPrompt.ButtonConfig(
          ConfirmationPrompt.ButtonType.PRIMARY, text = StringSource.resource(R.string.ok),
          action = { actionState.value = actionState.value.copy(confirmationMessage = null) }
        ),
      )
    )
  }
}
