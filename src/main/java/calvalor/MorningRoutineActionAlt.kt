package calvalor

import onboarding4.OnboardingNavViewModel

private class MorningRoutineActionAlt(
    private val onAction: (OnboardingNavViewModel.ItemAction) -> Unit
) : () -> Unit {
    /**
     * Behaves exactly like MorningRoutineAction: one fixed MORNING_ROUTINE action per invocation.
     */
    override fun invoke() = onAction(OnboardingNavViewModel.ItemAction.MORNING_ROUTINE)
}
