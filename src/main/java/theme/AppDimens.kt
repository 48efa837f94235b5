package theme

import androidx.compose.ui.unit.Dp
import app.theme.Dimensions

/** Sizes of icons and images in cards and carousels. */
object AppDimens {
    /** The round icon of a step card. */
    val iconSize: Dp = Dimensions.iconContainerSize

    /** The small image beside a carousel's title. */
    val imageSize: Dp = Dimensions.dp24
}
