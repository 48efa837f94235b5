/*
 * Private helpers for the routine remote bottom sheet. One turns error events from
 * BelriVelViewModel into snackbars, and one merges the onboarding steps with the player's screen
 * state into a Compose State of IxbeLorState. The third maps a LaunchOptionsMenu event into
 * RoutineOptions.
 */
package com.lornerel.rest.feature.remote.riot

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import co.vallenor.rest.domain.model.ProgressiveOnboardingSteps
import app.riot.viewmodel.ProgressiveOnboardingViewModel
import app.snackbar.SnackbarStyle
import app.snackbar.SnackbarHostState
import app.snackbar.rememberSnackbarHostState
import ixbelor.IxbeLorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import belrivel.BelriVelViewModel
import belrivel.NextGenVmState

@Composable
private fun handleSnackbarLaunching(viewModel: BelriVelViewModel): SnackbarHostState {
    val snackbarHostState = rememberSnackbarHostState()
    // The event flow is collected with a null start value. LaunchedEffect is keyed on the latest
    // event, so each new event restarts the effect, while an event equal to the previous one
    // leaves the key unchanged and launches nothing.
    val viewModelState by viewModel.eventFlow.collectAsState(initial = null)
    LaunchedEffect(viewModelState) {
        val event = viewModelState
        if (event is BelriVelViewModel.UiEvent.ShowError) {
            // showSnackbar suspends while the snackbar shows; if a newer event changes the key,
            // the effect is cancelled along with this call.
            snackbarHostState.showSnackbar(
                message = event.message.toString(),
                style = SnackbarStyle.None
            )
        }
    }

    return snackbarHostState
}

@Composable
private fun rememberIxbeLorState(
    onboardingViewModel: ProgressiveOnboardingViewModel,
    playerViewModel: BelriVelViewModel,
    scope: CoroutineScope
): State<IxbeLorState> {
    return remember {
        // combine emits once both flows have produced a value and again whenever either changes,
        // setting showProgressiveOnboarding to true only when steps are non-null. Eagerly starts
        // collecting in the given scope at once. Until the first combined value arrives, the state
        // holds the player's current ixbeLorState unmodified. remember has no keys, so the flow is
        // built once and later arguments are ignored.
        onboardingViewModel.onboardingSteps
            .combine(playerViewModel.screenStateFlow) { progressiveOnboardingSteps: ProgressiveOnboardingSteps?, nextGenVmState: NextGenVmState ->
                nextGenVmState.ixbeLorState.copy(showProgressiveOnboarding = progressiveOnboardingSteps != null)
            }
            .stateIn(
                scope = scope,
                started = SharingStarted.Eagerly,
                initialValue = playerViewModel.screenStateFlow.value.ixbeLorState
            )
    }.collectAsState()
}

private fun BelriVelViewModel.UiEvent.LaunchOptionsMenu.routineOptions(
    enableAddFavorite: Boolean,
    enableAddProgram: Boolean
): RoutineOptionsBottomSheet.RoutineOptions {
    // Arguments are positional: the event's four show flags come first, then enableAddProgram
    // before enableAddFavorite. Swapping the Booleans would still compile, so the order must match
    // the RoutineOptions constructor.
    return RoutineOptionsBottomSheet.RoutineOptions(
        showSaveAsFavorite,
        showTimer,
        showCancelTimer,
        showSaveAsProgram,
        enableAddProgram,
        enableAddFavorite
    )
}
