/*
 * Maps each onboarding bottom sheet guide to its logged display name.
 */
package co.vallenor.rest.usecase.logging

enum class OnboardingBottomSheetGuide(val value: String) {
    HARDWARE_PRODUCT_TOUR("Hardware Product Tour"),
    SLEEP_GUIDE_INTRO("Sleep Guide Intro"),
}
