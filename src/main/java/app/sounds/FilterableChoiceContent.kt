/*
 * Holds the color and sound choices, each as a ChoiceList with its own filters and see-more flag.
 */
package app.sounds

/**
 * Lists of filterable colors and sounds.
 */
data class FilterableChoiceContent(
    override val colors: ChoiceList<ColorMetadata> = ChoiceList(),
    override val sounds: ChoiceList<SoundMetadata> = ChoiceList(),
) : BeaconContentChoices {

    /**
     * Reads through to colors.choices, so a copy with new colors changes this too.
     */
    val colorList: List<ColorMetadata>
        get() = colors.choices

    val soundList: List<SoundMetadata>
        get() = sounds.choices

    /**
     * Every field has a default, so ChoiceList() is empty with no filters.
     */
    data class ChoiceList<T : ChoiceItem>(
        val choices: List<T> = listOf(),
        val filters: List<ColorFilter2> = listOf(),
        val showSeeMore: Boolean = false,
    )

}
