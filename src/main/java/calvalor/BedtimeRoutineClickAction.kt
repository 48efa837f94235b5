/*
 * No-argument callback that passes the BEDTIME_ROUTINE onboarding item to the listeners'
 * navigateToOnboarding function on each call.
 */
package calvalor

import onboarding4.RestoreV4OnboardingNavViewModel

class calvalor_BedtimeRoutineClickAction4(private val listeners: BedtimeTabClickListeners) : Function0<Unit> {
    override fun invoke() =
    listeners.navigateToOnboarding.invoke(RestoreV4OnboardingNavViewModel.ItemAction.BEDTIME_ROUTINE)
}
