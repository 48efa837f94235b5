/*
 * Builds the morning-routine card for one device from the routine list, the subscription info, the
 * device's pending one-time events and its current playback. The routine list gives the morning
 * routine and its id, and the pending events give the quiz flag. With the onboarding copy, these
 * feed an optional onboarding item. That item, the routine's steps and the playback state are
 * merged into `steps` and then into `state`. Taps lead to the paywall, a membership prompt, or
 * add, edit, play, move and delete actions, based on premium status, trial eligibility and the
 * quiz flag. Several derived flows are started eagerly in `viewModelScope` so that click handlers
 * can read their `.value` synchronously.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import applog.MomentsLogger
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.Subscription
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.PausedState
import co.vallenor.rest.domain.logging.AppControlAction
import co.vallenor.rest.domain.model.MomentConfigurationType
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.model.StepContent
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.MorningRoutine
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.toMomentConfigurationType
import co.vallenor.rest.domain.supportsRoutines
import co.vallenor.rest.usecase.device.PlayObvaLor
import co.vallenor.rest.usecase.dynamicText.GetMomentOnboardingCardCopy
import co.vallenor.rest.usecase.events.GetPendingOneTimeEventsUseCase
import co.vallenor.rest.usecase.logging.LogAppControl
import co.vallenor.rest.usecase.logging.LogNullStateTapped
import co.vallenor.rest.usecase.logging.LogRoutineDeleted
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.logging.RoutineType
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.DeleteZalteLio
import co.vallenor.util.extensions.flowFromSuspend
import com.lornerel.rest.R
import com.lornerel.rest.composables.moments.state.MomentContainerLineType
import com.lornerel.rest.composables.moments.state.MomentItemId
import com.lornerel.rest.composables.moments.state.MomentThemeType
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.edit.configs.EditableParams
import app.common.ContextCoroutineScope
import collections.stableListOf
import momentui.MomentAction
import momentui.MomentContainerStyle
import momentui.MomentItem
import momentui.MomentMenuItem
import momentui.MomentState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

/**
 * Receives its flows and use cases from the caller. `viewModelScope` runs the state flows, logging
 * and moves, while `deviceCoroutineScope` is used only to launch step playback. `navigationEvents`
 * is the only way this class leaves the card.
 */
