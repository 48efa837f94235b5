/*
 * Enumerates turn-off modes, each carrying a lowercase string value.
 */
package co.vallenor.rest.domain.device.state

/**
 * value is the lowercase form of each constant's name, so ALWAYS carries "always".
 */
enum class TurnOffMode(val value: String) {
    ALWAYS("always"),
    NEVER("never"),
    ROUTINES("routines"),
    CUSTOM("custom")
}
