/*
 * Maps each screen constant to a human-readable label held in value. The label, not the constant
 * name, is what value returns, so renaming a constant leaves its label unchanged. Most labels are
 * plain screen names, but CHALLENGE_START, CHALLENGE_SCREEN and EXPERT_SUPPORT_LANDING end in
 * "Screen Viewed", and COLLECTION's label is "Collection Detail". Labels are distinct, so a label
 * identifies exactly one constant.
 */
package co.vallenor.rest.usecase.logging

enum class PageType(val value: String) {
    HOME("Home Page"),
    PAYWALL("Paywall"),
    EDIT_STEP("Edit Step"),
    EDIT_ALARM("Edit Alarm"),
    EDIT_ROUTINE("Edit Routine"),
    EDIT_PLAYLIST("Edit Playlist"),
    CONTENT_DETAIL("Content Detail"),
    ADD_TO_ROUTINE("Add to Routine"),
    CONTENT_LIBRARY("Content Library"),
    PLAYER("Player"),
    PREMIUM_PREVIEW("Premium Preview"),
    AGE_COLLECTION("Age Collection"),
    COLLECTION("Collection Detail"),
    ONBOARDING("Onboarding"),
    BOTTOM_SHEET("Bottom Sheet"),
    HARDWARE_PRODUCT_TOUR("Hardware Product Tour"),
    SETTINGS("Settings"),
    ONBOARDING_WIND_DOWN("Onboarding WindDown"),
    ABOUT_WAKE("About Wake"),
    ABOUT_UNWIND("About Unwind"),
    CUSTOMER_LOVE_METRIC("Customer Love Metric"),
    EVERGREEN_HARDWARE_TUTORIAL("Evergreen Hardware Tutorial"),
    ADD_SCREEN("Add Screen"),
    EDIT_SCREEN("Edit Screen"),
    AGE_COLLECTION_BOTTOM_SHEET("Age Collection Bottom Sheet"),
    UPSELL_BOTTOM_SHEET("Upsell Bottom Sheet"),
    SELECT_DEVICE_DEEP_LINK("Select Device Deep Link"),
    ADD_SHARED_ROUTINE("Add Shared Routine"),
    SHARED_ROUTINE_BOTTOM_SHEET("Shared Routine Bottom Sheet"),
    TUCK_INS_INTRO("Tuck-ins Intro"),
    CHALLENGE_START("Challenge Start Screen Viewed"),
    CHALLENGE_SCREEN("Challenge Screen Viewed"),
    EXPERT_SUPPORT_LANDING("Expert Support Landing Page Screen Viewed"),
    EDIT_PERSONALIZED_SCHEDULE("Edit Personalized Schedule"),
}
