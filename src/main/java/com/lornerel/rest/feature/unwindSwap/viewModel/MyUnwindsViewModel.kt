/*
 * Drives a screen that shows the user's scheduled unwind routines as pages, where the user can
 * pick the active one, reorder, rename or delete them. Scheduled routines are filtered, sorted and
 * paired with gradients in swappableRoutinesWithColor. That one list feeds both the selected-index
 * tracker in init and the combined UI state. Private MutableStateFlows for saving status,
 * selection, dialog and upgrade flag are the shared state, and user actions work by writing to
 * them. Each write to storage marks Saving before the use case call and resets the flag after it.
 * A swap that comes back cancelled shows a prompt whose Continue retries with allowRoutineStop
 * true.
 */
package com.lornerel.rest.feature.unwindSwap.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.UnselectedSwappableRoutine
import co.vallenor.rest.usecase.content.GetUnwindGradients
import co.vallenor.rest.usecase.content.GetUnwindSwapTitle
import co.vallenor.rest.usecase.logging.LogRoutineDeleted
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.DeleteObvaLorUseCase
import co.vallenor.rest.usecase.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.ReorderRoutine
import co.vallenor.rest.usecase.obvalor.RoutineSaveMode
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.rest.usecase.obvalor.UpdateSelectedSwappableRoutine
import co.vallenor.util.extensions.combineSevenFlows
import com.lornerel.rest.R
import com.lornerel.rest.composables.ActionButton
import com.lornerel.rest.composables.OutlinedActionButton
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.cloud9.button.Cloud9OutlinedButtonOptions
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.prompt.TextInputPrompt
import curatedroutines.GetCuratedRoutines
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unwindslots.UnwindSlot

/**
 * The constructor takes use cases to read scheduled and curated routines, subscription state and
 * the title, and to swap, delete, reorder, save and log; product is used only in the deletion log
 * calls.
 */
