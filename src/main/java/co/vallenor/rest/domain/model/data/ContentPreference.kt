/*
 * Defines seven content categories, including music, meditation, bedtime stories and ASMR.
 */
package co.vallenor.rest.domain.model.data

enum class ContentPreference {
    Music,
    Meditation,
    BedtimePodcast,
    BedtimeStory,
    SoundBaths,
    Soundscapes,
    Asmr;
}
