/*
 * Wraps the Material circular progress indicator with the theme's primary color and a 4.dp stroke
 * by default. It picks the determinate or indeterminate form depending on whether progress is
 * given.
 */
package app.indicator

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Theme
import androidx.compose.material.CircularProgressIndicator

@Composable
fun CircularProgressIndicator(
    modifier: Modifier = Modifier,
    progress: Float? = null,
    color: Color = Cloud9Theme.colors.primary,
    strokeWidth: Dp = 4.dp
) {
    // A non-null progress draws a fixed arc for that fraction, so 0.5 fills half the circle. Null
    // draws the endlessly spinning form.
    if (progress != null) {
        CircularProgressIndicator(
            progress,
            modifier,
            color,
            strokeWidth
        )
    } else {
        CircularProgressIndicator(
            modifier.then(
                Modifier
                    .fillMaxWidth()
                    .height(4.dp)
            ),
            color,
            strokeWidth
        )
    }
}
