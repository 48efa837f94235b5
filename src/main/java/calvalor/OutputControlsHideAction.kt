/*
 * Zero-argument action that calls setExpandedVisible(false) on the player view model.
 */
package calvalor

import belrivel.BelriVelViewModel

class OutputControlsHideAction(
    private val playerViewModel: BelriVelViewModel,
) : Function0<Unit> {
    override operator fun invoke() {
        this.playerViewModel.setExpandedVisible(false);
    }
}
