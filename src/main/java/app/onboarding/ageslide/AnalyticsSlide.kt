/*
 * Pairs each onboarding slide with the label string it is reported under. Some number prefixes
 * repeat: TouchRing and ReadingLight both start with 4.
 */
package app.onboarding.ageslide

enum class AnalyticsSlide(val analyticsString: String) {
    AgeCollection("1 - Age Collection"),
    SupportingKids("2 - Supporting Kids"),
    SoothingLightsAndSounds("3 - Soothing lights and sounds"),
    TouchRing("4 - Touch Ring"),
    ReadingLight("4 - Reading Light"),
    ControlFromAnywhere("5 - Control from anywhere"),
    TimeToRise("5 - Time-to-Rise"),
    NightLight("6 - Night light"),
    Schedules("6 - Schedules"),
    Library("7 - Exclusive expert-created library"),
}
