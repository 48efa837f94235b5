/*
 * Adapts a lambda to HBSeekBar.ProgressListener and forwards each progress value unchanged.
 */
package app.composables2

import com.lornerel.rest.feature.remote.widget.HBSeekBar

class SeekBarProgressListener(private val onProgressChanged: (Int) -> Unit) : HBSeekBar.ProgressListener {

    override fun onProgress(progress: Int) {
        onProgressChanged(progress)
    }
}
