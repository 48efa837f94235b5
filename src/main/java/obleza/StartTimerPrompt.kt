package obleza

import clock.Clocks
import prompt.Alert

data class StartTimerPrompt(
    val submit: (Clocks) -> Unit,
    val dismiss: (StartTimerPrompt) -> Unit
): Alert
