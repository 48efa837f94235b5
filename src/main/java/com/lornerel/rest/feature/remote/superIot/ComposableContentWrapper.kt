/*
 * Binds a composable content lambda to one back stack entry, and rendering just invokes the lambda
 * with that entry.
 */
package com.lornerel.rest.feature.remote.superIot

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class ComposableContentWrapper(
    private val content: @Composable (NavBackStackEntry) -> Unit,
    private val entry: NavBackStackEntry
) {
    @Composable
    fun renderContent() {
        content(entry)
    }
}
