/*
 * Renders a navigation destination's composable content for a given back stack entry by delegating
 * to ComposableContentWrapper inside a composition local scope.
 */
package com.lornerel.rest.feature.remote.superIot

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry

class ComposableDestinationContent(
    private val content: @Composable (NavBackStackEntry) -> Unit
) {
    @Composable
    fun renderDestination(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Providing the entry as LocalViewModelStoreOwner makes view models requested inside the
        // content belong to this back stack entry rather than to an outer owner.
        CompositionLocalProvider(
            LocalViewModelStoreOwner provides entry
        ) {
            ComposableContentWrapper(content, entry).renderContent()
        }
    }
}
