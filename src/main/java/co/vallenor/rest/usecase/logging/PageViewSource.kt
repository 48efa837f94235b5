/*
 * Lists origins of a page view as bare constants with no label, so only the name and ordinal
 * exist.
 */
package co.vallenor.rest.usecase.logging

enum class PageViewSource {
    ContentLibrary,
    ContentDetail,
    OnboardingWindDown,
    OnboardingQuizResults,
    Registration,
    HomePage,
    PremiumPreview,
    FullPlayer,
    MiniPlayer,
    CastDevice,
    DeviceList,
    TrackList,
    EditRoutine,
    UpsellBottomSheet,
    PrineRex,
    RoutineShare,
    MyUnwinds,
    DebugSettings,
    DeepLink,
    KidSleepHelpTab,
    KidSleepHelpLanding,
    EditPersonalizedSchedule
}
