/*
 * Hosts an HBSeekBar view inside Compose. One view is created and bound for each context, and it
 * is unbound when that context leaves the composition. On each update the current enabled flag, a
 * new progress listener and the progress value are pushed into the view. The mode is read only
 * when the view is created.
 */
package app.composables2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import co.vallenor.rest.domain.Product
import com.lornerel.rest.feature.remote.widget.HBSeekBar

@Composable
fun HBSeekbarComposable(
    modifier: Modifier = Modifier,
    type: HBSeekBar.Mode,
    progress: Int,
    enabled: Boolean = true,
    onProgressChanged: (Int) -> Unit
) {
    val context = LocalContext.current

    // One seek bar view per context, released when the context leaves the composition
    val bar = remember(context) {
        HBSeekBar(context).apply { bind(type,
            Product.RIOT, "") }
    }

    DisposableEffect(context) {
        onDispose { bar.unbind() }
    }

    // The factory returns the remembered view, so the same instance survives recomposition while
    // update re-applies the changing inputs.
    AndroidView(
        modifier = modifier,
        factory = { bar },
        update = {
            bar.isEnabled = enabled
            bar.onProgressChangeListener = SeekBarProgressListener { onProgressChanged(it) }
            bar.setProgress(progress)
        }
    )
}
