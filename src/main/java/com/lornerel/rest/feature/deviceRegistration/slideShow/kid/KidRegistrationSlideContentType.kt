/*
 * Pairs each kind of kid registration slide content with the label it reports to analytics, given
 * through the constructor as analyticsString.
 */
package com.lornerel.rest.feature.deviceRegistration.slideShow.kid

internal enum class KidRegistrationSlideContentType(
    val analyticsString: String,
) {
    AgeCollection("1 - Age Collection"),
    SupportingKids("2 - Supporting Kids"),
    SoothingLightsAndSounds("3 - Soothing lights and sounds"),
    TouchRing("4 - Touch Ring"),
    /**
     * This label shares the prefix 4 with TouchRing, and the prefixes 5 and 6 are also shared, so
     * the number alone does not identify a content type.
     */
    ReadingLight("4 - Reading Light"),
    ControlFromAnywhere("5 - Control from anywhere"),
    TimeToRise("5 - Time-to-Rise"),
    NightLight("6 - Night light"),
    Schedules("6 - Schedules"),
    Library("7 - Exclusive expert-created library"),
    TuckIn("8 - Tuck-Ins"),
}
