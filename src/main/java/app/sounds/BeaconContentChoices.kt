package app.sounds

import app.sounds.FilterableChoiceContent.ChoiceList

/**
 * The sound and color choices offered when editing a wake or bedtime beacon.
 */
interface BeaconContentChoices {
    val sounds: ChoiceList<SoundMetadata>
    val colors: ChoiceList<ColorMetadata>
}
