/*
 * Builds a bordered card whose inner column stacks, in order, optional leading content, an
 * optional seek bar configured by SeekBarOptions, a fixed 16dp gap and the caller's bottom
 * content. Passing null for seekBarOptions drops the bar but keeps the gap.
 */
package app.transport

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.composables2.HBSeekbarComposable
import androidx.compose.foundation.BorderStroke
import app.theme.Colors
import cloud9.card.Cloud9Card
import androidx.compose.ui.graphics.Color

@Composable
fun HBPlayableCard(
    leadingContent: @Composable ColumnScope.() -> Unit = {},
    seekBarOptions: SeekBarOptions?,
    color: Color = Color.White,
    bottomContent: @Composable () -> Unit
) {
    // The card always gets a 1dp Colors.colorTint border; color only sets its fill, which defaults
    // to white.
    Cloud9Card(
        border = BorderStroke(1.dp, Colors.colorTint),
        color = color
    ) {
        // The column spans the card's width and grows only as tall as its children, with 16dp of
        // inner padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
        ) {
            leadingContent()
            // After this null check, Kotlin smart-casts seekBarOptions, so its fields are read
            // directly below.
            if (seekBarOptions != null) {
                HBSeekbarComposable(
                    modifier = Modifier.fillMaxWidth(),
                    type = seekBarOptions.type,
                    progress = seekBarOptions.progress,
                    enabled = seekBarOptions.enabled,
                    onProgressChanged = seekBarOptions.onProgressChanged
                )
            }
            // This spacer is emitted even without a seek bar, so bottomContent then sits 16dp
            // below leadingContent.
            Spacer(modifier = Modifier.height(16.dp))
            bottomContent()
        }
    }
}
