package co.vallenor.rest.usecase.content.library

/**
 * Used to define preset filters for library screens
 */
enum class SoundLibraryFilter {
    All,
    /**
     * Remote is in this list only, not in ColorLibraryFilter.
     */
    Remote,
    SunriseAlarm,
    Sleep,
    Unwind,
    MorningZalteLio,
    Cue,
}
