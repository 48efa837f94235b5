/*
 * Builds the screen state for a carousel of scheduled unwind routines. A use-case flow of routines
 * is narrowed to Routine2 items, sorted by display order and paired with gradient colours. That
 * list is combined with the selected index, saving state, pending prompt, pending navigation and
 * premium status into one StateFlow. Callbacks placed in that state (card menus, prompt buttons,
 * the main button, placeholder cards) write back into the private MutableStateFlows, so the
 * combined state rebuilds after each user action. Rename, delete and select run their use cases in
 * viewModelScope with savingState set around them. Deleting the selected routine, or a cancelled
 * selection, goes through a confirmation prompt first.
 */
package com.lornerel.feature.adult.home.unwinds

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import accessories.MomentAccessory

import analytics.UnwindSwapDeleteButtonTapped
import analytics.UnwindSwapSaveButtonTapped

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.UnselectedSwappableRoutine
import co.vallenor.rest.domain.model.toContentType
import co.vallenor.rest.usecase.content.GetUnwindGradients
import co.vallenor.rest.usecase.logging.LogRoutineDeleted
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.DeleteObvaLorUseCase
import app.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.RoutineSaveMode
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.rest.usecase.obvalor.UpdateSelectedSwappableRoutine
import co.vallenor.util.extensions.combineSixFlows

import com.lornerel.rest.composables.ButtonState
import com.lornerel.rest.composables.OutlinedButtonState
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.cloud9.button.Cloud9OutlinedButtonOptions
import com.lornerel.rest.composables.moments.state.MomentItemId
import com.lornerel.rest.composables.moments.state.MomentThemeType
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.TextInputPrompt
import com.lornerel.rest.composables.prompt.PromptConfig

import common.R as CommonR
import design.R as DesignR
import feature.R

import formatting.formatMomentSubtitle

import images.fromUrl

import moments.MomentCardState
import moments.MomentItem
import moments.MomentOption
import moments.MomentOptionsMenu

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * getAllScheduledRoutinesUseCase and getSubscriberInfo are plain constructor parameters, not
 * properties, so they are read only while the instance is being constructed.
 */
