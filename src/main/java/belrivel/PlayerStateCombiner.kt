/*
 * Packs the three separate UI states into one PlayerUiState without changing them, so each field
 * of the result is exactly the argument passed in.
 */
package belrivel

import ixbelor.IxbeLorState
import miniplayer.MiniPlayerState

internal class PlayerStateCombiner : suspend (
    IxbeLorState,
    MiniPlayerState,
    OutputSelectionState,
) -> PlayerUiState {

    override suspend fun invoke(
        ixbeLorState: IxbeLorState,
        miniPlayerState: MiniPlayerState,
        outputSelectionState: OutputSelectionState,
    ): PlayerUiState = PlayerUiState(
        ixbeLorState = ixbeLorState,
        miniPlayerState = miniPlayerState,
        outputSelectionState = outputSelectionState,
    )
}
