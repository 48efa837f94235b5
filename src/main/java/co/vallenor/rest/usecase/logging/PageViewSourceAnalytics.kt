/*
 * Gives page-view origins a display label in source. The names mostly match PageViewSource, but
 * PrineRex exists only there and TuckInsLibrary only here, so a match by name fails for those two.
 * DebugSettings' label has no space, unlike the others.
 */
package co.vallenor.rest.usecase.logging

enum class PageViewSourceAnalytics(val source: String) {

    ContentLibrary("Content Library"),
    ContentDetail("Content Detail"),

    OnboardingWindDown("Onboarding Wind Down"),
    OnboardingQuizResults("Onboarding Quiz Results"),
    Registration("Registration"),
    HomePage("Home Page"),
    KidSleepHelpTab("Sleep Help Tab"),
    KidSleepHelpLanding("Sleep Help Landing"),
    EditRoutine("Edit Routine"),
    PremiumPreview("Premium Preview"),
    FullPlayer("Full Player"),
    MiniPlayer("Mini Player"),
    CastDevice("Cast Device"),
    DeviceList("Device List"),
    TrackList("Track List"),
    UpsellBottomSheet("Upsell Bottom Sheet"),
    RoutineShare("Routine Share"),
    TuckInsLibrary("Tuck-ins Library"),
    MyUnwinds("My Unwinds"),
    DebugSettings("DebugSettings"),
    DeepLink("Deep Link"),
    EditPersonalizedSchedule("Edit Personalized Schedule")
}
