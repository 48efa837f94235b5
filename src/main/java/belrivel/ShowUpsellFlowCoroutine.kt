/*
 * Maps the timer-prompt-shown flag to the view model's upsell prompt when true, otherwise null.
 */
package belrivel

import prompt.ConfirmationPrompt

class ShowUpsellFlowCoroutine(
    private val viewModel: BelriVelViewModel,
) : suspend (Boolean) -> ConfirmationPrompt? {
    override suspend operator fun invoke(isTimerPromptShown: Boolean) : ConfirmationPrompt? {
        return if (isTimerPromptShown) viewModel.buildUpsellPrompt() else null
    }
}
