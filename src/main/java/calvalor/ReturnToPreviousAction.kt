package calvalor

import androidx.navigation.e_2

/**
 * Makes the same call as the navigate-up action: navController.a0, once per invocation.
 */
class calvalor_ReturnToPreviousAction3(private val navController: e_2) : Function0<Unit> {
    override fun invoke() {
        navController.a0()
    }
}
