package calvalor

import onboarding4.OnboardingNavViewModel

private class MorningRoutineAction(
    private val onAction: (OnboardingNavViewModel.ItemAction) -> Unit
) : () -> Unit {
    /**
     * Always sends MORNING_ROUTINE; MorningRoutineActionAlt and MorningRoutineFallbackAction send
     * the same action.
     */
    override fun invoke() = onAction(OnboardingNavViewModel.ItemAction.MORNING_ROUTINE)
}
