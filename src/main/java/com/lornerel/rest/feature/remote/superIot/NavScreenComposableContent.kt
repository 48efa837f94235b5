/*
 * Exposes a screen's content lambda as a Content composable for navigation, invoking it with the
 * given back stack entry as receiver.
 */
package com.lornerel.rest.feature.remote.superIot

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry

class NavScreenComposableContent(
    private val content: @Composable NavBackStackEntry.() -> Unit,
) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // The entry is provided as LocalViewModelStoreOwner so any viewModel() call within content
        // is scoped to this screen's back stack entry.
        CompositionLocalProvider(LocalViewModelStoreOwner provides navBackStackEntry) {
            content(navBackStackEntry)
        }
    }
}
