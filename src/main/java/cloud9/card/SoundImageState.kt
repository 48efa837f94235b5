package cloud9.card

import app.ui5.ImageSource2

/**
 * Represents the state of a sound's image artwork for UI rendering purposes.
 *
 * @property soundImage The image source of the sound's artwork.
 * @property isLightArtwork Indicates whether the artwork is light.
 */
data class SoundImageState(
    val soundImage: ImageSource2,
    val isLightArtwork: Boolean,
)
