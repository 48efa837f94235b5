package belrivel

import prompt.Alert

// Prefers the dialog prompt, falling back to the timer dialog prompt when the first is null.
class CurrentPromptCombiner() {
    operator fun invoke(dialogPrompt: Alert?, timerDialogPrompt: Alert?): Alert? {
        // The dialog prompt wins when both exist; null only when both are null.
        return dialogPrompt ?: timerDialogPrompt
    }
}
