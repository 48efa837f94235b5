package app.moment

import app.analytics.logRoutineSaved
import co.vallenor.util.extensions.launchIfIdle
import paywall.OnboardingStepViewLogger
import app.ui.button.ButtonStyle
import app.analytics.EditMode
import app.analytics.NullStateTapLogger
import app.analytics.RoutineCategory
import app.analytics.RoutineDeletedLogger
import app.analytics.RoutineSavedLogger
import app.analytics.ScreenSourceId
import app.api.OnboardingRepository
import app.collections.immutableListOf
import app.collections.immutableListOfNotNull
import app.content.usecase.FetchSuperContent
import app.device.settings.EditStepType
import app.events.PendingEventsQuery
import app.moment.usecase.GetMomentOnboardingCardCopy
import app.quiz.QuizType
import app.routine.BaseRoutine
import app.routine.ObvaLor
import app.routine.changedFields
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.RoutineTypeFilter
import app.obvalor.UpdateEnabledObvaLorUseCase
import app.obvalor.UpdateResult
import app.theme.BrandPalette
import app.ui3.ActionHandler
import app.editform.EntityKey
import app.editform.ItemState
import app.editform.MomentAction
import app.editform.MomentComponent
import app.editform.MomentState
import app.editform.MomentThemeType
import app.ui5.ImageSource
import app.ui5.StringSource
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.OneTimeEvent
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
 * Home-screen moment for sunrise alarms. It shows the disabled notice, the snooze tooltip, the
 * empty state or the alarm list, depending on whether alarms are disabled, whether the wake quiz
 * is done, and whether any scheduled routines exist.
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

  private val pendingEvents = getPendingOneTimeEventsUseCase.observePendingEvents(macAddress = macAddress)

  private val setupMomentCopy: Flow<Content2?> =
    suspend { getMomentOnboardingCardCopy(product) }.asFlow()

  /**
   * Stays null until pending events first emit. Every consumer filters out null, so nothing that
   * depends on the quiz is shown before this is known. The quiz counts as completed once
   * RESTORE_SUNRISE_ALARM_QUIZ is no longer pending.
   */
  private val completedQuizzesFlow: StateFlow<Boolean?> = pendingEvents.map { pendingEvents ->
    !pendingEvents.contains(OneTimeEvent.RESTORE_SUNRISE_ALARM_QUIZ)
  }.stateIn(getCoroutineScope(), SharingStarted.Eagerly, null)

  /**
   * Replays one value, so every alarm item reuses a single fetched color. If the fetch yields
   * null, nothing is emitted and the item list never emits either.
   */
  private val fallbackColor: SharedFlow<ColorItem> =
    suspend { fetchSuperContent.fetch(ColorItem.fallbackKey(), ColorItem::class) }.asFlow()
      .filterNotNull()
      .shareIn(getCoroutineScope(), SharingStarted.Lazily, 1)

  private val momentTitle = StringSource.resource(R.string.sunrise_alarm)

  private val momentIcon = ImageSource.drawableResource(R.drawable.ic_wake_moment)

  /**
   * editingFlow is combined only so the action is rebuilt when editing toggles; its value is
   * ignored.
   */
  private val momentAction: Flow<MomentAction> =
    combine(completedQuizzesFlow.filterNotNull(), editingFlow) { completedQuiz, _ ->
      MomentAction(
        StringSource.resource(R.string.add),
        true,
        ImageSource.fromResource(R.drawable.ic_settings_add),
        handler = ActionHandler.OnClick { onAddAlarmClicked(completedQuiz) },
      )
    }

  /**
   * The tooltip is hidden once MORNING_ROUTINE is completed, for non-adult customers, on
   * RESTORE_V4, and while editing.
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
        key = EntityKey.TooltipKey(EntityKey.TooltipKey.Type.AlarmSnooze),
        state = InlineNotificationState(
          onShown = { logOnboardingStepViewed(product, OnboardingStep.MORNING_ROUTINE) },
          onDismissed = {
            getCoroutineScope().launch {
              // Once the repository reports MORNING_ROUTINE as completed, the condition above
              // yields null and the tooltip goes away.
              onboardingStepsRepository.completeStep(OnboardingStep.MORNING_ROUTINE)
            }
          },
          text = StringSource.resource(R.string.tap_the_top_morning),
        )
      )
    }
  }.stateIn(getCoroutineScope(), SharingStarted.Eagerly, null)

  private data class SharedMomentsState(
    val isEditingEnabled: Boolean,
    val playingRoutine: PlayingState.PlayingRoutine?,
    val resetDeleteState: Boolean,
  )

  private val sharedState: Flow<SharedMomentsState> = combine(
    editingFlow,
    playingRoutineFlow,
    resetDeleteState,
  ) { isEditingEnabled, playingRoutine, resetDelete ->
    SharedMomentsState(isEditingEnabled, playingRoutine, resetDelete)
  }

  /**
   * Lazy because getItems() returns momentItems, which is declared further down. An eager
   * initializer here would read that property before it is assigned.
   */
  private val stateFlow: Flow<MomentState> by lazy {
    combine(getItems(), actionState, getMomentAction()) { items, currentState, action ->
      MomentState(
        title = getTitle(),
        items = items,
        isSaving = currentState.saving,
        momentAction = action,
        dialog = currentState.confirmationMessage,
        theme = MomentThemeType.Light,
      )
    }
  }

  /**
   * Uses the onboarding copy's title and body when present and falls back to bundled strings when
   * the copy or either field is null.
   */
  private val noAlarmsDataState: StateFlow<MomentComponent.NoData?> = setupMomentCopy
    .combine(completedQuizzesFlow.filterNotNull()) { momentCopy, completedQuiz ->
      MomentComponent.NoData(
        key = EntityKey.SectionKey("ALARM"),
        title = momentCopy?.topCard?.title?.let { StringSource.text(it) }
          ?: StringSource.resource(R.string.set_up_sunrise_alarm),
        message = momentCopy?.topCard?.body?.let { StringSource.text(it) }
          ?: StringSource.resource(R.string.set_sunrise_alarm_body),
        image = ImageSource.drawableResource(R.drawable.ic_setup_sunrise_alarm_moment),
        actions = immutableListOf(
          ItemState.SelectableState(
            onSelected = {
              logNullStateTapped(product, RoutineCategory.ALARM, EditStepType.ALARM)
              onAddAlarmClicked(completedQuiz)
            }
          )
        ),
        theme = MomentThemeType.Light,
      )
    }.stateIn(getCoroutineScope(), SharingStarted.Eagerly, null)

  private data class AlarmMomentsState(
    val alarmsDisabled: MomentComponent?,
    val alarmSnoozeTooltip: MomentComponent?,
    val noAlarmsState: MomentComponent?,
    val alarmRoutines: List<ObvaLor>,
  )

  // While alarms are disabled only the disabled notice is shown; the alarm list needs a completed quiz.
  private val alarmMomentsStates: Flow<AlarmMomentsState> = combine(
    routines.distinctUntilChanged(),
    alarmsDisabled,
    noAlarmsDataState.filterNotNull(),
    completedQuizzesFlow.filterNotNull(),
    alarmSnoozeTooltip,
  ) { routines, alarmsDisabled, noAlarmsState, completedQuiz, alarmSnoozeTooltip ->
    val alarmRoutines = routines.filterIsInstance<ObvaLor>()
    // With alarms enabled, the tooltip needs at least one alarm and a completed quiz. The empty
    // state shows when there are no alarms or the quiz is still pending, so the two never appear
    // together.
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

  private val momentItems: Flow<List<MomentComponent>> =
    combine(sharedState, alarmMomentsStates) { sharedState, alarmMomentsState ->
      val isEditingEnabled = sharedState.isEditingEnabled
      val playingRoutine = sharedState.playingRoutine
      val resetDelete = sharedState.resetDeleteState
      // Fixed order: disabled notice, tooltip, empty state, then alarms.
      buildList {
        alarmMomentsState.alarmsDisabled?.let { add(it) }
        alarmMomentsState.alarmSnoozeTooltip?.let { add(it) }
        alarmMomentsState.noAlarmsState?.let { add(it) }
        addAll(
          alarmMomentsState.alarmRoutines.mapNotNull { alarm ->
            val isPlaying = playingRoutine?.routine?.id == alarm.id
            // The enable switch is left out in editing mode. Null entries are dropped.
            val actions = immutableListOfNotNull(
              if (isEditingEnabled) null else createCheckAction(alarm),
              createSelectAction(alarm, navigationEvents),
              createSwipeAction(alarm, resetDelete),
            )
            // Suspends until the fallback color is available; the mapNotNull inside the suspending
            // combine transform allows this.
            alarm.toMomentComponent(isPlaying, actions, isEditingEnabled, fallbackColor.first())
          }
        )
      }
    }

  /**
   * Built once on first use; the body text depends on the product.
   */
  private val alarmsDisabledMoment: MomentComponent by lazy {
    MomentComponent.InfoCard(
      key = EntityKey.TooltipKey(EntityKey.TooltipKey.Type.AlarmsDisabled),
      title = StringSource.resource(R.string.alarms_disabled_title),
      message = when (product) {
        Product.RESTORE_V4 -> StringSource.resource(R.string.alarms_disabled_v4)
        Product.RESTORE_IOT -> StringSource.resource(R.string.alarms_disabled_learn_more_body)
        else -> StringSource.resource(R.string.alarms_disabled_body)
      },
      icon = ImageSource.fromResource(R.drawable.ic_alarms_disabled),
      iconBackgroundColor = BrandPalette.blueSky,
      actions = immutableListOf(
        ItemState.SelectableState(
          onSelected = { navigationEvents(RestoreNavigationEvent.AlarmsDisabledInfo) }
        )
      ),
    )
  }

  override fun getMomentAction(): Flow<MomentAction> = momentAction

  override fun getItems(): Flow<List<MomentComponent>> = momentItems

  override fun getState(): Flow<MomentState> = stateFlow

  override fun getTitle(): StringSource = momentTitle

  override fun getCoroutineScope(): CoroutineScope = viewModelScope

  /**
   * Without a completed quiz, tapping add starts the wake quiz instead of the alarm editor.
   */
  private fun onAddAlarmClicked(completedQuiz: Boolean) {
    if (completedQuiz) {
      navigationEvents(
        RestoreNavigationEvent.LaunchEditFlow(
          EditableParams.Routine.Add(RoutineType.ALARM, EditStepType.ALARM)
        )
      )
    } else {
      navigationEvents(RestoreNavigationEvent.LaunchQuiz(QuizType.Wake))
    }
  }

  private fun createCheckAction(alarm: ObvaLor): ItemState.CheckedState =
    ItemState.CheckedState(
      checked = alarm.isEnabled,
      switchEnabled = true,
      onCheckChanged = { updateTo -> onCheckedChanged(alarm, updateTo) },
    )

  private fun createSelectAction(
    alarm: ObvaLor,
    navigationEvents: (RestoreNavigationEvent) -> Unit,
  ): ItemState.SelectableState =
    ItemState.SelectableState(
      onSelected = {
        navigationEvents(
          RestoreNavigationEvent.LaunchEditFlow(
            EditableParams.Routine.Edit(
              routineType = RoutineType.ALARM,
              routineId = alarm.id,
              stepType = EditStepType.ALARM,
            )
          )
        )
      }
    )

  private fun createSwipeAction(alarm: ObvaLor, requestResetDelete: Boolean): ItemState.SwipeState =
    ItemState.SwipeState(
      iconContent = ImageSource.drawableResource(id = R.drawable.ic_delete_item),
      resetSwipeState = if (requestResetDelete) {
        // Clearing the flag makes the next emission build swipe actions without a reset, so the
        // reset runs once per request.
        SwipeReset { resetDeleteState.value = false }
      } else {
        null
      },
      onSwiped = {
        updateActionState {
          it.copy(
            confirmationMessage = buildDeleteConfirmation(
              message = StringSource.resource(R.string.you_cant_undo_this_action),
              title = StringSource.resource(R.string.delete_alarm_confirm_title),
            ) {
              // Runs only when the confirmation is accepted. The deletion is logged before the
              // delete call is made.
              logRoutineDeleted(product, RoutineCategory.ALARM, EditStepType.ALARM, ScreenSourceId.HomePage)
              deleteObvaLorUseCase.deleteRoutine(
                routineId = alarm.id,
                cleanUp = true,
                routineTypeFilter = RoutineTypeFilter.AllRoutineTypes,
              )
            }
          )
        }
      },
    )

  private fun onCheckedChanged(alarm: ObvaLor, updateTo: Boolean) {
    launchIfIdle {
      // The changed fields are computed against a copy that differs only in isEnabled. The save is
      // logged before the update runs, whatever the result.
      logRoutineSaved(
        product,
        alarm,
        macAddress,
        EditMode.EDIT,
        alarm.changedFields(alarm.copy(isEnabled = updateTo)),
        EditStepType.ALARM,
      )
      // Only OVERLAPPING_STEPS produces a prompt; every other result gives null. Because each
      // constant is listed, adding an UpdateResult value forces this when to be revisited.
      when (
        updateEnabledObvaLorUseCase.update(
          alarm.id,
          updateTo,
          true,
          RoutineTypeFilter.of(UpdateResult.OVERLAPPING_STEPS),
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
    }
  }

  /**
   * The single OK button only clears the dialog from the action state.
   */
  private fun createOverlappingStepsDialog(): ConfirmationPrompt {
    return ConfirmationPrompt(
      message = StringSource.resource(R.string.overlapping_steps_message),
      buttons = listOf(
        ConfirmationPrompt.ButtonConfig(
          ConfirmationPrompt.ButtonStyle.PRIMARY, text = StringSource.resource(R.string.ok),
          onClick = { updateActionState { it.copy(confirmationMessage = null) } }
        ),
      )
    )
  }
}
