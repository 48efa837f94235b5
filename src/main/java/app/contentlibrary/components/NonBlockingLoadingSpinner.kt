/*
 * Shows a centred circular progress indicator inside a Box. The overload without a modifier fills
 * all the space it is given and passes that modifier on to the other overload.
 */
package app.contentlibrary.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun NonBlockingLoadingSpinner(
    color: Color = MaterialTheme.colorScheme.primary
) {
    // fillMaxSize lets the Box take the parent's full area, so the spinner sits in its centre.
    NonBlockingLoadingSpinner(Modifier.fillMaxSize(), color)
}

@Composable
fun NonBlockingLoadingSpinner(
    modifier: Modifier,
    color: Color = MaterialTheme.colorScheme.primary,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = color)
    }
}
