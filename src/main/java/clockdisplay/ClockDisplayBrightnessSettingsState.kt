/*
 * Pairs daytime brightness with a nighttime brightness that may be null.
 */
package clockdisplay

data class ClockDisplayBrightnessSettingsState(
    val nighttimeBrightness: BrightnessSliderState?,
    val daytimeBrightness: BrightnessSliderState,
)
