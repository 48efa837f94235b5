package app.sounds

/**
 * A library filter (tag) that content is listed under; [key] is its entry id.
 */
data class ColorFilter2(
    val key: String,
    val title: String,
)
