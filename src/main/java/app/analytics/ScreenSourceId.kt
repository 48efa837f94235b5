/*
 * Holds the same fourteen names as ScreenSource but no text values.
 */
package app.analytics

enum class ScreenSourceId {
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
    UpsellBottomSheet
}
