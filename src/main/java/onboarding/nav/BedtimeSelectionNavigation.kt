/*
 * Navigates the held controller to one of two bedtime routes when invoked, and the flag given at
 * construction fixes which route that is.
 */
package onboarding.nav

import androidx.navigation.NavHostController

internal class BedtimeSelectionNavigation(
    private val contentSelection: Boolean,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // True leads to the bedtime content selection route, and false leads to the single-select
        // routine route.
        if (contentSelection) {
            navController.navigate("bedtime-content-selection")
        } else {
            navController.navigate("bedtime-routine-single-select")
        }
    }
}
