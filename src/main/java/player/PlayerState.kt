package player

import androidx.compose.runtime.Stable

@Stable
/**
 * Internal state for the player or error messaging.
 */
internal sealed class PlayerState {
    /**
     * Initial state, held until the listener writes another state.
     */
    object LoadingState : PlayerState()

    object ReadyState : PlayerState()

    object ErrorState : PlayerState()
}
