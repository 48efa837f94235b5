/*
 * Shows a start-timer prompt in the view model's timer dialog, with no dismissal callback.
 */
package belrivel

import obleza.StartTimerPrompt

private class ShowPromptLambda(
    private val viewModel: BelriVelViewModel,
) : (StartTimerPrompt) -> Unit {
    override fun invoke(prompt: StartTimerPrompt) {
        viewModel.timerDialog.show(
            prompt = prompt,
            onDismissal = null,
        )
    }
}
