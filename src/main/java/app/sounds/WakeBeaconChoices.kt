/*
 * Bundles sound and color choice lists for a wake beacon with a plain list of stay-in-bed colors.
 */
package app.sounds

import app.sounds.FilterableChoiceContent.ChoiceList

data class WakeBeaconChoices(override val sounds: ChoiceList<SoundMetadata>,
                             override val colors: ChoiceList<ColorMetadata>,
                             val stayInBedColors: List<ColorMetadata>): BeaconContentChoices {

    /**
     * Wraps plain lists as choice lists with showSeeMore off; each argument defaults to an empty
     * list.
     */
    constructor(soundList: List<SoundMetadata> = emptyList(),
                colorList: List<ColorMetadata> = emptyList(),
                stayInBedColors: List<ColorMetadata> = emptyList()):
            this(ChoiceList(soundList, showSeeMore = false),
                    ChoiceList(colorList, showSeeMore = false),
                    stayInBedColors)
}
