package ixbelor

import androidx.navigation.m_2

class NullableLongHandler(
    private val navController: m_2,
    private val onLong: (Long) -> Unit
) : ((Long?) -> Unit) {
    override fun invoke(value: Long?) {
        // Null triggers a0; every non-null value, zero included, goes to onLong.
        if (value == null) {
            navController.a0()
        } else {
            onLong(value)
        }
    }
}
