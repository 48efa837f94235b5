package ixbelor

import androidx.navigation.NavController

/**
 * Every call forwards to popBackStack on the controller given at construction.
 */
class PopBackStackActionC(
    private val navController: NavController
) : (() -> Unit) {
    override fun invoke() {
        navController.popBackStack()
    }
}
