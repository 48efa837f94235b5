package ixbelor

import app.ui5.ImageSource

/**
 * Data class capturing the color state of the expanded player.
 */
data class ColorState(
    val colorId: Long?,
    val brightness: Int,
    val painterSource: ImageSource? = null,
)
