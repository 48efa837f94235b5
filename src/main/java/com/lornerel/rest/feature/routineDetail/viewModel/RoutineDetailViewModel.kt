/*
 * Drives the detail screen for one suggested routine: it loads the routine, decides whether it can
 * be added, saves it, and tracks previews, prompts and navigation for the UI. The suggested
 * routine, subscription status, scheduled routines, favorite flag and the mutable ScreenState are
 * combined into one eagerly started uiState. An add request first checks the subscription, then
 * takes a bedtime path (a slot limit, with a replace dialog when full) or a kid path (a step
 * limit). Saves run through saveRoutine, whose result can reopen a prompt that retries with
 * stopping allowed. Previews feed CueSetupState into a preview state created from the same scope.
 */
package com.lornerel.rest.feature.routineDetail.viewModel

import app.routine.Routine2
import actions.NoAction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cards.StepCard
import cards.StepDurationLabel
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.ProductSupport
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.Routine2
import app.routine.BaseRoutine
import app.routine.Routine2
import co.vallenor.rest.domain.model.defaultDuration
import co.vallenor.rest.usecase.content.GetSuggestedRoutines.SuggestedRoutine
import co.vallenor.rest.usecase.content.GetSuggestedRoutines
import co.vallenor.rest.usecase.device.CheckIfKidsIASupportedUseCase
import co.vallenor.rest.usecase.device.CueSetupState
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.rest.usecase.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.ReplaceSuggestedRoutineUseCase
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.rest.usecase.obvalor.SaveSuggestedRoutineAsBedtimeRoutine
import co.vallenor.rest.usecase.obvalor.SaveSuggestedRoutineAsKidRoutine
import co.vallenor.rest.usecase.obvalor.validation.IsOverMaxAllowedSteps
import co.vallenor.util.extensions.combineSixFlows
import co.vallenor.util.extensions.combineTwoFlows
import com.lornerel.rest.R
import com.lornerel.rest.client.favoriteContent.usecase.IsFavoritedUseCase
import com.lornerel.rest.client.favoriteContent.usecase.ToggleFavoriteUseCase
import com.lornerel.rest.composables.ActionButtonConfig
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.feature.preview.PreviewStateSupport
import com.lornerel.rest.feature.routineDetail.RoutineEvent
import com.lornerel.rest.feature.routineDetail.composables.RoutineDetailUiState
import com.lornerel.rest.feature.routineDetail.composables.ZalteLioItem
import com.lornerel.rest.feature.routineDetail.replaceUnwindDialog.ReplaceUnwindPrompt
import com.lornerel.rest.feature.routineDetail.replaceUnwindDialog.ReplaceUnwindPrompt.UnwindOption
import images.fromIcon
import images.fromImage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import listitems.ListItemConfig
import listitems.StepThumbnail
import logging.RestLogger
import app.ui5.ConsumableEvent
import steplist.summaryText
import steplist.toPreviewableStepItems
import app.routine.Step2
import summary.RoutineSummary
import summary.totalDuration
import units.StepDuration
import units.percent

