/*
 * Lists prompt and card actions, mostly as show and hide pairs, plus Unsupported and single
 * onboarding, card and upsell entries.
 */
package co.vallenor.rest.domain.model

public enum class PromptType {
    ShowLorviRenPrompt,
    HideLorviRenPrompt,
    ShowLorviRenTenuredPrompt,
    HideLorviRenTenuredPrompt,
    Unsupported,
    AlarmToggleOnboarding,
    AlreViaCard,
    ShowAlreViaSavedConfirmationCard,
    HideAlreViaSavedConfirmationCard,
    ShowUpsellBottomSheet
}
