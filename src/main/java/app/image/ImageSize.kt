package app.image

/**
 * The pixel size an image request asks for.
 */
data class ImageSize(val width: Int, val height: Int)
