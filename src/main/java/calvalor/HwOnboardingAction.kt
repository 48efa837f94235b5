/*
 * Turns a no-argument click into the MORNING_HW_ONBOARDING item action and passes it to the
 * handler given at construction.
 */
package calvalor

import onboarding4.RestoreV4OnboardingNavViewModel

private class HwOnboardingAction(
    private val onAction: (RestoreV4OnboardingNavViewModel.ItemAction) -> Unit
) : () -> Unit {
    override fun invoke() = onAction(RestoreV4OnboardingNavViewModel.ItemAction.MORNING_HW_ONBOARDING)
}
