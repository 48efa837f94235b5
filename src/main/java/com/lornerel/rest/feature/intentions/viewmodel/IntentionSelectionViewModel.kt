/*
 * Builds the state for the intention selection screen by combining four sources into one eagerly
 * started StateFlow: the selected index, the intention list from GetIntentionListUseCase, the
 * active dialog and the text-input state. Separately, init watches isLoading. While it is true,
 * init collects scheduled routines and keeps the distinct names of Routine2 entries. Once a
 * non-empty name list arrives, it clears isLoading and opens the Routines dialog, which
 * dismissDialog closes again.
 */
package com.lornerel.rest.feature.intentions.viewmodel

import app.routine.Routine2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ContentId
import app.routine.BaseRoutine
import app.obvalor.GetAllScheduledRoutinesUseCase
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.feature.intentions.composable.IntentionInputContent
import com.lornerel.rest.feature.intentions.composable.IntentionsContent
import com.lornerel.rest.feature.intentions.composable.IntentionsViewState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lj.IntentionSelected
import lj.IntentionSelectionViewed
import logging.AppLogger
import mg.Cloud9ButtonState
import mj.GetIntentionListUseCase
import rf.StringResNames

class IntentionSelectionViewModel(
    intentionsContentId: ContentId.ContentfulContentId,
    getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    getIntentionList: GetIntentionListUseCase,
    private val intentionSelectionViewed: IntentionSelectionViewed,
    private val intentionSelected: IntentionSelected,
) : ViewModel() {

    /**
     * Index of the chosen intention, starting at the first entry and passed to viewState as its
     * selection.
     */
    private val selectedIndex = MutableStateFlow(0)
    /**
     * Dialog currently shown, or null for none; it is set to Routines when routine names load and
     * cleared by dismissDialog.
     */
    private val activeDialog = MutableStateFlow<IntentionsViewState.IntentionsDialog?>(null)

    /**
     * Holds the hint and the current text, and its onTextChange points back at updateInputText, so
     * edits loop through this flow into viewState.
     */
    private val inputState = MutableStateFlow(createInputState())

    /**
     * While true, the init block collects scheduled routines; the collector sets it back to false
     * after a non-empty result.
     */
    private val isLoading = MutableStateFlow(false)

    private fun createInputState() = IntentionInputContent.IntentionInputState(
        hintText = StringSource.fromResource(StringResNames.intentionInputHint),
        onTextChange = ::updateInputText
    )

    // Loads the names of the scheduled routines whenever loading is requested
    init {
        viewModelScope.launch {
            // flatMapLatest cancels the routine collection as soon as isLoading turns false and
            // switches to a single empty list.
            isLoading.flatMapLatest { isLoading ->
                if (isLoading) {
                    getAllScheduledRoutinesUseCase.getScheduledRoutines(BaseRoutine::class)
                        .catch { throwable ->
                            AppLogger.error(throwable) { "Error collecting scheduled routines" }
                        }
                        .drop(1)
                        .map { routines ->
                            routines
                                .filterIsInstance<Routine2>()
                                .map { it.name }
                                .distinct()
                        }
                } else {
                    flowOf(emptyList())
                }
            }.distinctUntilChanged().collect(ScheduledRoutinesCollector())
        }
    }

    private inner class ScheduledRoutinesCollector : FlowCollector<List<String>> {
        override suspend fun emit(routines: List<String>) {
            onRoutinesLoaded(routines)
        }

        private suspend fun onRoutinesLoaded(routines: List<String>) {
            // Empty lists, including the one emitted while not loading, change nothing. A
            // non-empty list stops loading first, which also cancels the routine flow upstream.
            if (routines.isNotEmpty()) {
                isLoading.value = false
                activeDialog.value = IntentionsViewState.IntentionsDialog.Routines
            }
        }
    }

    /**
     * combine waits until all four sources have emitted once, and until then the initial value
     * with IntentionsContent.Default and selection 0 is shown. Eager sharing starts collecting
     * when the ViewModel is created.
     */
    val viewState: StateFlow<IntentionsViewState> =
        combine(
            selectedIndex,
            getIntentionList(intentionsContentId),
            activeDialog,
            inputState
        ) { selection, intentions, activeDialog, inputState ->
            IntentionsViewState(
                content = mapToIntentionContent(
                    intentions,
                    true,
                ),
                selection = selection,
                onIndexSelected = ::onIndexSelected,
                button = Cloud9ButtonState(
                    text = StringSource.fromResource(StringResNames.intentionSelectionButton),
                    type = Cloud9ButtonOptions.Type.Primary,
                    size = Cloud9ButtonOptions.Size.Large,
                    disabled = false,
                    onClick = ::onButtonClicked
                ),
            )
        }.stateIn(
            viewModelScope, SharingStarted.Eagerly, IntentionsViewState(
                content = IntentionsContent.Default,
                selection = 0,
                onIndexSelected = ::onIndexSelected,
                button = Cloud9ButtonState(
                    text = StringSource.fromResource(StringResNames.intentionSelectionButton),
                    type = Cloud9ButtonOptions.Type.Primary,
                    size = Cloud9ButtonOptions.Size.Large,
                    disabled = false,
                    onClick = ::onButtonClicked
                )
            )
        )

    private fun onIndexSelected(newVal: Int) {
    }

    private fun onButtonClicked() {
    }

    fun dismissDialog() {
        activeDialog.value = null
    }

    private fun updateInputText(text: String) {
        // Text longer than 46 characters is ignored and the previous text stays; for example, a
        // 47-character paste leaves the state unchanged.
        if (text.length > 46) {
            return
        }

        inputState.update { oldState ->
            oldState.copy(text = text)
        }
    }

    /**
     * Only reports the viewed event and changes no state here.
     */
    fun trackViewed() {
        intentionSelectionViewed.track()
    }
}
