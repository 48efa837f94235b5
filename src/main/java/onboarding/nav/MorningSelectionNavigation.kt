/*
 * Navigates the held controller to one of two morning routes when invoked, and the flag given at
 * construction fixes which route that is.
 */
package onboarding.nav

import androidx.navigation.NavHostController

internal class MorningSelectionNavigation(
    private val contentSelection: Boolean,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // True leads to the morning content selection route, and false leads to the single-select
        // routine route.
        if (contentSelection) {
            navController.navigate("morning-content-selection")
        } else {
            navController.navigate("morning-routine-single-select")
        }
    }
}
