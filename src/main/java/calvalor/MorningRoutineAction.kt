/*
 * Turns a no-argument click into the MORNING_ROUTINE item action and passes it to the handler
 * given at construction.
 */
package calvalor

import onboarding4.RestoreV4OnboardingNavViewModel

private class MorningRoutineAction(
    private val onAction: (RestoreV4OnboardingNavViewModel.ItemAction) -> Unit
) : () -> Unit {
    override fun invoke() = onAction(RestoreV4OnboardingNavViewModel.ItemAction.MORNING_ROUTINE)
}