class NeoMyUnwindsViewModel(
    private val product: HBProduct,
    getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val updateSelectedSwappableRoutine: UpdateSelectedSwappableRoutine,
    private val getUnwindGradients: GetUnwindGradients,
    private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
    private val logRoutineDeleted: LogRoutineDeleted,
    private val replaceObvaLor: CreateOrReplaceObvaLor,
    private val unwindSwapSaveButtonTapped: UnwindSwapSaveButtonTapped,
    private val unwindSwapDeleteButtonTapped: UnwindSwapDeleteButtonTapped,
    getSubscriberInfo: GetSubscriberInfo,
) : ViewModel() {

    /**
     * Starts at 0. The init collector then overwrites it, and so does onCardFocused, so it can
     * come from either source.
     */
    private val selectedIndex = MutableStateFlow(0)
    /**
     * Set to Saving just before a use-case call, then back to None or to Done once the call
     * returns.
     */
    private val savingState = MutableStateFlow<MyUnwindsSavingState>(MyUnwindsSavingState.None)
    /**
     * Null means no navigation is pending. A non-null value makes buildState return Navigating
     * instead of Loaded.
     */
    private val navDestination = MutableStateFlow<NeoMyUnwindsState.NavDestination?>(null)
    /**
     * Only one prompt is held at a time. Each confirm or cancel handler sets it back to null to
     * dismiss it.
     */
    private val prompt = MutableStateFlow<Prompt?>(null)

    /**
     * mapLatest and flatMapLatest cancel work for an older routine list once a newer one arrives,
     * so gradients are only resolved for the latest sorted list. This must be declared before the
     * init block, because property initializers and init blocks run in source order.
     */
    private val swappableRoutinesWithColor = getAllScheduledRoutinesUseCase
        .invoke(BaseRoutine::class)
        .mapLatest { routines ->
            routines
                .filterIsInstance<Routine2>()
                .sortedBy { it.displayOrder }
        }
        .flatMapLatest { sortedRoutines ->
            getUnwindGradients(sortedRoutines)
        }

    /**
     * Runs after swappableRoutinesWithColor has been initialized, so the collector never sees an
     * unset property.
     */
    init {
        // keep the selected card on the active routine
        viewModelScope.launch {
            // indexOfFirst gives -1 when no entry matches. distinctUntilChanged stops a repeated
            // index from resetting a card the user has focused in the meantime.
            swappableRoutinesWithColor
                .map { list -> list.indexOfFirst { it.routine is Routine2 } }
                .distinctUntilChanged()
                .collect { index -> selectedIndex.emit(index) }
        }
    }

    /**
     * Starts as null, and stays null until the first state is built. Eagerly starts collecting at
     * construction, so no subscriber is needed for the upstream flows to be collected.
     */
    val state: StateFlow<NeoMyUnwindsState?> = combineSixFlows(
        selectedIndex,
        swappableRoutinesWithColor,
        savingState,
        prompt,
        navDestination,
        getSubscriberInfo.hasPremiumFlow,
        ::buildState
    ).stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Gets a fresh value from each of the six combined flows every time any one of them changes.
     * It returns either a Navigating or a Loaded state.
     */
    private fun buildState(
        selectedIdx: Int,
        routines: List<GetUnwindGradients.RoutineWithColor>,
        saving: MyUnwindsSavingState,
        promptValue: Prompt?,
        nav: NeoMyUnwindsState.NavDestination?,
        isPremium: Boolean,
    ): NeoMyUnwindsState? {
        // Built before the navigation checks, so this runs even when the Loaded state is
        // discarded.
        val cards = buildCards(routines, isPremium)

        // A pending navigation replaces the loaded state entirely, so the carousel is not emitted
        // while navigating. The screen reports the navigation handled, which clears the
        // destination, so the carousel shows again on return.
        if (nav == NeoMyUnwindsState.NavDestination.Library) {
            return NeoMyUnwindsState.Navigating(NeoMyUnwindsState.NavDestination.Library, ::onNavDestinationHandled)
        }

        if (nav == NeoMyUnwindsState.NavDestination.Paywall) {
            return NeoMyUnwindsState.Navigating(NeoMyUnwindsState.NavDestination.Paywall, ::onNavDestinationHandled)
        }

        // The button is chosen from the routine at the selected index. An index of -1, or one past
        // the routine list, makes getOrNull return null. That falls into the null branch of
        // buttonState, which has no click action.
        return NeoMyUnwindsState.Loaded(
            selectedIndex = selectedIdx,
            activeIndex = routines.indexOfFirst { it.routine is Routine2 },
            cards = cards,
            saving = saving,
            prompt = promptValue,
            button = buttonState(routines.getOrNull(selectedIdx)?.routine),
            onCardFocused = ::onCardFocused,
        )
    }


    /**
     * Premium users get up to 3 routine cards and others up to 2. withPlaceholders then fills the
     * remaining slots.
     */
    private fun buildCards(
        routinesWithColor: List<GetUnwindGradients.RoutineWithColor>,
        isPremiumUser: Boolean
    ): List<UnwindCard> {
        val cards = routinesWithColor
            .take(if (isPremiumUser) 3 else 2)
            .mapIndexed { index, data ->
                val gradientColor = data.backgroundGradientColor?.let {
                    // When no gradient colour is supplied, background stays null.
                    Color(it.red, it.green, it.blue)
                }

                // The label and icon are paired so both are set together or both left null.
                val (statusLabel, statusIcon) = if (data.routine is Routine2) {
                    StringSource.resource(R.string.body_active) to
                            IconResource.fromDrawable(CommonR.drawable.ic_active)
                } else {
                    null to null
                }

                // isSelected reads selectedIndex.value at build time, not the selectedIdx argument
                // that buildState received.
                UnwindCard.RoutineCard(
                    content = MomentCardState(
                        title = StringSource.empty(),
                        moreOptions = createRoutineCardOptions(
                            data,
                            routinesWithColor
                        ),
                        background = gradientColor,
                        rows = data.routine.steps.mapIndexed { idx, step ->
                            val stepTitle = step.title?.let { StringSource.literal(it) }
                                ?: StringSource.empty()
                            // The row id pairs the step id with its position, so the same step
                            // appearing twice still gets distinct ids. With 3 steps, showDivider
                            // is true for indices 0 and 1 and false for 2.
                            MomentItem.Row(
                                momentId = MomentItemId.ZalteLio(step.id, idx),
                                title = stepTitle,
                                tooltipValue = formatMomentSubtitle(step.duration, toContentType(step.content.type)),
                                iconSource = ImageSource.fromUrl(step.icon.url),
                                metricValue = MomentAccessory.Icon(
                                    image = ImageSource.fromUrl(step.trailingIcon.url)
                                ),
                                trailingText = null,
                                showDivider = idx != data.routine.steps.lastIndex,
                            )
                        },
                        isExpanded = false,
                        header = null,
                        footer = null,
                        momentColorTheme = MomentThemeType.Dark,
                        isEditable = false,
                    ),
                    isSelected = index == selectedIndex.value,
                    statusLabel = statusLabel,
                    statusIcon = statusIcon,
                )
            }
            .toList()
        // The list is padded with placeholders only up to 3 total and never truncated here.
        return withPlaceholders(cards, isPremiumUser)
    }


    private fun withPlaceholders(
        cards: List<UnwindCard>,
        isPremiumUser: Boolean
    ): List<UnwindCard> {
        // A count of 3 or more returns the list unchanged. For non-premium users the list is
        // capped at 2, so at least one filler is always added.
        val missing = 3 - cards.size
        if (missing <= 0) return cards
        val filler: List<UnwindCard> = when {
            // A premium user with 1 routine gets two library cards.
            isPremiumUser -> List(missing) { createLibraryCard() }
            // For a non-premium user with 1 routine, missing is 2, so one library card and one
            // paywall card are added. With 0 routines, missing is 3, but take cannot go past the
            // two-item list, so only those two cards are added.
            missing >= 2 -> listOf(createLibraryCard(), createPaywallCard()).take(missing)
            else -> List(missing) { createPaywallCard() }
        }
        // A non-premium user with 2 routines reaches the else branch with missing equal to 1, so
        // one paywall card is added.
        return cards + filler
    }

    private fun createLibraryCard(): UnwindCard.LibraryCard = UnwindCard.LibraryCard(
        carouselTitle = StringSource.resource(R.string.neo_my_unwinds_carousel_title_hatch_library),
        buttonIcon = IconResource.fromDrawable(DesignR.drawable.ic_plus),
        onClick = ::navigateToLibrary
    )

    /**
     * update sets Library whatever value was there before. buildState then checks Library before
     * Paywall.
     */
    private fun navigateToLibrary() {
        navDestination.update { NeoMyUnwindsState.NavDestination.Library }
    }

    /**
     * Called by the screen through the Navigating state. Clearing it lets buildState go back to
     * returning Loaded.
     */
    private fun onNavDestinationHandled() {
        navDestination.value = null
    }

    // The screen reports the card the user scrolls to, so any routine card can be selected.
    private fun onCardFocused(cardIndex: Int) {
        selectedIndex.value = cardIndex
    }

    /**
     * Delete is only active when more than one routine is listed, so the last remaining routine
     * cannot be deleted from this menu.
     */
    private fun createRoutineCardOptions(
        routineWithColor: GetUnwindGradients.RoutineWithColor,
        routinesWithColor: List<GetUnwindGradients.RoutineWithColor>
    ): MomentOptionsMenu = MomentOptionsMenu(
        title = StringSource.literal(routineWithColor.routine.name),
        primaryOption = MomentOption.Action(
            isActive = true,
            icon = ImageSource.fromResource(DesignR.drawable.ic_edit),
            label = StringSource.resource(R.string.neo_my_unwinds_rename_unwind_action),
            onClick = { showRenamePrompt(routineWithColor) }
        ),
        secondaryOption = MomentOption.Action(
            isActive = routinesWithColor.size > 1,
            icon = ImageSource.fromResource(DesignR.drawable.ic_trash),
            label = StringSource.resource(CommonR.string.global_delete),
            onClick = { onDeleteRequested(routineWithColor, routinesWithColor) }
        ),
    )

    private fun onDeleteRequested(
        routineWithColor: GetUnwindGradients.RoutineWithColor,
        routinesWithColor: List<GetUnwindGradients.RoutineWithColor>
    ) {
        // Passes the full routine list so handleRoutineDelete can find the selected routine and
        // any unselected alternatives.
        handleRoutineDelete(
            routineToDelete = routineWithColor.routine,
            swapUnwinds = routinesWithColor.map { it.routine }
        )
    }

    /**
     * Decides between a confirmed swap-then-delete and a direct delete. The analytics event is
     * sent first in both cases.
     */
    private fun handleRoutineDelete(
        routineToDelete: Routine2,
        swapUnwinds: List<Routine2>
    ) {
        unwindSwapDeleteButtonTapped(
            routineId = routineToDelete.id,
            routineName = routineToDelete.name
        )

        // UnselectedSwappableRoutine is a Routine2 subtype. This is shown by
        // deleteNonActiveRoutine, which passes one as a Routine2 argument. The two filters
        // therefore split the same list.
        val unselectedRoutines = swapUnwinds.filterIsInstance<UnselectedSwappableRoutine>()
        // The selected routine is taken as the last entry that is a Routine2.
        val selectedRoutine = swapUnwinds.filterIsInstance<Routine2>().last()

        // Example: deleting the selected routine while two unselected ones exist opens a prompt
        // that offers the last of those two as the replacement. Deleting an unselected routine, or
        // the selected one when no alternative exists, skips the prompt.
        if (unselectedRoutines.isNotEmpty() && routineToDelete.id == selectedRoutine.id) {
            // swap to a different routine then delete the current routine
            prompt.value = createSwapPrompt(
                routineToDelete,
                unselectedRoutines.last()
            )
        } else {
            deleteNonActiveRoutine(routineToDelete)
        }
    }


    private fun deleteNonActiveRoutine(
        routine: Routine2,
        newSwappableIdToSelect: UnselectedSwappableRoutine? = null,
    ) {
        // The deletion is logged before deleteSwappableRoutine is called, and that call launches
        // its own coroutine for the actual delete.
        viewModelScope.launch {
            logRoutineDeleted(
                product = product,
                routine = routine as BaseRoutine,
                phase = EditPhaseType.UNWIND,
                sourceView = PageViewSource.MyUnwinds
            )
            // newSwappableIdToSelect is null on this path, so no replacement id is passed to the
            // delete use case.
            deleteSwappableRoutine(routine, newSwappableIdToSelect)
        }
    }

    private fun deleteSwappableRoutine(
        routine: Routine2,
        newSwappableIdToSelect: Routine2?,
    ) {
        viewModelScope.launch {
            // Saving stays set for as long as the suspending delete call runs. It returns to None
            // afterwards, whatever the delete outcome.
            savingState.value = MyUnwindsSavingState.Saving
            deleteObvaLorUseCase.deleteRoutine(
                routine.id,
                isSwapping = true,
                newSwappableIdToSelect = newSwappableIdToSelect?.id,
                updateAppState = RoutineSaveMode.Default
            )
            savingState.value = MyUnwindsSavingState.None
        }
    }

    /**
     * The message defaults are built from the two routine names, so callers normally pass only the
     * routines.
     */
    private fun createSwapPrompt(
        routine: Routine2,
        newSwappableIdToSelect: Routine2?,
        message: StringSource = StringSource.resource(
            R.string.dialog_delete_unwind_body,
            routine.name,
            newSwappableIdToSelect?.name ?: ""
        ),
        title: StringSource = StringSource.resource(R.string.dialog_delete_unwind_title),
        ): PromptConfig {
        return PromptConfig(
            message = message,
            title = title,
            buttons = listOf(createSwapSelectButton(routine, newSwappableIdToSelect),
                createCancelButton())
        )
    }

    private fun createSwapSelectButton(routine: Routine2, newSwappableIdToSelect: Routine2?): PromptConfig.ButtonConfig =
        PromptConfig.ButtonConfig(
            type = Prompt.ButtonType.PRIMARY,
            label = StringSource.resource(DesignR.string.new_swap_dialog_select_only_button_label),
            action = { onSwapConfirmed(routine, newSwappableIdToSelect) }
        )

    /**
     * Dismisses the prompt first. It then logs the deletion and deletes the routine while passing
     * the replacement's id, so the deletion use case can select that replacement.
     */
    private fun onSwapConfirmed(routine: Routine2,  newSwappableIdToSelect: Routine2?){
        prompt.value = null
        logRoutineDeleted(
            product = product,
            routine = routine as BaseRoutine,
            phase = EditPhaseType.UNWIND,
            sourceView = PageViewSource.MyUnwinds
        )
        deleteSwappableRoutine(routine, newSwappableIdToSelect)
    }

    private fun createCancelButton(): PromptConfig.ButtonConfig = PromptConfig.ButtonConfig(
        type = Prompt.ButtonType.SECONDARY_DARK,
        label = StringSource.resource(CommonR.string.dialog_cancel),
        action = { onSwapCancelled() }
    )


    /**
     * Only the prompt is cleared. Nothing is logged or deleted.
     */
    private fun onSwapCancelled() {
        prompt.value = null
    }

    /**
     * The current name is shown as the hint. The entered text is handed to onRenameConfirmed
     * unchanged.
     */
    private fun showRenamePrompt(routineWithColor: GetUnwindGradients.RoutineWithColor) {
        prompt.value = TextInputPrompt(
            message = StringSource.resource(R.string.neo_my_unwinds_rename_unwind_action),
            hint = routineWithColor.routine.name,
            placeholder = StringSource.resource(R.string.neo_my_unwinds_enter_name_placeholder),
            onOkButtonClick = { newSwappableName -> onRenameConfirmed(routineWithColor, newSwappableName) },
            onCancelButtonClick = { onRenameCancelled() }
        )
    }

    /**
     * The prompt is cleared before the save starts, so the dialog closes while savingState shows
     * Saving.
     */
    private fun onRenameConfirmed(
        routineWithColor: GetUnwindGradients.RoutineWithColor,
        newSwappableName: String,
    ) {
        prompt.value = null
        renameSwappableRoutine(routineWithColor.routine, newSwappableName)
    }

    private fun onRenameCancelled() {
        prompt.value = null
    }

    /**
     * The routine is copied with the new name, then saved through the create-or-replace use case
     * with Saving set around the call.
     */
    private fun renameSwappableRoutine(routine: Routine2, newSwappableName: String) {
        val updatedRoutine = when (routine){
            is Routine2 -> routine.copy(name = newSwappableName)
            is UnselectedSwappableRoutine -> routine.copy(name = newSwappableName)
        }
        viewModelScope.launch {
            savingState.value = MyUnwindsSavingState.Saving
            replaceObvaLor.saveRoutine(
                updatedRoutine,
                isSwapping = true,
                updateAppState = RoutineSaveMode.Default
            )
            savingState.value = MyUnwindsSavingState.None
        }
    }

    /**
     * The card's button sets the Paywall destination through navigateToPaywall, which buildState
     * turns into a Navigating state.
     */
    private fun createPaywallCard(): UnwindCard.PaywallCard = UnwindCard.PaywallCard(
        carouselTitle = StringSource.resource(R.string.neo_my_unwinds_carousel_title_upgrade_card),
        buttonIcon = IconResource.fromDrawable(DesignR.drawable.ic_plus),
        option = OutlinedButtonState(
            label = StringSource.resource(CommonR.string.global_upgrade),
            type = Cloud9OutlinedButtonOptions.Type.Primary,
            size = Cloud9OutlinedButtonOptions.Size.Small,
            onClick = ::navigateToPaywall
        )
    )

    private fun navigateToPaywall() {
        navDestination.update { NeoMyUnwindsState.NavDestination.Paywall }
    }

    /**
     * The subtype branch has to come before the Routine2 branch, because the Routine2 branch would
     * otherwise match unselected routines as well. The when is exhaustive over these three
     * branches.
     */
    private fun buttonState(selection: Routine2?): ButtonState =
        when (selection) {
            is UnselectedSwappableRoutine -> ButtonState(
                label = StringSource.resource(R.string.neo_my_unwinds_select_unwind_action),
                buttonType = Cloud9ButtonOptions.Type.Primary,
                onClick = { onUnselectedSwapClicked(selection) }
            )

            is Routine2 -> ButtonState(
                label = StringSource.resource(R.string.neo_my_unwinds_active_unwind_action),
                buttonType = Cloud9ButtonOptions.Type.SecondaryDark,
                onClick = { onRoutineSelectedClicked(selection) }
            )

            // Reached when the selected index has no routine. The label matches the active
            // routine's button, but the button has no click action.
            null -> ButtonState(
                label = StringSource.resource(R.string.neo_my_unwinds_active_unwind_action),
                buttonType = Cloud9ButtonOptions.Type.SecondaryDark,
                onClick = null
            )
        }



    /**
     * Logs the save tap, then tries the swap with allowStop set to false. A CancelledResult from
     * that attempt leads to a prompt asking whether to continue.
     */
    private fun onUnselectedSwapClicked(selection: UnselectedSwappableRoutine) {
        viewModelScope.launch {
            //log
            unwindSwapSaveButtonTapped(selection.id, selection.name)
            saveUnwind(selection, false)
        }
    }

    /**
     * The routine is already active, so nothing is saved. Done is set straight away, together with
     * the same analytics event.
     */
    private fun onRoutineSelectedClicked(selection: Routine2) {
        unwindSwapSaveButtonTapped(selection.id, selection.name)
        savingState.value = MyUnwindsSavingState.Done
    }

    /**
     * allowStop is passed unchanged to the use case. The first attempt uses false and the
     * confirmed retry uses true.
     */
    private suspend fun saveUnwind(selection: BaseRoutine, allowStop: Boolean) {
        savingState.value = MyUnwindsSavingState.Saving
        val result = updateSelectedSwappableRoutine.updateSelectedRoutine(selection.id, allowStop)
        handleSwapActiveRoutineSavingResult(result, selection)
    }

    /**
     * CancelledResult is the only outcome that leads to another prompt. Every other result,
     * including failed and timed-out ones, sets Done.
     */
    private fun handleSwapActiveRoutineSavingResult(result: RoutineResult, selection: BaseRoutine) {
        when (result) {
            // savingState goes back to None so the screen leaves its saving state while the user
            // decides. Continue re-runs the save for the same selection.
            RoutineResult.CancelledResult -> {
                savingState.value = MyUnwindsSavingState.None
                prompt.value = PromptConfig(
                    title = StringSource.resource(CommonR.string.new_swap_existing_sound_plays_dialog_title),
                    message = StringSource.resource(CommonR.string.new_swap_existing_sound_plays_dialog_message),
                    buttons = listOf(
                        PromptConfig.ButtonConfig(
                            type = Prompt.ButtonType.PRIMARY,
                            label = StringSource.resource(CommonR.string.global_continue),
                            action = { onSwapActiveConfirmed(selection) }
                        ),
                        PromptConfig.ButtonConfig(
                            type = Prompt.ButtonType.SECONDARY_DARK,
                            label = StringSource.resource(CommonR.string.global_not_now),
                            action = { onSwapActiveCancelled() }
                        )
                    )
                )
            }

            RoutineResult.IdleResult,
            RoutineResult.StartedResult,
            RoutineResult.InProgressResult,
            RoutineResult.FailedResult,
            RoutineResult.TimedOutResult,
            RoutineResult.SkippedResult,
            is RoutineResult.SucceededResult -> {
                savingState.value = MyUnwindsSavingState.Done
            }
        }
    }

    /**
     * The retry passes allowStop as true. This is the only path that calls saveUnwind with true.
     */
    private fun onSwapActiveConfirmed(selection: BaseRoutine) {
        prompt.value = null
        viewModelScope.launch {
            saveUnwind(selection, true)
        }
    }

    /**
     * Clears both the prompt and the saving state, so the screen returns to idle with no swap
     * made.
     */
    private fun onSwapActiveCancelled() {
        prompt.value = null
        savingState.value = MyUnwindsSavingState.None
    }

    private companion object
}
