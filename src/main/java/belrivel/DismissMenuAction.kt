/*
 * Wraps the view model's dismissMenu call as a no-argument callback for the menu.
 */
package belrivel

internal class DismissMenuAction(private val viewModel: BelriVelViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.dismissMenu()
    }
}
