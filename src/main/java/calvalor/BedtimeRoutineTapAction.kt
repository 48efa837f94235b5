/*
 * Each call asks the listeners to navigate to onboarding for the BEDTIME_ROUTINE item and returns
 * nothing.
 */
package calvalor

import onboarding4.RestoreV4OnboardingNavViewModel

class calvalor_BedtimeRoutineTapAction0(private val listeners: BedtimeTabClickListeners) : Function0<Unit> {
    override fun invoke() {
  listeners.navigateToOnboarding(RestoreV4OnboardingNavViewModel.ItemAction.BEDTIME_ROUTINE)
  }
}
