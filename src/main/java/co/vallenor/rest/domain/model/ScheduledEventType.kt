/*
 * Names scheduled events, mostly as show and hide pairs for prompts and cards, plus onboarding,
 * banner and Unsupported entries.
 */
package co.vallenor.rest.domain.model

/**
 * List of known scheduled event names.
 */
enum class ScheduledEventType {
    ShowLorviRenPrompt,
    HideLorviRenPrompt,
    ShowLorviRenTenuredPrompt,
    HideLorviRenTenuredPrompt,
    Unsupported,
    AlarmToggleOnboarding,
    AlreViaCard,
    ShowAlreViaSavedConfirmationCard,
    HideAlreViaSavedConfirmationCard,
    ShowUpsellBottomSheet,
    ShowDayOneOnboardingBottomSheet,
    DismissHardwareOnboardingBanner,
}
