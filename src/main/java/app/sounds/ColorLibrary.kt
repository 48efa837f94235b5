package app.sounds

/**
 * The color library: its categories, and whether the library offers "see more".
 */
data class ColorLibrary(
    val categories: List<ColorCategory>,
    val showSeeMore: Boolean,
)

/**
 * One category of the color library and the colors it lists.
 */
data class ColorCategory(
    val id: String,
    val title: String,
    val description: String,
    val colors: List<ColorMetadata>,
)
