/*
 * Enumerates twelve edit-alarm sections, in declared order from Hero through BrightnessSlider to
 * VolumeSlider.
 */
package com.lornerel.rest.feature.remote.viewModel

enum class EditAlarmSection {
    Hero,
    StayInBedLightCarousel,
    MainLightCarousel,
    SoundCarousel,
    SettingsHeader,
    StayInBedDuration,
    NameEditor,
    TimeSelector,
    MainDuration,
    RepeatSelector,
    BrightnessSlider,
    VolumeSlider,
}
