/*
 * Lists the screens the app reports by name, each with the exact text kept in value.
 */
package app.analytics

enum class ScreenName(val value: String) {
    PAYWALL("Paywall"),
    EDIT_STEP("Edit Step"),
    EDIT_ALARM("Edit Alarm"),
    EDIT_ROUTINE("Edit Routine"),
    CONTENT_DETAIL("Content Detail"),
    ADD_TO_ROUTINE("Add to Routine"),
    CONTENT_LIBRARY("Content Library"),
    COLOR_LIBRARY("Color Library"),
    MESSAGES("Messages"),
    PLAYER("Player"),
    PREMIUM_PREVIEW("Premium Preview"),
    AGE_COLLECTION("Age Collection"),
    /**
     * COLLECTION carries the text "Collection Detail", so the constant name and the stored text
     * differ.
     */
    COLLECTION("Collection Detail"),
    ONBOARDING("Onboarding"),
    SETTINGS("Settings"),
    MANAGE_FAVORITES("Manage Favorites"),
    MANAGE_BEACONS("Manage Beacons"),
    /**
     * The text here is "Onboarding WindDown" with no space, while ScreenSource uses "Onboarding
     * Wind Down".
     */
    ONBOARDING_WIND_DOWN("Onboarding WindDown"),
    ABOUT_WAKE("About Wake"),
    ABOUT_UNWIND("About Unwind"),
    CUSTOMER_LOVE_METRIC("Customer Love Metric"),
    EVERGREEN_HARDWARE_TUTORIAL("Evergreen Hardware Tutorial"),
    ADD_SCREEN("Add Screen"),
    EDIT_SCREEN("Edit Screen"),
    /**
     * Bottom sheets have their own entries, separate from full screens such as AGE_COLLECTION.
     */
    AGE_COLLECTION_BOTTOM_SHEET("Age Collection Bottom Sheet"),
    UPSELL_BOTTOM_SHEET("Upsell Bottom Sheet")
}
