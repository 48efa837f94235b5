/*
 * Countdown that ends a preview after the given duration, with ticks every 50 ms that do nothing.
 * On finish it clears the shared previewing flag and stops the shared player.
 */
package bottomsheet

import android.os.CountDownTimer
import androidx.compose.runtime.MutableState
import com.google.android.exoplayer2.ExoPlayer

class PreviewCountDownTimer(
    duration: Long,
    private val isPreviewing: MutableState<Boolean>,
    private val player: MutableState<ExoPlayer?>
) : CountDownTimer(duration, 50L) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        isPreviewing.value = false
        player.value?.stopPlayerAndPreventFurtherStateChanges()
    }
}
