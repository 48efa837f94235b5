/*
 * Groups the mini player, IxbeLor and output selection states for one player screen.
 */
package belrivel

import ixbelor.IxbeLorState
import miniplayer.MiniPlayerState

data class PlayerUiState(
    val miniPlayerState: MiniPlayerState,
    val ixbeLorState: IxbeLorState,
    val outputSelectionState: OutputSelectionState,
)
