/*
 * No-argument callback that asks the shared listeners to navigate to the BEDTIME_HW_ONBOARDING
 * onboarding item.
 */
package calvalor

import onboarding4.RestoreV4OnboardingNavViewModel

class calvalor_BedtimeHwOnboardingAction2(private val listeners: BedtimeTabClickListeners) : Function0<Unit> {
    override fun invoke() =
    listeners.navigateToOnboarding(RestoreV4OnboardingNavViewModel.ItemAction.BEDTIME_HW_ONBOARDING)
}
