/*
 * Shows a CircleView fixed at 64.dp size with a 24.dp shadow, passing the modifier, outline flag
 * and image sources straight through; borderWidth is not passed here.
 */
package app.circles

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui5.ImageSource2

@Composable
fun ScheduledItemCircleView(
    modifier: Modifier = Modifier,
    foregroundOverlay: ImageSource2,
    foregroundImageSource: ImageSource2? = null,
    topBackgroundImageSource: ImageSource2? = null,
    outlined: Boolean,
    overlayImageSource: ImageSource2? = null

) {


    // foregroundImageSource is passed as backgroundImage and topBackgroundImageSource as
    // foregroundIcon.
    CircleView(
        modifier = modifier,
        foregroundOverlay = foregroundOverlay,
        backgroundImage = foregroundImageSource,
        showBorder = outlined,
        foregroundIcon = topBackgroundImageSource,
        overlayImage = overlayImageSource,
        size = 64.dp,
        shadow = 24.dp
    )

}
