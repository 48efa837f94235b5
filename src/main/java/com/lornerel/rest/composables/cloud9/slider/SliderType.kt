package com.lornerel.rest.composables.cloud9.slider

/**
 * Defines the type of slider used in the application:
 * whether the slider is for adjusting volume or brightness.
 */
enum class SliderType {
    /** Slider for controlling volume level */
    VOLUME,

    /** Slider for controlling brightness level */
    BRIGHTNESS
}
