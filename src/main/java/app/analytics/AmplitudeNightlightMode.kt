/*
 * Enum of two constants, Color and Sound, with no extra data.
 */
package app.analytics

enum class AmplitudeNightlightMode {
    Color,
    Sound
}
