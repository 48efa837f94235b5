package calvalor

import androidx.navigation.e_2

private class OpenSettingsAction(private val navController: e_2) : () -> Unit {
    /**
     * Takes no arguments, so every invocation makes the same call on navController.
     */
    override fun invoke() {
        navController.a0()
    }
}
