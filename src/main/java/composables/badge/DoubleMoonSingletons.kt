/*
 * Holds the default empty content for DoubleMoonWithOverlays: one 64dp Moon with no padding or
 * background, showing the empty-moon drawable.
 */
package composables.badge

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.lornerel.rest.R
import app.ui5.ImageSource2
import app.theme.Dimensions

internal object DoubleMoonSingletons {
    val lambda1: @Composable () -> Unit = {
        Moon(
            size = Dimensions.dp64,
            padding = PaddingValues(),
            background = null,
            source = ImageSource2.fromResource(R.drawable.ic_empty_moon_state)
        )
    }
}
