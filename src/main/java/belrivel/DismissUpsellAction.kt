/*
 * Dismisses the upsell by clearing the view model's pending-timer flag.
 */
package belrivel

internal class DismissUpsellAction(
    private val viewModel: BelriVelViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.timerPending.value = false
    }
}
