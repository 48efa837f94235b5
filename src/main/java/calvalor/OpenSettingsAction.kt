/*
 * When invoked, calls navigateUp on the given controller to go to the parent destination.
 */
package calvalor

import androidx.navigation.NavController

private class OpenSettingsAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
