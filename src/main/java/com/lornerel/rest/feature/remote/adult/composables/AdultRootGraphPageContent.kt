/*
 * Stores composable content alongside its back stack entry, and calling renderContent passes that
 * entry into the content.
 */
package com.lornerel.rest.feature.remote.adult.composables

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal class AdultRootGraphPageContent(private val content: @Composable (NavBackStackEntry) -> Unit, private val entry: NavBackStackEntry) {

    @Composable fun renderContent() = content(entry)
}
