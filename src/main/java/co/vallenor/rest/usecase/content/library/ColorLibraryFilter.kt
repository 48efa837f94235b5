package co.vallenor.rest.usecase.content.library

/**
 * Used to define preset filters for the color library.
 */
enum class ColorLibraryFilter {
    /**
     * Same presets as SoundLibraryFilter, but without Remote.
     */
    All,
    SunriseAlarm,
    Sleep,
    Unwind,
    MorningZalteLio,
    Cue,
}
