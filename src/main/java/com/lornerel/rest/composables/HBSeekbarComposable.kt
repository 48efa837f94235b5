/*
 * Hosts the view-based HBSeekBar in Compose through AndroidView. The factory creates and binds the
 * view once. The update block reapplies the enabled state, the listener and the progress on each
 * recomposition. Progress reported by the view goes back through onProgressChanged, so the caller
 * holds the progress state.
 */
package com.lornerel.rest.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import co.vallenor.rest.domain.Product
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.feature.remote.widget.HBSeekBar

@Composable
fun HBSeekbarComposable(
    modifier: Modifier = Modifier,
    type: HBSeekBar.Mode,
    product: HBProduct,
    hardwareVersion: String?,
    progress: Int,
    enabled: Boolean = true,
    onProgressChanged: (progress: Int) -> Unit
) {
    AndroidView(
        factory = { context ->
            val seekbar = HBSeekBar(context).apply {
                // Maps HBProduct to Product by constant name, so a name with no matching Product
                // throws. This runs only at creation, so type, product and hardwareVersion are
                // read once.
                bind(type, Product.valueOf(product.name), hardwareVersion)
            }
            seekbar
        },
        modifier = modifier,
        update = { seekbar ->
            seekbar.apply {
                setEnabled(enabled)
                // Replacing the listener on every update keeps it calling the latest
                // onProgressChanged lambda.
                onProgressChangeListener = object : HBSeekBar.ProgressListener {
                    override fun onProgress(progress: Int) {
                        onProgressChanged.invoke(progress)
                    }
                }
                setProgress(progress)
            }
        },
    )
}
