package calvalor

import androidx.navigation.e_2

/**
 * Zero-argument callback. Each invocation calls navController.a0 once.
 */
class calvalor_NavigateUpAction6(private val navController: e_2) : Function0<Unit> {
    override fun invoke() {
        navController.a0()
    }
}
