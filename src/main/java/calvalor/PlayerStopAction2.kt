/*
 * Zero-argument action that calls stop on the player view model.
 */
package calvalor

import belrivel.BelriVelViewModel

class PlayerStopAction2(
    private val playerViewModel: BelriVelViewModel,
) : Function0<Unit> {
    override operator fun invoke() {
        this.playerViewModel.stop();
    }
}
