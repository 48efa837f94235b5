/*
 * Shows a colored strip of chips, one per filter, that scrolls horizontally and moves to the
 * selected filter. One remembered list state is shared by the LazyRow and a LaunchedEffect that
 * animates to the first selected filter each time the list changes. Selection is read only from
 * the filters passed in, so a new selection shows once the caller passes an updated list.
 */
package editform

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.editform.EditFormFilterCarousel.Filter
import app.composables.button.Chip
import app.theme.BrandPalette
import app.ui5.buildString

@Composable
internal fun EditFormFilterCarousel(
    modifier: Modifier = Modifier,
    filters: List<Filter>,
    color: Color = BrandPalette.blueSky,
) {
    // An empty list renders nothing at all, not even the colored strip.
    if (filters.isNotEmpty()) {
        val lazyListState = rememberLazyListState()

        // Scroll to the selected filter whenever the filters change.
        LaunchedEffect(filters) {
            // Only the first selected filter counts: with A, B (selected) and C (selected) the
            // index is 1.
            val index = filters.indexOfFirst { it.selected }
            // With nothing selected, indexOfFirst gives -1 and the scroll position is left as it
            // was.
            if (index != -1) {
                lazyListState.animateScrollToItem(index = index)
            }
        }

        LazyRow(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(color)
                .padding(vertical = 8.dp),
            state = lazyListState,
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Items are keyed by position, so a filter that moves to another index is treated as a
            // different item.
            filters.forEachIndexed { index, filter ->
                item(key = index) {
                    // The chip's enabled flag carries the filter's selected state.
                    Chip(
                        modifier = Modifier.wrapContentHeight(),
                        text = filter.label.buildString(),
                        enabled = filter.selected,
                        onClick = filter.onClick
                    )
                }
            }
        }
    }
}
