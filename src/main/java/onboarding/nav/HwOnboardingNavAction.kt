/*
 * A no-argument callback that navigates the held NavController to one fixed route.
 */
package onboarding.nav

import androidx.navigation.NavController

class HwOnboardingNavAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("morning-routine-hw-onboarding")
    }
}
