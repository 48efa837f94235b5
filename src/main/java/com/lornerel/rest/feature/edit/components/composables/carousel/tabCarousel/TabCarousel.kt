/*
 * Renders a horizontally scrolling row of tabs from a TabCarouselState, and draws nothing when the
 * tab list is empty. One LazyListState, remembered across recompositions, is shared by the row and
 * by an effect that animates the row to the first selected tab each time the tab list changes.
 * populateItems turns each tab into a DurationTab or StepTab according to its subtype.
 */
package com.lornerel.rest.feature.edit.components.composables.carousel.tabCarousel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import model.TabCarouselState

@Composable
fun TabCarousel(
    modifier: Modifier = Modifier,
    state: TabCarouselState,
    defaultColor: Color,
) {
    if (state.tabs.isNotEmpty()) {
        val listState: LazyListState = rememberLazyListState()

        // Scrolls to the selected tab whenever the tabs change.
        LaunchedEffect(state.tabs) {
            // If several tabs are marked selected, only the first one is scrolled to.
            state.tabs.indexOfFirst {
                it.isSelected
            }.takeIf {
                // indexOfFirst returns -1 when no tab is selected; dropping that value leaves the
                // scroll position where it was instead of scrolling.
                it != -1
            }?.let {
                listState.animateScrollToItem(it)
            }
        }

        LazyRow(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(state.backgroundColor ?: defaultColor)
                .padding(vertical = 8.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            state = listState,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            populateItems(state)
        }
    }
}

private fun LazyListScope.populateItems(state: TabCarouselState) {
    // Items are keyed by list position, so a tab that moves to another index is treated as a
    // different item.
    state.tabs.forEachIndexed { index, tabItemState ->
        item(key = index) {
            when (tabItemState) {
                is TabCarouselState.TabItem.Duration -> DurationTab(
                    modifier = Modifier.wrapContentHeight(),
                    state = tabItemState
                )

                is TabCarouselState.TabItem.Step -> StepTab(
                    modifier = Modifier.wrapContentHeight(),
                    state = tabItemState
                )
            }
        }
    }
}
