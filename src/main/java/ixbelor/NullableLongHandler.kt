package ixbelor

import androidx.navigation.NavController

class NullableLongHandler(
    private val navController: NavController,
    private val onLong: (Long) -> Unit
) : ((Long?) -> Unit) {
    override fun invoke(value: Long?) {
        // Null triggers popBackStack; every non-null value, zero included, goes to onLong.
        if (value == null) {
            navController.popBackStack()
        } else {
            onLong(value)
        }
    }
}
