package app.theme

import androidx.compose.ui.unit.dp

/**
 * Each name states its dp value, so a changed value needs a new name.
 */
object Dimensions {
    val dp14 = 14.dp
    val dp18 = 18.dp
    val dp24 = 24.dp
    val dp32 = 32.dp
    val dp36 = 36.dp
    val dp48 = 48.dp
    val dp56 = 56.dp
    val dp64 = 64.dp
    val dp72 = 72.dp
    private val dp82 = 82.dp

    /** Names the cards read, each one of the sizes above. */
    val iconContainerSize = dp48
    val compactIconContainerSize = dp36
    val playIconSize = dp32
    /** The picker wheel's selection ring, drawn around the centred 48dp item. */
    val ringSize = dp82
}
