/*
 * Draws a material refresh icon inside an icon button whose taps go straight to the caller's
 * onClick callback.
 */
package app.refresh

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable

/**
 * A tappable refresh icon; onClick starts the refresh.
 */
@Composable
fun refreshIndicator(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        // A null contentDescription gives accessibility services no label to announce for this
        // icon.
        Icon(imageVector = Icons.Filled.Refresh, contentDescription = null)
    }
}
