/*
 * Shows an indeterminate circular spinner, Dimensions.dp48 in size, centered in a Box. By default
 * the Box fills the width and wraps its height around the spinner.
 */
package app.indicator

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Theme
import app.theme.Dimensions

@Composable
fun LoadingIndicator(
    modifier: Modifier = Modifier.fillMaxWidth().wrapContentSize()
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // No progress is passed, so this package's wrapper takes its spinning branch.
        CircularProgressIndicator(
            modifier = Modifier.size(
                Dimensions.dp48
            ),
            color = Cloud9Theme.colors.primary,
            strokeWidth = 4.dp
        )
    }
}
