/*
 * Zero-argument action that asks the player view model to show its output controls.
 */
package calvalor

import belrivel.BelriVelViewModel

class OutputControlsAction(
    private val playerViewModel: BelriVelViewModel,
) : Function0<Unit> {
    override operator fun invoke() {
        this.playerViewModel.showOutputControls();
    }
}
