package com.lornerel.rest.feature.superContentLibrary.library

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lornerel.rest.feature.belrivel.miniplayer.getTotalHeight
import components.PlaceholderContent

/**
 * Composable lambdas of the explore library screen, kept as single instances.
 */
internal val placeholderSlot: @Composable () -> Unit = {
    PlaceholderContent()
}

/**
 * List item that keeps the last entries clear of the mini player.
 */
internal val miniPlayerSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(getTotalHeight()))
}

/**
 * Shows the explore screen in its Loading state. The callbacks do nothing, so any user event
 * raised while loading is dropped.
 */
internal val loadingScreenContent: @Composable () -> Unit = {
    ExploreLibraryScreen(
        Modifier,
        state = LibraryViewModel.ViewState.Loading,
        {},
        onEvent = {}
    )
}
