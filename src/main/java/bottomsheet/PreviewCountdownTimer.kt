/*
 * Turns a countdown that ticks every 50 ms into a progress value rising from 0 to 1, and calls
 * stopPreview when time runs out.
 */
package bottomsheet

import android.os.CountDownTimer
import androidx.compose.runtime.MutableState

class PreviewCountdownTimer(
    private val durationMs: Long,
    private val progress: MutableState<Float>,
    private val stopPreview: () -> Unit
) : CountDownTimer(durationMs, 50L) {
    override fun onTick(millisUntilFinished: Long) {
        // For example, 15000 ms left of 60000 gives 1 - 0.25 = 0.75.
        progress.value = 1f - (millisUntilFinished.toFloat() / durationMs)
    }

    override fun onFinish() {
        // Set to exactly 1 because the last tick can stop short of it.
        progress.value = 1f
        stopPreview()
    }
}
