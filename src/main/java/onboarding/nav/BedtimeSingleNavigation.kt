/*
 * Each call pushes the same bedtime hardware onboarding route onto the controller's back stack,
 * independent of any selection.
 */
package onboarding.nav

import androidx.navigation.NavHostController

class BedtimeSingleNavigation(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("bedtime-routine-hw-onboarding")
    }
}
