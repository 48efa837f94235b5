package calvalor

import androidx.navigation.NavController

/**
 * Makes the same call as the navigate-up action: navController.navigateUp, once per invocation.
 */
class calvalor_ReturnToPreviousAction3(private val navController: NavController) : Function0<Unit> {
    override fun invoke() {
        navController.navigateUp()
    }
}
