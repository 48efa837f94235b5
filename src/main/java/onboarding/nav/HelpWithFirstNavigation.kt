/*
 * Each time it is invoked, it navigates the held controller to the help-with-first route, with no
 * condition or arguments.
 */
package onboarding.nav

import androidx.navigation.NavHostController

internal class HelpWithFirstNavigation(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("help-with-first")
    }
}
