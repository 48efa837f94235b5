/*
 * Names the screens an action can start from, each with the text kept in source; the names match
 * ScreenSourceId's fourteen.
 */
package app.analytics

enum class ScreenSource(val source: String) {
    ContentLibrary("Content Library"), ContentDetail("Content Detail"), OnboardingWindDown("Onboarding Wind Down"),
    OnboardingQuizResults("Onboarding Quiz Results"), Registration("Registration"), HomePage("Home Page"),
    /**
     * EditRoutine is seventh here but thirteenth in ScreenSourceId, so the two enums must be
     * matched by name, not ordinal.
     */
    EditRoutine("Edit Routine"), PremiumPreview("Premium Preview"), FullPlayer("Full Player"),
    MiniPlayer("Mini Player"),CastDevice("Cast Device"),DeviceList("Device List"), TrackList("Track List"), UpsellBottomSheet("Upsell Bottom Sheet");
}
