/*
 * Backs a screen where the user picks one of three goals for the device at macAddress, then
 * confirms it. selectedGoal is the single source of state: viewState maps each of its values into
 * the three goal cards plus a bottom button. Tapping a card writes selectedGoal, which rebuilds
 * the state. Tapping the enabled button saves the goal in viewModelScope and publishes a
 * confirmation navigation event.
 */
package com.lornerel.rest.feature.doomscroll.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.feature.doomscroll.repository.Goal
import com.lornerel.rest.feature.doomscroll.usecase.SaveGoalUseCase
import components.ButtonOptions
import components.ContentCardsSource
import app.ui5.ConsumableEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalTime
import resources.StringResNames

class SelectGoalViewModel(
    val macAddress: String,
    val time: LocalTime,
    val saveGoal: SaveGoalUseCase
) : ViewModel() {
    /**
     * Holds at most one pending event. The lambda given to ConsumableEvent sets it back to null.
     */
    val navigationEvent = MutableStateFlow<ConsumableEvent<NavigationEvent>?>(null)
    val selectedGoal = MutableStateFlow<Goal?>(null)
    /**
     * With null the button is disabled and no card is marked. With Goal.Three only the middle card
     * is marked and the button is enabled.
     */
    val viewState: Flow<SelectGoalViewState> = selectedGoal.map { selectedGoal ->
        SelectGoalViewState(
            goalItems = createGoalItems(selectedGoal),
            bottomButton = ButtonOptions(
                label = StringSource.fromResource(StringResNames.selectGoalButton),
                type = Cloud9ButtonOptions.Type.Primary,
                size = Cloud9ButtonOptions.Size.Regular,
                enabled = selectedGoal != null,
                onClick = {
                    // Uses the goal selected at click time, not the one this state was built from
                    this@SelectGoalViewModel.selectedGoal.value?.let {
                        // The save runs asynchronously, and the navigation event below is set
                        // straight away without waiting for it to finish.
                        viewModelScope.launch {
                            saveGoal.execute(macAddress, it)
                        }
                        navigationEvent.value = ConsumableEvent(
                            NavigationEvent.Confirmation(
                                time = time,
                                goal = it
                            )
                        ) { navigationEvent.value = null }
                    }
                }
            )
        )
    }

    /**
     * Cards are in the order Five, Three, Mindfulness. Each is compared to the same goal, so at
     * most one is marked selected.
     */
    private fun createGoalItems(selectedGoal: Goal?): List<ContentCardsSource> =
        listOf(
            ContentCardsSource(
                body = goalLabel(Goal.Five),
                selected = selectedGoal == Goal.Five,
                allowCheck = true,
                onClick = ::selectFive
            ),
            ContentCardsSource(
                body = goalLabel(Goal.Three),
                selected = selectedGoal == Goal.Three,
                allowCheck = true,
                onClick = ::selectThree
            ),
            ContentCardsSource(
                body = goalLabel(Goal.Mindfulness),
                selected = selectedGoal == Goal.Mindfulness,
                allowCheck = true,
                onClick = ::selectMindfulness
            )
        )

    /**
     * The card's selected flag is ignored. Tapping an already chosen card leaves it chosen instead
     * of clearing it.
     */
    private fun selectFive(selected: Boolean) {
        selectedGoal.value = Goal.Five
    }

    private fun selectThree(selected: Boolean) {
        selectedGoal.value = Goal.Three
    }

    private fun selectMindfulness(selected: Boolean) {
        selectedGoal.value = Goal.Mindfulness
    }
}
