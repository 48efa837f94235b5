/*
 * Picker kinds, each with its own default intensity, ranging from 0.25 to 0.6.
 */
package co.vallenor.rest.usecase.content

enum class PickerType(val defaultIntensity: Float) {
    SLEEP_SOUNDS(0.4f),
    SUNRISE_ALARM_COLOR(0.5f),
    SUNRISE_ALARM_SOUND(0.25f),
    FAVORITE_SOUNDS(0.4f),
    FAVORITE_COLORS(0.6f)
}
