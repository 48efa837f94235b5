/*
 * An Alert holding two callbacks: the chosen Duration, or this prompt itself.
 */
package obleza

import prompt.Alert
import kotlin.time.Duration

data class StartTimerPrompt(
    val submit: (Duration) -> Unit,
    val dismiss: (StartTimerPrompt) -> Unit
): Alert
