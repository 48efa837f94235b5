package calvalor

import onboarding4.OnboardingNavViewModel

private class HwOnboardingAction(
    private val onAction: (OnboardingNavViewModel.ItemAction) -> Unit
) : () -> Unit {
    /**
     * Unlike the morning routine actions, this sends MORNING_HW_ONBOARDING on every invocation.
     */
    override fun invoke() = onAction(OnboardingNavViewModel.ItemAction.MORNING_HW_ONBOARDING)
}
