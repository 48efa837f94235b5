/*
 * Maps a no-argument click to MORNING_ROUTINE and forwards it to the stored item-action handler,
 * just as MorningRoutineAction does.
 */
package calvalor

import onboarding4.RestoreV4OnboardingNavViewModel

private class MorningRoutineActionAlt(
    private val onAction: (RestoreV4OnboardingNavViewModel.ItemAction) -> Unit
) : () -> Unit {
    override fun invoke() = onAction(RestoreV4OnboardingNavViewModel.ItemAction.MORNING_ROUTINE)
}
