/*
 * Edits a Duration by forwarding its value, update callback, range, enabled flag and color to
 * NumberWheel.
 */
package editform

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.picker.NumberWheel
import app.theme.BrandPalette
import kotlin.time.Duration

@Composable
internal fun EditFormDuration(
    enabled: Boolean,
    value: Duration,
    durationUpdate: (Duration) -> Unit,
    range: Duration,
    color: Color = BrandPalette.blueSky,
) {
    // Arguments are positional, so reordering them here changes which NumberWheel parameter each
    // one fills.
    NumberWheel(
        true,
        value,
        durationUpdate,
        range,
        enabled,
        color,
    )
}
