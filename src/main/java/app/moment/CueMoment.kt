/*
 * Builds the cue moment's state: a header action, at most one cue item, and the prompts that
 * item's callbacks raise. The routines, editing flag, playing routine, premium status, error flag
 * and pending one-time events are combined into steps, routine and state. While the cue onboarding
 * event is still pending, a dismissible null-state card is shown in place of the cue. The toggle,
 * edit and swipe callbacks write their progress and prompts into actionState, which state reads
 * back. A toggle is ignored while actionState shows a save in progress.
 */
package app.moment

import app.analytics.NullStateTapLogger
import app.analytics.RoutineDeletedLogger
import app.analytics.RoutineSavedLogger
import app.analytics.EditMode
import app.analytics.ScreenSourceId
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ScreenFlag
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import app.editform.MomentActionType
import app.editform.EntityKey
import app.editform.ItemState.CheckedState
import app.editform.ItemState.Dismissable
import app.editform.ItemState.SelectableState
import app.editform.ItemState.SwipeState
import app.editform.MomentAction
import app.editform.MomentComponent
import app.editform.MomentState
import app.editform.MomentThemeType
import app.content.usecase.FetchSuperContent
import app.analytics.RoutineType
import app.events.ClearPendingEvent
import app.events.PendingEventsQuery
import app.device.settings.EditStepType
import app.obvalor.AppStateUpdate
import co.vallenor.rest.domain.device.state.PlayingState
import util.typemap.typedMapFromCollection
import util.typemap.typedMapOfVarargs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import co.vallenor.rest.domain.model.content.EditPhaseType
import prompt.ConfirmationPrompt
import app.routine.Cue
import app.routine.changedCueFields
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.UpdateEnabledObvaLorUseCase
import app.obvalor.UpdateResult
import paywall2.GetSubscriberInfo
import app.ui5.ImageSource2
import app.ui5.StringSource

/**
 * Holds no cue list of its own; every emission of routines rebuilds the item and its callbacks, so
 * each callback works on the cue it was built with.
 */
