package app.sounds

/** A library category as a titled section of the items it lists (see CategoryFields.toSection). */
data class SoundSection(
    val id: String,
    val largeTitle: String,
    val description: String,
    val items: List<ColorMetadata>,
)