class MyUnwindsViewModel(
    private val product: HBProduct,
    getCuratedRoutines: GetCuratedRoutines,
    getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val updateSelectedSwappableRoutine: UpdateSelectedSwappableRoutine,
    private val getUnwindGradients: GetUnwindGradients,
    private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
    private val logRoutineDeleted: LogRoutineDeleted,
    private val reorderRoutine: ReorderRoutine,
    private val replaceObvaLor: CreateOrReplaceObvaLor,
    getSubscriberInfo: GetSubscriberInfo,
    private val getUnwindSwapTitle: GetUnwindSwapTitle,
) : ViewModel() {

    /**
     * Becomes Saving while a use case call is running, None when idle, and Done after markDone or
     * a swap that ends in any result other than CancelledResult.
     */
    private val savingState = MutableStateFlow(MyUnwindsSavingState.None)
    /**
     * Index into the slot list of the selected page. It is written by the init collector, by page
     * select callbacks and by moveRoutine, and it can be -1 when no active routine is found.
     */
    private val selectedIndexState = MutableStateFlow(0)

    /**
     * Within this class it is only written, by the callback given to toNameField, with the latest
     * typed name.
     */
    val nameField = MutableStateFlow<String?>(null)

    /**
     * Scheduled routines of every BaseRoutine kind, narrowed to Routine2, ordered by displayOrder
     * and paired with gradients. flatMapLatest drops the gradient flow of an older list once a
     * newer list arrives, and this cold flow is collected twice, by init and by state.
     */
    private val swappableRoutinesWithColor = getAllScheduledRoutinesUseCase
        .getScheduledRoutines(BaseRoutine::class)
        .mapLatest { it.filterIsInstance<Routine2>().sortedBy { routine -> routine.displayOrder } }
        .flatMapLatest { getUnwindGradients(it) }

    /**
     * The dialog currently shown, or null for none; every confirm and cancel handler below clears
     * it first.
     */
    private val prompt = MutableStateFlow<Prompt?>(null)

    /**
     * Set true by the Learn more button on upgrade slots; nothing in this class sets it back to
     * false.
     */
    private val upgradePrompt = MutableStateFlow(false)

    init {
        viewModelScope.launch {
            swappableRoutinesWithColor.map {
                // The active routine is the first one that is not an UnselectedSwappableRoutine,
                // and indexOfFirst yields -1 when there is none. Because of distinctUntilChanged,
                // a page the user tapped stays selected across list updates that leave the active
                // position unchanged.
                it.indexOfFirst { item -> item.routine is Routine2 && item.routine !is UnselectedSwappableRoutine }
            }.distinctUntilChanged().collect {
                selectedIndexState.emit(it)
            }
        }
    }

    /**
     * Builds MyUnwindsUiState from the latest value of all seven inputs. Eagerly starts collection
     * at once in viewModelScope, and state stays null until the first combined value is built.
     */
    val state = combineSevenFlows(
        flow1 = selectedIndexState,
        flow2 = swappableRoutinesWithColor,
        flow3 = getCuratedRoutines(),
        flow4 = savingState,
        flow5 = prompt,
        flow6 = upgradePrompt,
        flow7 = getSubscriberInfo.hasPremiumFlow,
    ) { selectedIndex, myUnwinds, suggestedRoutines, savingState, prompt, upgradePrompt, hasSubscription ->
        val selectedRoutine = myUnwinds.getOrNull(selectedIndex)
        // Slot i shows myUnwinds[i] for the positions kept by the plan limit. A selected index of
        // -1 makes selectedRoutine null, which gives a Done button with no action.
        val slots = buildSlotsFromRoutines(myUnwinds, hasSubscription)
        // The name field is offered only to subscribers, and only once curated routines have
        // loaded.
        val nameInput = if (suggestedRoutines != null && hasSubscription) {
            suggestedRoutines.toNameField { nameField.value = it }
        } else {
            null
        }
        // Each page's select callback writes its own position into selectedIndexState, which runs
        // this block again with the new selection.
        val unwinds = slots.mapIndexed { i, slot ->
            UnwindPage(
                item = slot,
                select = { selectedIndexState.value = i },
                isSelected = i == selectedIndexState.value,
            )
        }
        // The button follows the routine at the selected index, not the kind of slot shown there.
        val actionButton = buttonState(selectedRoutine?.routine)

        // A title from getUnwindSwapTitle is used when present; when it returns null, the
        // my_routines resource is the header.
        MyUnwindsUiState(
            header = getUnwindSwapTitle()
                ?.let { StringSource.literal(it) }
                ?: StringSource.resource(R.string.my_routines),
            state = savingState,
            nameField = nameInput,
            unwinds = unwinds,
            actionButton = actionButton,
            selectedIndex = selectedIndex,
            prompt = prompt,
            upgradePrompt = upgradePrompt,
        )
    }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = null,
        )

    /**
     * Always returns three slots. First come routine or empty slots up to the plan limit, then
     * upgrade slots for the rest. Example: a non-subscriber with four routines keeps two and gets
     * one upgrade slot. A subscriber with one routine gets that routine plus two empty slots.
     */
    private fun buildSlots(
        unwindsWithColor: List<UnwindSlot.RoutineSlot<MyUnwindsAction>>,
        hasSubscription: Boolean,
    ): List<UnwindSlot<MyUnwindsAction>> {
        // Subscribers get three routine positions, others get two.
        val unwindLimit = if (hasSubscription) 3 else 2
        val emptyBodyText = if (hasSubscription) {
            StringSource.resource(R.string.choose_a_suggested_unwind)
        } else {
            StringSource.resource(R.string.add_a_new_routine_from_library)
        }
        val help = unwindsWithColor
            .take(unwindLimit)
            .map {
                // A routine slot with no items is shown as an empty slot with the plan-specific
                // hint text.
                if (it.items.isEmpty()) {
                    UnwindSlot.EmptySlot(emptyBodyText)
                } else {
                    it
                }
            }
            .toMutableList()
        // Padding keeps the number of routine positions at the limit even when fewer routines
        // exist.
        while (help.size < unwindLimit) {
            help.add(UnwindSlot.EmptySlot(emptyBodyText))
        }
        // Only non-subscribers get here with fewer than three slots, because the loop above
        // already fills subscribers to three.
        if (help.size < 3) {
            help.addAll(
                (0..<(3 - help.size)).map {
                    UnwindSlot.UpgradeSlot(
                        StringSource.resource(R.string.upgrade_for_full_unwind_experience),
                        action = OutlinedActionButton(
                            text = StringSource.resource(R.string.learn_more),
                            type = Cloud9OutlinedButtonOptions.Type.Primary,
                            size = Cloud9OutlinedButtonOptions.Size.Small,
                            handler = {
                                upgradePrompt.value = true
                            },
                        ),
                    )
                },
            )
        }
        return help
    }

    /**
     * Converts gradient-tagged routines into routine slots with toRoutineSlots before the slot
     * limits apply.
     */
    private fun buildSlotsFromRoutines(
        unwinds: List<GetUnwindGradients.RoutineWithColor>,
        hasSubscription: Boolean,
    ) = buildSlots(
        unwindsWithColor = unwinds.toRoutineSlots(),
        hasSubscription = hasSubscription,
    )

    /**
     * An unselected swappable offers Set as unwind. Any other routine offers Done, which sets
     * savingState to Done. No selection shows Done with a null action.
     */
    private fun buttonState(selection: Routine2?): ActionButton =
        when (selection) {
            is UnselectedSwappableRoutine -> {
                ActionButton(
                    text = StringSource.resource(R.string.set_as_unwind),
                    type = Cloud9ButtonOptions.Type.Primary,
                    doAction = { setAsUnwind(selection) },
                )
            }
            is Routine2 -> {
                ActionButton(
                    text = StringSource.resource(R.string.done),
                    type = Cloud9ButtonOptions.Type.SecondaryDark,
                    doAction = { markDone() },
                )
            }
            null -> {
                ActionButton(
                    text = StringSource.resource(R.string.done),
                    type = Cloud9ButtonOptions.Type.SecondaryDark,
                    doAction = null,
                )
            }
        }

    /**
     * Makes the first swap attempt with allowRoutineStop false; if the result is CancelledResult,
     * the routine-in-progress prompt appears.
     */
    private fun setAsUnwind(selection: UnselectedSwappableRoutine) {
        viewModelScope.launch {
            saveUnwind(selection = selection, allowRoutineStop = false)
        }
    }

    private fun markDone() {
        savingState.value = MyUnwindsSavingState.Done
    }

    /**
     * Deletes without a prompt, logging inside the same coroutine before deleteSwappableRoutine
     * starts its own coroutine.
     */
    private fun deleteNonActiveRoutine(
        deletedSwappableRoutine: Routine2,
        newSwappableIdToSelect: UnselectedSwappableRoutine? = null,
    ) {
        viewModelScope.launch {
            logRoutineDeleted.log(
                product = product,
                routine = deletedSwappableRoutine as BaseRoutine,
                editPhase = EditPhaseType.UNWIND,
                pageViewSource = PageViewSource.MyUnwinds,
            )
            deleteSwappableRoutine(deletedSwappableRoutine, newSwappableIdToSelect)
        }
    }

    /**
     * Chooses between a confirming prompt and a direct delete. The active routine is the last
     * entry of swapUnwinds that is not unselected, so the list must hold at least one such entry.
     * Example: with A active and B and C unselected, deleting A prompts a swap to C, while
     * deleting B deletes at once.
     */
    private fun handleDeleteRoutine(
        routineToDelete: Routine2,
        swapUnwinds: List<Routine2>,
    ) {
        val unselectedSwappables = swapUnwinds
            .filterIsInstance<UnselectedSwappableRoutine>()
        val selectedSwappable = swapUnwinds
            .filterNot { it is UnselectedSwappableRoutine }
            .last()
        // Only reselect the active swappable if it is getting deleted
        if (unselectedSwappables.isNotEmpty() && routineToDelete.id == selectedSwappable.id) {
            val newSwappableIdToSelect = unselectedSwappables.last()
            prompt.value = buildDeletePrompt(
                routineToDelete,
                newSwappableIdToSelect,
            )
        } else {
            deleteNonActiveRoutine(routineToDelete)
        }
    }

    /**
     * Calls the delete use case with checkForSwappable true and the replacement id, or null when
     * no replacement was chosen, with Saving and None around the call.
     */
    private fun deleteSwappableRoutine(
        deletedSwappableRoutine: Routine2,
        newSwappableIdToSelect: Routine2?,
    ) {
        viewModelScope.launch {
            savingState.value = MyUnwindsSavingState.Saving
            deleteObvaLorUseCase.deleteRoutine(
                routineId = deletedSwappableRoutine.id,
                checkForSwappable = true,
                newSwappableIdToSelect = newSwappableIdToSelect?.id,
                RoutineSaveMode.Default,
            )
            savingState.value = MyUnwindsSavingState.None
        }
    }

    /**
     * The default message fills in the routine name and the replacement name, using an empty
     * string when there is no replacement. Both buttons pass the prompt to the handlers through
     * this as the receiver.
     */
    private fun buildDeletePrompt(
        routineToDelete: Routine2,
        swapUnwindList: Routine2?,
        msg: StringSource = StringSource.resource(
            R.string.you_are_deleting_and_swapping,
            routineToDelete.name,
            swapUnwindList?.name ?: "",
        ),
        title: StringSource = StringSource.resource(R.string.are_you_sure),
    ) = PromptConfig(
        message = msg,
        title = title,
        buttons = listOf(
            PromptConfig.ButtonConfig(
                type = Prompt.ButtonType.PRIMARY,
                label = StringSource.resource(R.string.yes),
                action = { confirmDelete(routineToDelete, swapUnwindList, this) },
            ),
            PromptConfig.ButtonConfig(
                type = Prompt.ButtonType.SECONDARY_DARK,
                label = StringSource.resource(R.string.go_back),
                action = { cancelDelete(this) },
            ),
        ),
    )

    /**
     * Closes the dialog, then logs before the delete coroutine is launched.
     */
    private fun confirmDelete(
        routineToDelete: Routine2,
        swapUnwindList: Routine2?,
        prompt: PromptConfig,
    ) {
        this.prompt.value = null
        logRoutineDeleted.log(
            product = product,
            routine = routineToDelete as BaseRoutine,
            editPhase = EditPhaseType.UNWIND,
            pageViewSource = PageViewSource.MyUnwinds,
        )
        deleteSwappableRoutine(routineToDelete, swapUnwindList)
    }

    private fun cancelDelete(prompt: PromptConfig) {
        this.prompt.value = null
    }

    /**
     * Closes the text prompt and saves the routine under the submitted text as entered.
     */
    private fun confirmRename(
        action: MyUnwindsAction.RenameRoutine,
        prompt: TextInputPrompt,
        newSwappableName: String,
    ) {
        this.prompt.value = null
        renameSwappableRoutine(action.routine, newSwappableName)
    }

    private fun cancelRename(prompt: TextInputPrompt) {
        this.prompt.value = null
    }

    /**
     * Runs inside the coroutine launched by handleAction. After reorderRoutine returns, it shifts
     * the selected index one place in the same direction, so moving the page at index 1 right
     * leaves index 2 selected.
     */
    private suspend fun moveRoutine(routineToMove: Routine2, isMovingRight: Boolean) {
        savingState.value = MyUnwindsSavingState.Saving
        reorderRoutine(
            routineToMove.id,
            isMovingRight,
            false,
            RoutineSaveMode.Default,
        )
        if (isMovingRight) {
            selectedIndexState.value += 1
        } else {
            selectedIndexState.value -= 1
        }
        savingState.value = MyUnwindsSavingState.None
    }

    private fun renameSwappableRoutine(renamedSwappableRoutine: Routine2, newSwappableName: String) {
        // Each concrete type is copied on its own because copy belongs to the data classes, not to
        // ObvaLor.Swappable.
        val newSwappableRoutine = when (renamedSwappableRoutine) {
            is Routine2 -> renamedSwappableRoutine.copy(name = newSwappableName)
            is UnselectedSwappableRoutine -> renamedSwappableRoutine.copy(name = newSwappableName)
        }
        // The save passes removePremiumAudio true, with Saving and None around the call like the
        // other writes.
        viewModelScope.launch {
            savingState.value = MyUnwindsSavingState.Saving
            replaceObvaLor.saveRoutine(
                obvaLor = newSwappableRoutine,
                removePremiumAudio = true,
                updateAppState = RoutineSaveMode.Default,
            )
            savingState.value = MyUnwindsSavingState.None
        }
    }

    /**
     * Shared by the first swap attempt and by the retry after the in-progress prompt; the two
     * differ only in allowRoutineStop.
     */
    private suspend fun saveUnwind(selection: BaseRoutine, allowRoutineStop: Boolean) {
        savingState.value = MyUnwindsSavingState.Saving

        val savingStatus = updateSelectedSwappableRoutine(selection.id, allowRoutineStop)

        handleSwapActiveRoutineSavingResult(savingStatus, selection)
    }

    /**
     * Only CancelledResult keeps the user on the screen with a prompt. Every other result,
     * including FailedResult and TimedOutResult, sets Done.
     */
    private suspend fun handleSwapActiveRoutineSavingResult(
        savingStatus: RoutineResult,
        selection: BaseRoutine,
    ) {
        when (savingStatus) {
            // Saving is reset before the prompt is shown, so the screen is idle while the user
            // decides.
            RoutineResult.CancelledResult -> {
                savingState.value = MyUnwindsSavingState.None
                prompt.value = PromptConfig(
                    message = StringSource.resource(R.string.routine_in_progress_prompt_body),
                    title = StringSource.resource(R.string.routine_in_progress_prompt_title),
                    buttons = listOf(
                        PromptConfig.ButtonConfig(
                            type = Prompt.ButtonType.PRIMARY,
                            label = StringSource.resource(R.string.cta_continue),
                            action = { confirmSwapActive(selection, this) },
                        ),
                        PromptConfig.ButtonConfig(
                            type = Prompt.ButtonType.SECONDARY_DARK,
                            label = StringSource.resource(R.string.cancel),
                            action = { cancelSwapActive(this) },
                        ),
                    ),
                )
            }
            RoutineResult.IdleResult,
            RoutineResult.StartedResult,
            RoutineResult.InProgressResult,
            RoutineResult.FailedResult,
            RoutineResult.TimedOutResult,
            RoutineResult.SkippedResult,
            is RoutineResult.SucceededResult,
            -> {
                savingState.value = MyUnwindsSavingState.Done
            }
        }
    }

    /**
     * Continue retries the same swap, now allowing the running routine to be stopped.
     */
    private fun confirmSwapActive(selection: BaseRoutine, prompt: PromptConfig) {
        this.prompt.value = null

        viewModelScope.launch {
            saveUnwind(selection = selection, allowRoutineStop = true)
        }
    }

    /**
     * Backing out clears both the dialog and the saving flag.
     */
    private fun cancelSwapActive(prompt: PromptConfig) {
        this.prompt.value = null
        savingState.value = MyUnwindsSavingState.None
    }

    /**
     * Entry point for slot actions from the UI. Delete and rename run at once or through prompts,
     * while a move needs its own coroutine because moveRoutine suspends.
     */
    fun handleAction(
        action: MyUnwindsAction,
    ) {
        when (action) {
            MyUnwindsAction.NoOp -> {
                // No-op
            }
            is MyUnwindsAction.DeleteRoutine -> {
                handleDeleteRoutine(
                    routineToDelete = action.routine,
                    swapUnwinds = action.swapUnwinds,
                )
            }
            is MyUnwindsAction.MoveRoutine -> {
                viewModelScope.launch {
                    moveRoutine(
                        action.routineToMove,
                        isMovingRight = action.direction == MyUnwindsAction.MoveRoutine.MoveDirection.Right,
                    )
                }
            }
            is MyUnwindsAction.RenameRoutine -> {
                // The rename dialog starts with the current name, and submit and dismiss pass the
                // prompt as receiver to confirmRename and cancelRename.
                prompt.value = TextInputPrompt(
                    title = StringSource.resource(R.string.rename_routine),
                    text = action.routine.name,
                    placeholder = StringSource.resource(R.string.routine_name),
                    onSubmit = { newSwappableName ->
                        confirmRename(action, this, newSwappableName)
                    },
                    onDismiss = { cancelRename(this) },
                )
            }
        }
    }
}