class CueMoment(
    private val product: Product,
    private val viewModelScope: CoroutineScope,
    private val macAddress: String,
    editingFlow: StateFlow<Boolean>,
    playingRoutineFlow: Flow<PlayingState.PlayingRoutine?>,
    routines: Flow<List<Cue>>,
    private val navigationEvents: (RestoreNavigationEvent) -> Unit,
    private val logNullStateTapped: NullStateTapLogger,
    private val fetchSuperContent: FetchSuperContent,
    private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
    private val updateEnabledObvaLorUseCase:
    UpdateEnabledObvaLorUseCase,
    private val logRoutineSaved: RoutineSavedLogger,
    private val logRoutineDeleted: RoutineDeletedLogger,
    getSubscriberInfo: GetSubscriberInfo,
    getPendingOneTimeEventsUseCase: PendingEventsQuery,
    private val clearPendingEvent: ClearPendingEvent,
) : DeleteRoutineViewModel() {
  /**
   * Groups three inputs so steps can combine them as one flow.
   */
  private data class SharedMomentsState(
      val isEditingEnabled: Boolean,
      val playingRoutine: PlayingState.PlayingRoutine?,
      val resetDeleteState: Boolean,
  )

  /**
   * Keyed by macAddress, so each device has its own pending events.
   */
  private val pendingOneTimeEvents = getPendingOneTimeEventsUseCase.observePendingEvents(macAddress)

  // True once the cue onboarding event is no longer pending
  private val valriMexFlow = pendingOneTimeEvents.map {
    /**
     * A null list counts as empty, so it gives true. If the list holds RESTORE_V4_CUE_ONBOARDING
     * it gives false, and steps shows nullStateItem.
     */
    it.orEmpty().contains(ScreenFlag.RESTORE_V4_CUE_ONBOARDING).not()
  }

  /**
   * Fetched at most once for this scope. Sharing starts on the first collector and replays the
   * last color, null included, so later items emissions reuse it instead of fetching again.
   */
  private val fallbackColor = suspend {
    fetchSuperContent.fetchContent(ColorItem.NO_COLOR_ID, ColorItem::class)
  }.asFlow().shareIn(viewModelScope, SharingStarted.Lazily, 1)

  override val title = StringSource.resource(R.string.cue_to_unwind)
  private val icon = ImageSource2.fromResource(R.drawable.ic_wake_moment)

  override val coroutineScope: CoroutineScope
    get() = viewModelScope

  /**
   * Emits an add action only when there are no cues and onboarding is no longer pending, so
   * enabled is always true when it is built. Example: no cues with onboarding pending gives null,
   * because the null-state card already offers the same flow.
   */
  override val routine: Flow<MomentAction?> =
    combine(routines, valriMexFlow) { routines, valriMexTakenOver ->
      if (routines.isEmpty() && valriMexTakenOver) {
        MomentAction(
            label = StringSource.resource(R.string.schedule_your_cue),
            enabled = routines.isEmpty(),
            buttonText = StringSource.resource(R.string.schedule_your_cue),
            type = MomentActionType.Click {
              navigationEvents(
                  RestoreNavigationEvent.LaunchEditFlow(EditableParams.Routine.Add(EditStepType.CUE, EditPhaseType.CUE)),
              )
            },
        )
      } else null
    }

  /**
   * The combined result feeds steps. Without this grouping, steps would need six flows, which is
   * more than the typed combine overloads take (they stop at five). errorVisible arrives as
   * resetDelete, and true asks the swipe to reset.
   */
  private val sharedState: Flow<SharedMomentsState> =
    combine(editingFlow, playingRoutineFlow, errorVisible) { isEditingEnabled, playingRoutine, resetDelete ->
      SharedMomentsState(isEditingEnabled, playingRoutine, resetDelete)
    }

  /**
   * Lazy because steps is declared further down. Property initializers run in order, so combining
   * eagerly here would read steps before it is set.
   */
  override val state: Flow<MomentState> by lazy {
    // Example for shouldShowMoment: no cue with onboarding cleared gives empty items and
    // valriMexTakenOver true, so the moment is hidden. While onboarding is pending, the null-state
    // card is the only item and the moment is shown.
    combine(steps, actionState, routine, valriMexFlow) { momentItems, currentState, momentAction, valriMexTakenOver ->
      MomentState(
          title = title,
          items = momentItems,
          saving = currentState.saving,
          action = momentAction,
          statusMessage = currentState.statusMessage,
          confirmationMessage = currentState.confirmationMessage,
          shouldShowMoment = momentItems.isNotEmpty() || !valriMexTakenOver,
          momentThemeType = MomentThemeType.Dark,
      )
    }
  }

  // Shown instead of the cue until onboarding has been completed
  private val nullStateItem = MomentComponent.NoData(
      EntityKey.PhaseKey("CUE"),
      StringSource.resource(R.string.cue_to_unwind),
      StringSource.resource(R.string.build_bedtime_habits_with),
      ImageSource2.fromResource(R.drawable.il_cue_moment),
      typedMapOfVarargs(
          SelectableState {
            logNullStateTapped.logNullStateTapped(product, RoutineType.CUE, EditPhaseType.CUE)
            launchCueFlow()
          },
          Dismissable {
            // Clearing the flag makes valriMexFlow emit true, which replaces this card with
            // the cue or with nothing.
            clearPendingEvent(ScreenFlag.RESTORE_V4_CUE_ONBOARDING)
          },
      ),
      MomentThemeType.Dark,
  )

  /**
   * Emits a list of zero or one component. Only the first cue is used, and distinctUntilChanged
   * skips repeated equal lists.
   */
  override val steps: Flow<List<MomentComponent>> = combine(
      routines.distinctUntilChanged(),
      sharedState,
      getSubscriberInfo.hasPremiumFlow,
      valriMexFlow,
  ) { cues, shared, hasPremiumSubscription, valriMexTakenOver ->
    val cue = cues.firstOrNull()
    val isEditingEnabled = shared.isEditingEnabled
    val playingRoutine = shared.playingRoutine
    val resetDelete = shared.resetDeleteState
    // Pending onboarding takes precedence over an existing cue. A cleared flag with no cues gives
    // null, so the list is empty.
    val component = if (!valriMexTakenOver) {
      nullStateItem
    } else if (cue == null) {
      null
    } else {
      // A null playingRoutine or routine gives a null id, so isPlaying is false unless the ids
      // match.
      val isPlaying = playingRoutine?.routine?.id == cue.id
      // While editing, the toggle is left out. The edit and swipe actions are always present.
      val actions = typedMapFromCollection(listOfNotNull(
          if (!isEditingEnabled) createEnabledAction(cue, hasPremiumSubscription) else null,
          createEditAction(cue, navigationEvents, hasPremiumSubscription),
          createSwipeAction(cue, resetDelete),
      ))
      // Suspends until the fallback color fetch has returned, so no item is emitted before that;
      // a failed fetch passes null, which the cue item does not read.
      cue.toMomentItemState(isPlaying, actions, isEditingEnabled, fallbackColor.first())
    }
    // listOfNotNull turns a null component into an empty list.
    listOfNotNull(component)
  }

  /**
   * The checked state starts from item.enabled. A toggle passes the new value along with the
   * premium flag captured when the item was built.
   */
  private fun createEnabledAction(
      item: Cue,
      hasPremiumSubscription: Boolean,
  ): CheckedState = CheckedState(item.enabled, true) { checked ->
    onCheckedChanged(item, checked, hasPremiumSubscription)
  }

  /**
   * The premium flag is fixed when the item is built. A change in premium status emits new steps,
   * which rebuilds this action.
   */
  private fun createEditAction(
      item: Cue,
      navigationEvents: (RestoreNavigationEvent) -> Unit,
      hasPremiumSubscription: Boolean,
  ): SelectableState = SelectableState {
    // Premium users open the edit flow for this cue's id.
    if (hasPremiumSubscription) {
      navigationEvents(
          RestoreNavigationEvent.LaunchEditFlow(
              EditableParams.Routine.Edit(EditStepType.CUE, item.id, EditPhaseType.CUE),
          ),
      )
    } else {
      // Users without premium get the renewal prompt, and no navigation happens.
      actionState.value = actionState.value.copy(
          confirmationMessage = buildRenewMembershipDialog(),
      )
    }
  }

  /**
   * The swipe itself deletes nothing. It only sets a confirmation prompt, and the deletion runs in
   * that prompt's confirm callback. resetSwipeState is set only when a reset was requested, and
   * running it sets errorVisible to false, which clears the request on the next emission.
   */
  private fun createSwipeAction(item: Cue, requestResetDelete: Boolean): SwipeState =
    SwipeState(
        iconContent = ImageSource2.fromResource(R.drawable.ic_delete_item),
        resetSwipeState = if (!requestResetDelete) null else DeleteStateResetter { errorVisible.value = false },
        onSwiped = {
          actionState.value = actionState.value.copy(
              confirmationMessage = getDeleteConfirmationMessage(
                  StringSource.resource(R.string.you_cant_undo_this_action),
                  StringSource.resource(R.string.are_you_sure_delete_cue),
              ) {
                // The deletion is logged before the delete use case is called, so the log entry
                // does not depend on whether the delete succeeds.
                logRoutineDeleted.logRoutineDeletedOfType(product, RoutineType.CUE, EditPhaseType.CUE, ScreenSourceId.HomePage)
                deleteObvaLorUseCase(
                    item.id,
                    true,
                    AppStateUpdate.AppStateUpdateFirst,
                )
              },
          )
        },
    )

  private fun launchCueFlow() {
    // Same navigation as the header's add action.
    navigationEvents(
        RestoreNavigationEvent.LaunchEditFlow(EditableParams.Routine.Add(EditStepType.CUE, EditPhaseType.CUE)),
    )
  }

  /**
   * Sets saving while the update runs, then sets saving back to false and replaces
   * confirmationMessage with the outcome.
   */
  private fun onCheckedChanged(
      item: Cue,
      updateTo: Boolean,
      hasPremiumSubscription: Boolean,
  ) {
    // A toggle that arrives while a save is in progress is dropped without any prompt.
    if (actionState.value.saving) {
      return
    }

    viewModelScope.launch {
      // Only turning the cue on needs premium. Example: a user without premium turning it off
      // (updateTo false) goes on to save, while turning it on only shows the renewal prompt and
      // saving stays false.
      if (!hasPremiumSubscription && updateTo) {
        actionState.value = actionState.value.copy(
            confirmationMessage = buildRenewMembershipDialog(),
        )
        return@launch
      }

      // Set before logging and updating, so toggles that arrive during the update are dropped by
      // the check above.
      actionState.value = actionState.value.copy(saving = true)

      // The changed fields come from comparing the cue with a copy that differs only in enabled.
      logRoutineSaved.saveRoutineLog(
          product,
          item,
          macAddress,
          EditMode.EDIT,
          item.changedCueFields(item.copy(enabled = updateTo)),
          EditPhaseType.CUE
      )

      val result = updateEnabledObvaLorUseCase(
          item.id,
          updateTo,
          true,
          // The overlap prompt is shown here, so only the other results go to the app state.
          AppStateUpdate.AppStateUpdateFiltered(UpdateResult.entries.toSet() - UpdateResult.OVERLAPPING_STEPS),
      )
      // The when covers every UpdateResult entry, so adding an entry requires a branch here. Only
      // OVERLAPPING_STEPS produces a prompt.
      val statusMessage = when (result) {
        UpdateResult.OVERLAPPING_STEPS -> buildOverlappingStepsDialog()
        UpdateResult.SUCCESS,
        UpdateResult.TIMEOUT,
        UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
        UpdateResult.UNKNOWN_ERROR,
        UpdateResult.REQUIRES_STOPPING,
        UpdateResult.MAX_STEPS_ENABLED,
        UpdateResult.MINIMUM_ENABLED_LIMIT -> null
      }

      // For every result except OVERLAPPING_STEPS, confirmationMessage is set to null, which also
      // clears any prompt that was showing.
      actionState.value = actionState.value.copy(
          saving = false,
          confirmationMessage = statusMessage,
      )
    }
  }

  /**
   * The single OK button only dismisses the prompt.
   */
  private fun buildOverlappingStepsDialog(): ConfirmationPrompt =
    ConfirmationPrompt(
        message = StringSource.resource(R.string.overlapping_steps_message),
        buttons = listOf(
            ConfirmationPrompt.ButtonConfig(
                type = ConfirmationPrompt.ButtonType.PRIMARY,
                text = StringSource.resource(R.string.ok),
                action = {
                  actionState.value = actionState.value.copy(
                      confirmationMessage = null,
                  )
                },
            ),
        ),
    )

  /**
   * Both buttons dismiss the prompt. The primary button also opens the paywall with HomePage as
   * its source.
   */
  private fun buildRenewMembershipDialog(
      message: StringSource = StringSource.resource(R.string.membership_no_longer_active),
      title: StringSource = StringSource.resource(R.string.oh_no),
  ): ConfirmationPrompt =
    ConfirmationPrompt(
        message = message,
        title = title,
        buttons = listOf(
            ConfirmationPrompt.ButtonConfig(
                type = ConfirmationPrompt.ButtonType.PRIMARY,
                text = StringSource.resource(R.string.renew_your_membership),
                action = {
                  actionState.value = actionState.value.copy(confirmationMessage = null)
                  navigationEvents(
                      RestoreNavigationEvent.LaunchPaywall(ScreenSourceId.HomePage),
                  )
                },
            ),
            ConfirmationPrompt.ButtonConfig(
                type = ConfirmationPrompt.ButtonType.SECONDARY_DARK,
                text = StringSource.resource(R.string.cancel),
                action = { actionState.value = actionState.value.copy(confirmationMessage = null) },
            ),
        ),
    )
}
