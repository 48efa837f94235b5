package ixbelor

import androidx.navigation.m_2

/**
 * Every call forwards to a0 on the controller given at construction.
 */
class PopBackStackAction(
    private val navController: m_2
) : (() -> Unit) {
    override fun invoke() {
        navController.a0()
    }
}
