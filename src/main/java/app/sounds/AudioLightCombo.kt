package app.sounds

/**
 * A named pairing of a light (color) and a sound offered together, e.g. for cues and
 * persona routines.
 */
data class AudioLightCombo(
    val name: String,
    val light: ColorMetadata,
    val sound: SoundMetadata,
)
