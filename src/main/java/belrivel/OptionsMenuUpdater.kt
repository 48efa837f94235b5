/*
 * Reads the current combined device state, builds the menu's action list from it and publishes a
 * new MenuState through the view model, with DismissMenuAction as its callback.
 */
package belrivel

import app.composables.MenuState
import co.vallenor.rest.domain.device.state.DeviceState

internal class OptionsMenuUpdater(private val viewModel: BelriVelViewModel) {
    suspend operator fun invoke() {
        // The cast throws if the current value is not a CombinedState.
        val combinedState = viewModel.getDeviceState().combinedState.value as DeviceState.CombinedState
        val menuState = viewModel.getMenuState()

        val actions = buildList {
            // With no playing state the menu still shows, but with an empty action list.
            if (combinedState.playingState != null) {
                add(viewModel.getRoutineAction())
                add(viewModel.getTimerAction(combinedState))
            }
        }
        menuState.value = MenuState(true, actions, DismissMenuAction(viewModel))
    }
}
