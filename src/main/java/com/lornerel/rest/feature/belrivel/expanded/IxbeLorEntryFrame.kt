/*
 * Keeps a composable block with its back stack entry so content() can later render the block for
 * that entry.
 */
package com.lornerel.rest.feature.belrivel.expanded

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class IxbeLorEntryFrame(
    private val block: @Composable (NavBackStackEntry) -> Unit,
    private val entry: NavBackStackEntry
) {
    @Composable
    fun content() {
        block(entry)
    }
}
