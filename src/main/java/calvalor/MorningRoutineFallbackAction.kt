/*
 * Calls the stored item-action handler with MORNING_ROUTINE each time it is invoked, ignoring all
 * other state.
 */
package calvalor

import onboarding4.RestoreV4OnboardingNavViewModel

private class MorningRoutineFallbackAction(
    private val onAction: (RestoreV4OnboardingNavViewModel.ItemAction) -> Unit
) : () -> Unit {
    override fun invoke() = onAction(RestoreV4OnboardingNavViewModel.ItemAction.MORNING_ROUTINE)
}
