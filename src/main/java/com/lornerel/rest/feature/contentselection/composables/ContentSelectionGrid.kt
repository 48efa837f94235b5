/*
 * Shows content selection options in a scrolling grid: ContentSelectionGrid sets columns and gaps,
 * then addGridItems emits one ActionButton per option, each given its cell's width.
 */
package com.lornerel.rest.feature.contentselection.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun ContentSelectionGrid(
    modifier: Modifier = Modifier,
    items: List<ContentSelectionDialogState.ContentSelectionOption>,
    spacing: Dp = 95.dp,
    contentPadding: PaddingValues = PaddingValues(16.dp),
) {
    val state = rememberLazyGridState()
    // Adaptive fits as many columns at least spacing wide as possible; e.g. 360dp minus 32dp
    // padding leaves 328dp, and (328 + 8) / (95 + 8) gives 3 columns.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(spacing),
        modifier = modifier.fillMaxWidth(),
        state = state,
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        addGridItems(items)
    }
}

private fun LazyGridScope.addGridItems(
    items: List<ContentSelectionDialogState.ContentSelectionOption>
) {
    // Ids serve as item keys, so they must be unique; Compose rejects duplicate keys.
    items(items = items, key = { it.id }) { option ->
        BoxWithConstraints {
            // maxWidth is this cell's measured width, letting the button size itself to its
            // column.
            ActionButton(Modifier, option, maxWidth)
        }
    }
}
