package app.indicator

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Theme
import androidx.compose.material.LinearProgressIndicator

@Composable
fun LinearProgressIndicator(
    modifier: Modifier = Modifier,
    progress: Float? = null,
    color: Color = Cloud9Theme.colors.secondary,
    trackColor: Color = Cloud9Theme.colors.primary
) {
    // Both branches append full width and a 4.dp height after the caller's modifier and differ
    // only in passing progress. Color goes before track color.
    if (progress != null) {
        LinearProgressIndicator(
            progress,
            modifier.then(
                Modifier
                    .fillMaxWidth()
                    .height(4.dp)
            ),
            color,
            trackColor
        )
    } else {
        LinearProgressIndicator(
            modifier.then(
                Modifier
                    .fillMaxWidth()
                    .height(4.dp)
            ),
            color,
            trackColor
        )
    }
}