internal class RoutineDetailViewModel(
    private val product: HBProduct,
    private val routineDetailParameters: RoutineDetailParameters,
    private val getSuggestedRoutines: GetSuggestedRoutines,
    subscriberUseCase: GetSubscriberInfo,
    private val saveSuggestedRoutineAsBedtimeRoutine: SaveSuggestedRoutineAsBedtimeRoutine,
    private val saveSuggestedRoutineAsKidRoutine: SaveSuggestedRoutineAsKidRoutine,
    private val replaceSuggestedRoutine: ReplaceSuggestedRoutineUseCase,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val isOverMaxAllowedSteps: IsOverMaxAllowedSteps,
    private val isContentFavoritedUseCase: IsFavoritedUseCase,
    private val toggleFavoriteUseCase: ToggleFavoriteUseCase,
    private val checkIfKidsIASupported: CheckIfKidsIASupportedUseCase,
    previewStateSupport: PreviewStateSupport,
) : ViewModel() {

    /**
     * Subscription status with nulls dropped; it reads false until the first non-null value
     * arrives, so early checks treat the user as free.
     */
    private val isPaid = subscriberUseCase.hasPremiumFlow()
        .filterNotNull()
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Null until the first step preview is clicked; the preview state only sees it through
     * filterNotNull, so it gets no setup before that.
     */
    private val cueSetupState = MutableStateFlow<CueSetupState?>(null)

    private val previewState = previewStateSupport.createPreviewState(
        setupState = cueSetupState.filterNotNull(),
        scope = viewModelScope
    )

    /**
     * The single mutable screen state: prompt, replace dialog, navigation, saving flag and
     * previewing step id. Every handler below changes it through copy.
     */
    private val screenState = MutableStateFlow(ScreenState())

    /**
     * Scheduled routines offered as replacement targets when the slot limit is reached.
     */
    private val currentSwappableUnwinds = getAllScheduledRoutinesUseCase
        .getScheduledRoutines(BaseRoutine::class)
        .map {
            // Keeps only Routine2 entries and orders them by displayOrder, which fixes the option
            // order and which two the free view shows.
            it.filterIsInstance<Routine2>().sortedBy { r -> r.displayOrder }
        }

    /**
     * Loads the routine for the given id once; an empty result emits null, which filterNotNull
     * drops, so first() on this flow then waits until a routine arrives.
     */
    private val suggestedRoutineFlow = flow<SuggestedRoutine?> {
        emit(
            getSuggestedRoutines
                .loadSuggestedRoutines(arrayOf(routineDetailParameters.id))
                .firstOrNull()
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
        .filterNotNull()
        .map { suggestedRoutine ->
            routineDetailParameters.name?.let {
                // A name passed in the parameters replaces the loaded header; with no name the
                // loaded routine is used unchanged.
                suggestedRoutine.copy(header = it)
            } ?: suggestedRoutine
        }

    /**
     * True while another routine fits: only Routine2 entries with at least one step count toward
     * the limit.
     */
    private val canAddUnwind = combineTwoFlows(
        isPaid,
        getAllScheduledRoutinesUseCase.getScheduledRoutines(BaseRoutine::class)
    ) { subscriptionActive, routines ->
        // count unwinds and check count
        val unwindCount = routines.count {
            it is Routine2 && it.steps?.isNotEmpty() == true
        }
        // Limit is 3 with a subscription and 2 without; for example two filled routines give 2 < 3
        // = true when paid but 2 < 2 = false when free.
        unwindCount < if (subscriptionActive) 3 else 2
    }.distinctUntilChanged()

    /**
     * Recomputed whenever any of the six sources emits; started eagerly with a default state so
     * collectors always have a value.
     */
    val uiState: StateFlow<RoutineDetailUiState> = combineSixFlows(
        suggestedRoutineFlow,
        canAddUnwind,
        screenState,
        currentSwappableUnwinds,
        isPaid,
        isContentFavoritedUseCase.observeFavorited(ContentId.ContentfulContentId(routineDetailParameters.id)),
    ) { _, _, _, _, _, _ ->
        RoutineDetailUiState()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, RoutineDetailUiState())

    // clears the prompt only if it is still the one being dismissed
    private fun dismissPrompt(prompt: Prompt) {
        // Compares by equality, so a button of an older prompt cannot clear a newer prompt shown
        // after it.
        screenState.update {
            it.copy(
                prompt = if (it.prompt == prompt) null else it.prompt
            )
        }
    }

    private fun ReplaceUnwindState.limitedUnwindOptions(): List<UnwindOption> {
        // Free view: only the first two routines in display order become options; tapping one
        // stores it as the selection.
        return unwinds.take(2).map { routine ->
            UnwindOption(routine.toListItem(), routine == selected) {
                screenState.update { state ->
                    state.copy(replaceUnwind = state.replaceUnwind?.copy(selected = routine))
                }
            }
        }
    }

    private fun ReplaceUnwindState.allUnwindOptions(): List<UnwindOption> {
        // Paid view: every swappable routine becomes an option; tapping one stores it as the
        // selection.
        return unwinds.map { routine ->
            UnwindOption(routine.toListItem(), routine == selected) {
                screenState.update { state ->
                    state.copy(replaceUnwind = state.replaceUnwind?.copy(selected = routine))
                }
            }
        }
    }

    private fun Routine2.toListItem(): ListItemConfig.Detailed<NoAction> {
        // Builds the item's subtitle from the step count and total minutes produced by
        // summarizeSteps.
        val summary = summarizeSteps(steps)
        val title = StringSource.raw(name)
        val subtitle = summaryText(summary)
        // One thumbnail per step, pairing the step's sound image with its color image.
        val thumbnails = steps.map { step ->
            StepThumbnail(
                ImageSource.fromImage(step.sound.image),
                ImageSource.fromImage(step.color.image)
            )
        }
        val isCurrent = this is Routine2
        val icon = if (isCurrent) ImageSource.fromDrawable(R.drawable.ic_check_white_24) else null
        val badge = if (isCurrent) StringSource.resource(R.string.currently_in_unwind) else null
        return ListItemConfig.Detailed(title, subtitle, icon, badge, thumbnails)
    }

    private fun handleSaveResult(
        result: RoutineResult,
        routine: SuggestedRoutine,
        routineToReplace: Routine2?
    ) {
        // A CancelledResult reopens the in-progress prompt, whose Continue button retries the same
        // save with stopping allowed; every other result emits CancelledEvent.
        when (result) {
            RoutineResult.CancelledResult -> {
                showRoutineInProgressPrompt(
                    suggestedRoutine = routine,
                    routineToReplace = routineToReplace
                )
            }

            else -> {
                showNavigation(RoutineEvent.CancelledEvent)
            }
        }
    }

    private fun showNavigation(event: RoutineEvent) {
        // Wraps the event so it is delivered once; consuming it clears navigation so it does not
        // fire again after recomposition.
        screenState.update {
            it.copy(
                navigation = ConsumableEvent(event) {
                    screenState.value = screenState.value.copy(navigation = null)
                }
            )
        }
    }

    private fun onAddToButtonClicked(
        hasPremiumSubscription: Boolean,
        routine: SuggestedRoutine,
        canAddUnwind: Boolean,
        currentSwappableUnwinds: List<Routine2>
    ) {
        // Work runs in a coroutine because the kid path suspends on suggestedRoutineFlow.first().
        viewModelScope.launch {
            //enforce sub
            if (!hasPremiumSubscription && routine.isPaid) {
                // A free user adding a paid routine goes to the paywall before any product check
                // or save.
                showNavigation(RoutineEvent.PaywallEvent())
                return@launch
            }
            when {
                ProductSupport.isBedtimeProduct(product) -> {
                    // Bedtime: with a free slot the routine is saved; otherwise the replace dialog
                    // opens with the current routines.
                    if (canAddUnwind) {
                        saveRoutine(routine.isPaid) // finish
                    } else {
                        showUnwindReplacement(currentSwappableUnwinds)
                    }
                }

                ProductSupport.isKidProduct(product) -> {
                    val routineToAdd = suggestedRoutineFlow.first()
                    // Kid: the step count of the loaded routine is checked against the kid edit
                    // limit before saving.
                    val isOverAllowedSteps = isOverMaxAllowedSteps.checkEditPhase(
                        originator = EditPhaseType.KID,
                        steps = routineToAdd.steps.size
                    )
                    if (isOverAllowedSteps) {
                        showMaxStepsPrompt()
                    } else {
                        saveRoutine(routine.isPaid)
                    }
                }

                else -> {
                    // Any product that is neither bedtime nor kid only logs; nothing is saved and
                    // no state changes.
                    RestLogger.error { "Unsupported product type for adding routine: ${product.name}" }
                }
            }
        }
    }

    // starts a preview for a newly clicked step, stops it when the same step is clicked again
    private fun previewingContentClicked(stepId: Long, sound: SoundContent2, color: ColorItem) {
        viewModelScope.launch {
            // On the main thread viewModelScope runs this block at once, so this reads the
            // previewing id from before the toggle below.
            if (screenState.value.previewingStepId != stepId) {
                // Fixed preview levels: 40% volume, full brightness, with the clicked step's sound
                // and color.
                cueSetupState.value = CueSetupState(
                    color,
                    volume = percent(0.4f),
                    brightness = percent(1.0f),
                    sound = sound
                )
                previewState.start()
            } else {
                previewState.stop()
            }
        }
        // Toggles the highlight: clicking step 5 while 5 plays gives null and stops it; clicking 7
        // instead sets 7 and starts it.
        screenState.update {
            it.copy(
                previewingStepId = if (it.previewingStepId == stepId) null else stepId
            )
        }
    }

    private fun ReplaceUnwindState.toReplaceUnwindPrompt(routineIsPaid: Boolean): ReplaceUnwindPrompt {
        // Paid routines show every replacement option with the three-routine title; free routines
        // show two options with the two-routine title.
        val options = if (routineIsPaid) allUnwindOptions() else limitedUnwindOptions()
        val title = if (routineIsPaid) {
            StringSource.resource(R.string.you_have_three_unwinds)
        } else {
            StringSource.resource(R.string.you_have_two_unwinds_saved)
        }
        val body = StringSource.resource(R.string.would_you_like_to_replace_routines)
        val routineToReplace = selected
        // The Replace action exists only once a routine is selected; with nothing selected the
        // button has no action.
        val replaceButton = ActionButtonConfig(
            StringSource.resource(R.string.replace),
            Cloud9ButtonOptions.Type.Primary,
            routineToReplace?.let { routine ->
                {
                    // The dialog is closed before saving so it cannot be tapped again while the
                    // save runs.
                    screenState.update { state -> state.copy(replaceUnwind = null) }
                    saveRoutine(routineIsPaid = routineIsPaid, routineToReplace = routine)
                }
            }
        )
        // Keep and the dialog's own dismiss both just clear replaceUnwind without saving.
        val keepButton = ActionButtonConfig(
            StringSource.resource(R.string.ill_keep_what_i_have),
            Cloud9ButtonOptions.Type.SecondaryDark
        ) {
            screenState.update { state -> state.copy(replaceUnwind = null) }
        }
        return ReplaceUnwindPrompt(title, body, replaceButton, keepButton, options) {
            screenState.update { state -> state.copy(replaceUnwind = null) }
        }
    }

    // save
    private fun saveRoutine(
        routineIsPaid: Boolean = true,
        allowStop: Boolean = false,
        routineToReplace: Routine2? = null //if not null a routine is being replaced
    ) {
        // Checked again here, so the retry and replace paths also send free users of paid routines
        // to the paywall; the default of true means callers that omit it get this check.
        if (routineIsPaid && !isPaid.value) {
            return showNavigation(RoutineEvent.PaywallEvent())
        }
        // Saving is set before the coroutine starts and reset after the use case returns, before
        // the result is handled.
        screenState.value = screenState.value.copy(saving = SavingState.Saving)
        viewModelScope.launch {
            // Waits for the loaded routine, so the save uses the routine as shown, including a
            // header overridden by the name parameter.
            val suggestedRoutine = suggestedRoutineFlow.first()
            val result = saveRoutineInternal(
                routineToReplace = routineToReplace,
                suggestedRoutine = suggestedRoutine,
                allowStop = allowStop
            )
            screenState.value = screenState.value.copy(saving = SavingState.None)
            handleSaveResult(result, suggestedRoutine, routineToReplace)
        }
    }

    private suspend fun saveRoutineInternal(
        routineToReplace: Routine2?,
        suggestedRoutine: SuggestedRoutine,
        allowStop: Boolean
    ): RoutineResult {
        return when {
            // A chosen replacement wins over the product check; otherwise kid products save as kid
            // routines and all others as bedtime routines.
            routineToReplace != null -> {
                replaceSuggestedRoutine.replace(
                    suggestedRoutine = suggestedRoutine,
                    routineToReplace = routineToReplace,
                    allowStop = allowStop
                )
            }

            ProductSupport.isKidProduct(product) -> {
                saveSuggestedRoutineAsKidRoutine.saveSuggestedRoutine(
                    suggestedRoutine = suggestedRoutine,
                    allowStop = allowStop
                )
            }

            else -> {
                saveSuggestedRoutineAsBedtimeRoutine.saveSuggestedRoutine(
                    suggestedRoutine = suggestedRoutine,
                    allowStop = allowStop
                )
            }
        }
    }

    // a prompt already on screen is kept
    private fun showPrompt(newPrompt: Prompt) {
        // Any prompt ends the saving state; an existing prompt stays and the new one is dropped.
        screenState.value = screenState.value.copy(saving = SavingState.None)
        if (screenState.value.prompt == null) {
            screenState.value = screenState.value.copy(prompt = newPrompt)
        }
    }

    private fun showMaxStepsPrompt() {
        // The body is formatted with the allowed step maximum and the product's official name.
        showPrompt(
            PromptConfig(
                title = StringSource.resource(R.string.hold_up),
                body = StringSource.resource(
                    R.string.you_reached_max_steps_delete_to_add_more,
                    isOverMaxAllowedSteps.getMaxAllowedSteps(),
                    product.officialName
                ),
                buttons = listOf(
                    PromptConfig.ButtonConfig(
                        Prompt.ButtonType.PRIMARY,
                        StringSource.resource(R.string.ok)
                    ) {
                        // Passes the button lambda's receiver to dismissPrompt, which clears it
                        // only if it is still shown.
                        dismissPrompt(this)
                    }
                )
            )
        )
    }

    private fun showUnwindReplacement(currentSwappableUnwinds: List<Routine2>) {
        screenState.update {
            // Opens the dialog with no routine selected, which leaves Replace without an action
            // until a choice is made.
            it.copy(replaceUnwind = ReplaceUnwindState(currentSwappableUnwinds, null))
        }
    }

    private fun showRoutineInProgressPrompt(
        suggestedRoutine: SuggestedRoutine,
        routineToReplace: Routine2?
    ) {
        // Continue retries with allowStop = true and the same replacement target; Cancel only
        // closes the prompt.
        val buttons = listOf(
            PromptConfig.ButtonConfig(
                Prompt.ButtonType.PRIMARY,
                StringSource.resource(R.string.cta_continue)
            ) {
                dismissPrompt(this)
                saveRoutine(
                    allowStop = true,
                    routineIsPaid = suggestedRoutine.isPaid,
                    routineToReplace = routineToReplace
                )
            },
            PromptConfig.ButtonConfig(
                Prompt.ButtonType.PRIMARY,
                StringSource.resource(R.string.cancel)
            ) {
                dismissPrompt(this)
            }
        )
        showPrompt(
            PromptConfig(
                title = StringSource.resource(R.string.routine_in_progress_prompt_title),
                body = StringSource.resource(R.string.routine_in_progress_prompt_body),
                buttons = buttons
            )
        )
    }

    private fun summarizeSteps(steps: List<Step2>?): RoutineSummary {
        // Null steps yield a zero count and an empty duration list rather than failing.
        val stepCount = steps?.size ?: 0
        // Steps with a Default duration use the sound's default length; the others use their own
        // minutes.
        val durations = steps?.map { step ->
            if (step.duration is StepDuration.Default) step.sound.defaultDuration() else step.duration.minutes
        } ?: emptyList()
        return RoutineSummary(stepCount, totalDuration(durations))
    }

    private fun SuggestedRoutine.toStepItems(
        currentlyPreviewingStep: Long?,
        onPreviewClicked: (Long, SoundContent2, ColorItem) -> Unit
    ): List<ZalteLioItem> {
        // Kid products get static cards with no click handler, marked when their id matches the
        // previewing step.
        if (ProductSupport.isKidProduct(product)) {
            return steps.map { step ->
                val card = StepCard(
                    StringSource.raw(step.sound.title),
                    StepDurationLabel.from(step.duration, step.sound),
                    IconResource.fromIcon(step.sound.image),
                    IconResource.fromIcon(step.color.image),
                    onClick = null,
                    trailing = NoAction
                )
                ZalteLioItem.Static(card, currentlyPreviewingStep == step.id)
            }
        }
        // Bedtime products get previewable items wired to the given click callback.
        if (ProductSupport.isBedtimeProduct(product)) {
            return toPreviewableStepItems(steps, currentlyPreviewingStep, onPreviewClicked)
        }
        // Other products log an error and show no steps.
        RestLogger.error { "Unsupported product type for routine steps: ${product.name}" }
        return emptyList()
    }
}
