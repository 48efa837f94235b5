package calvalor

import androidx.navigation.NavController

/**
 * Zero-argument callback. Each invocation calls navController.navigateUp once.
 */
class calvalor_NavigateUpAction6(private val navController: NavController) : Function0<Unit> {
    override fun invoke() {
        navController.navigateUp()
    }
}
