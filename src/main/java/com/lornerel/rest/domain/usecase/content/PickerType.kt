/*
 * Lists the picker kinds, each with its default intensity, which ranges from 0.25 to 0.6.
 */
package com.lornerel.rest.domain.usecase.content

enum class PickerType(
    public val defaultIntensity: Float
) {

    SLEEP_SOUNDS(0.4f),
    SUNRISE_ALARM_COLOR(0.5f),
    SUNRISE_ALARM_SOUND(0.25f),
    FAVORITE_SOUNDS(0.4f),
    FAVORITE_COLORS(0.6f);

}
