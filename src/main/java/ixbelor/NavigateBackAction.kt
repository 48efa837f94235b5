/*
 * Pops the top back stack entry of the held NavHostController when invoked.
 */
package ixbelor

import androidx.navigation.NavHostController

/**
 * Navigates back.
 */
internal class NavigateBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
