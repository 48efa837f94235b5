/*
 * Cleanup returned from the preview's DisposableEffect: it cancels the countdown, then releases
 * the player and nulls the shared state.
 */
package bottomsheet

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.google.android.exoplayer2.ExoPlayer

class PlayerDisposableHandle(
    private val timer: PreviewCountDownTimer,
    private val player: MutableState<ExoPlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        timer.cancel()
        player.value?.releasePlayer()
        player.value = null
    }
}
