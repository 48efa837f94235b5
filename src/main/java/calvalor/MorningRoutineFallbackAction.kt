package calvalor

import onboarding4.OnboardingNavViewModel

private class MorningRoutineFallbackAction(
    private val onAction: (OnboardingNavViewModel.ItemAction) -> Unit
) : () -> Unit {
    /**
     * Same fixed MORNING_ROUTINE action as MorningRoutineAction; no condition is checked before
     * sending.
     */
    override fun invoke() = onAction(OnboardingNavViewModel.ItemAction.MORNING_ROUTINE)
}