internal class MorningMoment(
    private val product: HBProduct,
    private val viewModelScope: CoroutineScope,
    macAddress: String,
    playingRoutineFlow: Flow<DeviceState.ConnectedDeviceState?>,
    routines: Flow<List<BaseRoutine>>,
    private val navigationEvents: (NavigationEvent) -> Unit,
    private val logNullStateTapped: LogNullStateTapped,
    private val deviceCoroutineScope: ContextCoroutineScope,
    private val replaceObvaLor: CreateOrReplaceObvaLor,
    private val logAppControl: LogAppControl,
    private val logRoutineDeleted: LogRoutineDeleted,
    private val deleteZalteLio: DeleteZalteLio,
    getMomentOnboardingCardCopy: GetMomentOnboardingCardCopy,
    getPendingOneTimeEventsUseCase: GetPendingOneTimeEventsUseCase,
    playObvaLor: PlayObvaLor,
    getSubscriberInfo: GetSubscriberInfo,
) : Moment() {

    /**
     * Eager so that tap handlers always find a value. Until the first emission this reads as a
     * default `SubscriberInfo()`.
     */
    private val subscriberInfoState = getSubscriberInfo.getInfo().stateIn(
        viewModelScope, SharingStarted.Eagerly, Subscription.SubscriberInfo()
    )

    /**
     * Pending one-time events for this device address; they are read here only to derive
     * `quizCompleted`.
     */
    private val pendingOneTimeEvents = getPendingOneTimeEventsUseCase.observePendingOneTimeEvents(macAddress)

    /**
     * Emits the onboarding card copy once. The copy or its fields may be null, and
     * `noMorningRoutineState` then falls back to string resources.
     */
    private val momentCopy = flowFromSuspend { getMomentOnboardingCardCopy.getCopy(product) }

    /**
     * Picks the first `MorningRoutine` in the list, or null if there is none.
     * `distinctUntilChanged` drops emissions equal to the previous pick.
     */
    private val morningRoutine = routines.map { list ->
        list.firstOrNull { routine -> routine is MorningRoutine } as MorningRoutine?
    }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.Eagerly, null)

    // True once the pending morning routine quiz event is no longer present; null until the first emission.
    private val quizCompleted = pendingOneTimeEvents
        .map { !it.contains(PendingOneTimeEvent.RESTORE_V4_MORNING_ROUTINE_QUIZ) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Only the id is kept, so the onboarding item is rebuilt when the routine's identity changes
     * but not for other updates with the same id.
     */
    private val morningRoutineId = morningRoutine.map { it?.id }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    override val title: StringSource = StringSource.resource(R.string.morning_moment)

    private val icon = ImageSource.resource(R.drawable.ic_wake_moment)

    /**
     * Computed once from the product. Its `isLegacy` flag goes into `state`, and the whole value
     * is passed to every step item.
     */
    protected val configType: MomentConfigurationType = product.toMomentConfigurationType()

    /**
     * This is lazy because it reads `steps`, `moment` and `actionStateFlow`, and `moment` and the
     * backing `momentItems` are assigned later in the constructor. Building the combine eagerly
     * here would capture them before they are set. `isSubscribed` is true only when the product
     * supports routines and `canShowMomentItems` accepts the premium flag and the items.
     */
    override val state: Flow<MomentState> by lazy {
        combine(
            steps,
            actionStateFlow,
            moment,
            getSubscriberInfo.getInfo()
        ) { items, currentActionState, momentAction, subscriberInfo ->
            MomentState(
                title = title,
                items = items,
                isLoading = currentActionState.isLoading,
                addMoment = momentAction,
                secondaryAction = null,
                prompt = currentActionState.prompt,
                isSubscribed = supportsRoutines(product) && canShowMomentItems(subscriberInfo.hasPremium, items),
                theme = MomentThemeType.Light,
                containerStyle = MomentContainerStyle(
                    MomentThemeType.Light,
                    MomentContainerLineType.None
                ),
                isLegacyProduct = configType.isLegacy,
                hardwareInstructions = if (product == HBProduct.RESTORE_V4) {
                    // Only `RESTORE_V4` gets hardware instructions; every other product gets null.
                    StringSource.resource(R.string.morning_moment_hardware_instructions)
                } else null,
            )
        }
    }

    /**
     * Waits for a non-null quiz flag, then emits null while there is no morning routine id.
     * Otherwise it emits a tappable step whose title and body come from the onboarding copy or
     * fall back to the set-wake strings. Its tap always routes with step index 0.
     */
    private val noMorningRoutineState = combine(
        quizCompleted.filterNotNull(),
        momentCopy,
        morningRoutineId
    ) { completedQuiz, momentOnboardingCardCopy, morningRoutineId ->
        if (morningRoutineId == null) return@combine null
        // `completedQuiz` and `morningRoutineId` are fixed when the item is built, while the
        // subscription values are read from `subscriberInfoState` at tap time.
        MomentItem.Step(
            id = MomentItemId.Phase("MORNING_ROUTINE"),
            title = momentOnboardingCardCopy?.cardCopy?.title?.let { StringSource.literal(it) }
                ?: StringSource.resource(R.string.set_wake_title),
            description = momentOnboardingCardCopy?.cardCopy?.body?.let { StringSource.literal(it) }
                ?: StringSource.resource(R.string.set_wake_body),
            icon = ImageSource.resource(R.drawable.ic_wake_routine),
            actions = stableListOf(
                MomentMenuItem.Action {
                    // The tap is logged before routing, whichever route `routeAddStep` then takes.
                    logNullStateTapped.log(product, RoutineType.MORNING_ROUTINE, EditPhaseType.MORNING_ROUTINE)
                    routeAddStep(
                        subscriberInfoState.value.hasPremium,
                        subscriberInfoState.value.isEligibleForFreeTrial,
                        completedQuiz,
                        morningRoutineId,
                        0,
                    )
                }
            ),
            theme = MomentThemeType.Light,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Pairs the playing device state with the delete flag, so a change to either one rebuilds the
     * step items.
     */
    private val sharedState = combine(playingRoutineFlow, isDeleteState()) { playingRoutine, isDeleteState ->
        SharedMomentsState(
            playingRoutine = playingRoutine,
            resetDeleteState = isDeleteState
        )
    }

    /**
     * Keeps the onboarding item only while the quiz is not completed and a morning routine exists.
     * For example, quiz not done with a routine present shows the card. Once the quiz is done the
     * card becomes null and the routine's steps are listed instead.
     */
    private val morningRoutineMomentsStates = combine(
        routines.distinctUntilChanged(),
        quizCompleted.filterNotNull(),
        noMorningRoutineState
    ) { allRoutines, completedQuiz, noMorningRoutineState ->
        val morningRoutine = allRoutines.firstOrNull { it is MorningRoutine } as MorningRoutine?
        MorningRoutineMomentsState(
            noMorningRoutineState = if (completedQuiz || morningRoutine == null) null else noMorningRoutineState,
            morningRoutine = morningRoutine
        )
    }

    /**
     * The add button is enabled only when a morning routine exists with fewer than 5 steps: 4
     * steps leaves it enabled, 5 disables it. After the quiz, the new step index is the current
     * step count, so 3 steps gives index 3. Before the quiz the index is 0.
     */
    override val moment: Flow<MomentAction> = combine(
        quizCompleted.filterNotNull(),
        morningRoutine,
    ) { completedQuiz, morningRoutine ->
        MomentAction.Add(
            title = StringSource.resource(R.string.add_moment_button),
            isActionEnabled = when (morningRoutine) {
                null -> false
                else -> morningRoutine.steps.size < 5
            },
            actionDrawable = IconResource.resource(R.drawable.ic_settings_add),
            onAction = if (supportsRoutines(product) && morningRoutine != null) {
                {
                    routeAddStep(
                        subscriberInfoState.value.hasPremium,
                        subscriberInfoState.value.isEligibleForFreeTrial,
                        completedQuiz,
                        morningRoutine.id,
                        if (completedQuiz) morningRoutine.steps.size else 0,
                    )
                }
            } else {
                {
                    // Without routine support or a routine, the handler only writes a log line.
                    MomentsLogger.log { "Morning routine add button clicked but no morning routine found" }
                }
            },
        )
    }

    /**
     * The onboarding item and the routine steps are mutually exclusive here. Steps are added only
     * when the product supports routines and there is no onboarding item. If the product does not
     * support routines, the list is empty.
     */
    private val momentItems = combine(
        sharedState,
        morningRoutineMomentsStates,
    ) { shared, states ->
        buildList {
            if (supportsRoutines(product) && states.noMorningRoutineState != null) {
                add(states.noMorningRoutineState)
            }
            // This inner `let` turns the routine into null when it must not be listed, so the
            // following `let` is skipped.
            states.morningRoutine?.let { morningRoutine ->
                if (!supportsRoutines(product) || states.noMorningRoutineState != null) null else morningRoutine
            }?.let {
                addAll(
                    it.buildRoutineItems(
                        playingRoutine = shared.playingRoutine,
                        playObvaLor = playObvaLor,
                        routines = routines,
                        requestResetDelete = shared.resetDeleteState,
                        configType = configType
                    )
                )
            }
        }
    }

    /**
     * The base class's scope is the same `viewModelScope` used by all eager flows here.
     */
    override val scope: CoroutineScope
        get() = viewModelScope

    /**
     * Returns the same combined flow instance on every access.
     */
    override val steps: Flow<List<MomentItem>>
        get() = momentItems

    /**
     * Builds a two-button prompt with default "no longer active" wording. Both buttons clear the
     * current prompt, and only the renew button also opens the paywall.
     */
    private fun buildMembershipPrompt(
        message: StringSource = StringSource.resource(R.string.membership_no_longer_active),
        title: StringSource = StringSource.resource(R.string.oh_no),
    ) = PromptConfig(
        message = message,
        title = title,
        buttons = listOf(
            PromptConfig.ButtonConfig(
                Prompt.ButtonType.PRIMARY,
                StringSource.resource(R.string.renew_your_membership),
            ) { onRenewMembership(this) },
            PromptConfig.ButtonConfig(
                Prompt.ButtonType.SECONDARY_DARK,
                StringSource.resource(R.string.cancel),
            ) { onCancelMembership(this) }
        )
    )

    /**
     * Clears the prompt first, then navigates to the paywall from the home page source.
     */
    private fun onRenewMembership(promptConfig: PromptConfig) {
        actionState.value = actionState.value.copy(prompt = null)
        navigationEvents.invoke(NavigationEvent.Paywall(PageViewSource.HomePage))
    }

    /**
     * Only clears the prompt; no navigation follows.
     */
    private fun onCancelMembership(promptConfig: PromptConfig) {
        actionState.value = actionState.value.copy(prompt = null)
    }

    /**
     * Logs a start-routine control event from its own coroutine in `viewModelScope`, separate from
     * the playback launch that follows it.
     */
    private fun logAppControlEvent() {
        viewModelScope.launch {
            logAppControl.logEvent(
                product = product,
                appControlAction = AppControlAction.START_ROUTINE,
                pageViewSource = PageViewSource.HomePage,
                editPhaseType = EditPhaseType.MORNING_ROUTINE,
                dimensions = arrayOf(),
            )
        }
    }

    /**
     * Logs through `logRoutineDeleted` with the home page as source; `deleteMorningStep` calls it
     * just before a step is removed.
     */
    private fun logRoutineEdit(routine: MorningRoutine) {
        logRoutineDeleted.log(
            hbProduct = product,
            routine = routine,
            phaseType = EditPhaseType.MORNING_ROUTINE,
            editRoutineSource = PageViewSource.HomePage,
        )
    }

    /**
     * The decision order is premium, then quiz. Without premium, a trial-eligible user goes to the
     * paywall, and anyone else gets the membership prompt. With premium, a completed quiz opens a
     * plain add-step form, and otherwise an onboarding step tagged with the quiz event.
     */
    private fun routeAddStep(
        hasPremium: Boolean,
        isTrialEligible: Boolean,
        completedQuiz: Boolean,
        morningRoutineId: Long,
        stepIndex: Int,
    ) {
        if (!hasPremium) {
            if (isTrialEligible) {
                navigationEvents.invoke(NavigationEvent.Paywall(PageViewSource.HomePage))
            } else {
                actionState.value = actionState.value.copy(prompt = buildMembershipPrompt())
            }
        } else if (completedQuiz) {
            navigationEvents.invoke(
                NavigationEvent.EditStep(
                    EditableParams.Step.Add(
                        stepIndex,
                        morningRoutineId,
                        EditPhaseType.MORNING_ROUTINE,
                        EditFormType.MORNING_ROUTINE_STEP,
                    )
                )
            )
        } else {
            navigationEvents.invoke(
                NavigationEvent.EditStep(
                    EditableParams.Step.OnboardingStep(
                        stepIndex,
                        morningRoutineId,
                        EditPhaseType.MORNING_ROUTINE,
                        EditFormType.MORNING_ROUTINE_STEP,
                        PendingOneTimeEvent.RESTORE_V4_MORNING_ROUTINE_QUIZ,
                    )
                )
            )
        }
    }

    /**
     * Premium is checked first and the quiz flag is ignored. Without premium, a trial-eligible
     * user goes to the paywall, and others get the membership prompt.
     */
    private fun routeEditStep(index: Int, routineId: Long, hasPremiumSubscription: Boolean, isTrialEligible: Boolean) {
        if (hasPremiumSubscription) {
            navigationEvents.invoke(
                NavigationEvent.EditStep(
                    EditableParams.Step.Edit(
                        index,
                        routineId,
                        EditPhaseType.MORNING_ROUTINE,
                        EditFormType.MORNING_ROUTINE_STEP,
                    )
                )
            )
        } else if (isTrialEligible) {
            navigationEvents.invoke(NavigationEvent.Paywall(PageViewSource.HomePage))
        } else {
            actionState.value = actionState.value.copy(prompt = buildMembershipPrompt())
        }
    }

    /**
     * Maps each step of this routine to a step item, with playback, move, delete and edit
     * callbacks bound to its index.
     */
    private fun MorningRoutine.buildRoutineItems(
        playingRoutine: DeviceState.ConnectedDeviceState?,
        playObvaLor: PlayObvaLor,
        routines: Flow<List<BaseRoutine>>,
        requestResetDelete: Boolean,
        configType: MomentConfigurationType,
    ): List<MomentItem> {
        // Playback is matched to this routine by id; a device playing another routine leaves every
        // step not playing.
        val isPlayingRoutine = playingRoutine != null && playingRoutine.routine?.id == this.id
        // The device's step index is shifted down by one to match the list index, so device step 2
        // marks list item 1.
        val playingIndex = if (!isPlayingRoutine || playingRoutine == null) null else {
            playingRoutine.stepIndex - 1
        }

        // For the matching routine, only `PausedState.Paused` is shown as paused. Any other device
        // state counts as playing.
        val playingState = if (playingRoutine != null && playingRoutine.routine?.id == this.id) {
            when (playingRoutine.state) {
                PausedState.Paused -> Moment.MomentPlayingState.Paused
                else -> Moment.MomentPlayingState.Playing
            }
        } else {
            Moment.MomentPlayingState.NotPlaying
        }

        return this.steps.mapIndexed { index, step ->
            // The selected option is stored 1-based; missing means no option.
            val selectedIndex = (step.settings.selectedIndex ?: 0) - 1
            val selectedOption = (step.content as? StepContent.Picker)
                ?.entries
                ?.getOrNull(selectedIndex)
                ?.let { StringSource.literal(it.title) }
            // `showMoveDown` stops at the last step, while every step can play. With 3 steps, only
            // indexes 0 and 1 can move down.
            step.toStepItem(
                routineId = id,
                index = index,
                playingIndex = playingIndex,
                playingState = playingState,
                showMoveUp = index > 0,
                showMoveDown = index < this.steps.size - 1,
                canPlay = index < this.steps.size,
                deleteState = requestResetDelete,
                description = null,
                selectedOption = selectedOption,
                theme = MomentThemeType.Light,
                onEdit = { editStepCallback(index, this) },
                onHideDelete = { hideDeleteState() },
                onPlay = { routineId, stepIndex -> playStepCallback(playObvaLor, routineId, stepIndex) },
                onDelete = { routineId, stepIndex -> deleteStepCallback(this, routines, routineId, stepIndex) },
                onMove = { routineId, originalIndex, newIndex ->
                    moveStepCallback(routines, routineId, originalIndex, newIndex)
                },
                useOldStyle = false,
                configType = configType,
            )
        }
    }

    /**
     * Forwards to `deleteMorningStep`, with the routine captured when the items were built.
     */
    private fun deleteStepCallback(
        morningRoutine: MorningRoutine,
        routines: Flow<List<BaseRoutine>>,
        routineId: Long,
        stepIndex: Int,
    ) {
        morningRoutine.deleteMorningStep(stepIndex, routines, routineId)
    }

    /**
     * Forwards to `playWakeZalteLio`, which applies the premium check.
     */
    private fun playStepCallback(playObvaLor: PlayObvaLor, routineId: Long, stepIndex: Int) {
        playWakeZalteLio(routineId, stepIndex, playObvaLor)
    }

    /**
     * Clears the delete flag from the base class; `sharedState` picks up the change and rebuilds
     * the items.
     */
    private fun hideDeleteState() {
        isDeleteState().value = false
    }

    /**
     * Reads the subscription at tap time, so the route reflects the latest state.
     */
    private fun editStepCallback(originalIndex: Int, morningRoutine: MorningRoutine) {
        routeEditStep(
            index = originalIndex,
            routineId = morningRoutine.id,
            hasPremiumSubscription = subscriberInfoState.value.hasPremium,
            isTrialEligible = subscriberInfoState.value.isEligibleForFreeTrial,
        )
    }

    /**
     * Forwards to `moveMorningStep` with named arguments.
     */
    private fun moveStepCallback(
        routines: Flow<List<BaseRoutine>>,
        routineId: Long,
        originalIndex: Int,
        newIndex: Int,
    ) {
        moveMorningStep(
            stepIndexOriginal = originalIndex,
            stepIndexNew = newIndex,
            routines = routines,
            routineId = routineId,
        )
    }

    /**
     * With one step left, no deletion runs here; the prompt is set to `buildDeletePrompt()`
     * instead. With more steps, the prompt is set to whatever `runAction` returns for a block that
     * logs the edit and then calls `performDeleteStep`.
     */
    private fun MorningRoutine.deleteMorningStep(index: Int, routines: Flow<List<BaseRoutine>>, routineId: Long) {
        val value = actionState.value
        actionState.value = when (this.steps.size) {
            1 -> value.copy(
                prompt = buildDeletePrompt()
            )
            else -> {
                value.copy(
                    prompt = runAction {
                        logRoutineEdit(this@deleteMorningStep)
                        performDeleteStep(
                            index = index,
                            routines = routines,
                            routineId = routineId,
                            canPerform = true,
                            deleteZalteLio = deleteZalteLio,
                        )
                    }
                )
            }
        }
    }

    /**
     * Moves run in `viewModelScope`. The loading flag is raised before `performMoveStep` and
     * cleared only after that call returns.
     */
    private fun moveMorningStep(
        stepIndexOriginal: Int,
        stepIndexNew: Int,
        routines: Flow<List<BaseRoutine>>,
        routineId: Long,
    ) {
        viewModelScope.launch {
            actionState.value = actionState.value.copy(isLoading = true)
            performMoveStep(
                stepIndexOriginal = stepIndexOriginal,
                stepIndexNew = stepIndexNew,
                routines = routines,
                routineId = routineId,
                canPerform = true,
                replaceObvaLor = replaceObvaLor,
            )
            actionState.value = actionState.value.copy(isLoading = false)
        }
    }

    /**
     * Without premium, a membership prompt is shown and nothing plays; there is no trial route
     * here. With premium, it logs first and then launches playback on `deviceCoroutineScope`.
     */
    private fun playWakeZalteLio(routineId: Long, stepIndex: Int, playObvaLor: PlayObvaLor) {
        if (!subscriberInfoState.value.hasPremium) {
            actionState.value = actionState.value.copy(prompt = buildMembershipPrompt())
            return
        }
        logAppControlEvent()
        deviceCoroutineScope.launch {
            playObvaLor.playZalteLio(
                routineId = routineId,
                stepIndex = stepIndex,
            )
        }
    }

    /**
     * The value combined from playback and the delete flag in `sharedState`.
     */
    private data class SharedMomentsState(
        val playingRoutine: DeviceState.ConnectedDeviceState?,
        val resetDeleteState: Boolean,
    )

    /**
     * Holds the onboarding item after the quiz filter, plus the morning routine picked from the
     * same emission.
     */
    private data class MorningRoutineMomentsState(
        val noMorningRoutineState: MomentItem?,
        val morningRoutine: MorningRoutine?,
    )
}
