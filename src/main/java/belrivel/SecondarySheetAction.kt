/*
 * Callable that hands a confirmation prompt, through showSheet, to the view model's timerDialog
 * with null as the second argument.
 */
package belrivel

import prompt.ConfirmationPrompt

internal class SecondarySheetAction(
    private val viewModel: BelriVelViewModel,
) : (ConfirmationPrompt) -> Unit {

    override fun invoke(confirmation: ConfirmationPrompt) {
        showSheet(confirmation)
    }

    fun showSheet(
        confirmation: ConfirmationPrompt,
    ) {
        viewModel.timerDialog.e(confirmation, null)
    }
}
