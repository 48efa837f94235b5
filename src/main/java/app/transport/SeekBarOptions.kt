/*
 * Bundles a seek bar's mode, progress, enabled flag and progress-change callback.
 */
package app.transport

import com.lornerel.rest.feature.remote.widget.HBSeekBar

data class SeekBarOptions(
    val type: HBSeekBar.Mode,
    val progress: Int,
    val enabled: Boolean = true,
    val onProgressChanged: (progress: Int) -> Unit
)
