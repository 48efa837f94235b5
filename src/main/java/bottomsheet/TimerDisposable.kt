/*
 * Cancels the preview timer when the DisposableEffect that returned it leaves composition.
 */
package bottomsheet

import androidx.compose.runtime.DisposableEffectResult

class TimerDisposable(
    private val timer: PreviewCountdownTimer
) : DisposableEffectResult {
    override fun dispose() {
        timer.cancel()
    }
}
