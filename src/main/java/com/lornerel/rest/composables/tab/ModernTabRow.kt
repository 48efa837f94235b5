/*
 * Draws a horizontal tab strip from a caller-supplied list of TabItem values. Selection is not
 * tracked here: each item's isSelected flag picks its text colour and selectable state, and
 * clicking a tab only runs that item's listener. The caller must update the flags for the
 * highlight to move.
 */
package com.lornerel.rest.composables.tab

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.resolve
import theme.AppColors
import theme.AppTheme
import app.theme.label

@Composable
fun ModernTabRow(cloud9Tabs: List<TabItem>) {
    // Remembered across recompositions; only the scrollable modifier on the row reads it.
    val scrollState = rememberScrollState()
    Box {
        // The row keeps 6dp above and 14dp below its tabs, and each tab adds 14dp of its own
        // vertical padding.
        LazyRow(
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.surface)
                .padding(top = 6.dp, bottom = 14.dp)
                .scrollable(
                    state = scrollState,
                    orientation = Orientation.Horizontal,
                )
        ) {
            // The index is used only to decide whether to draw a separator. An empty list renders
            // an empty row. Three tabs give two separators, placed before the second and third
            // tabs.
            itemsIndexed(cloud9Tabs) { idx, tab ->
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .selectable(
                            selected = tab.isSelected,
                            role = Role.Tab,
                            onClick = tab.listener
                        )
                        .padding(vertical = 14.dp)
                ) {
                    // The 21dp horizontal padding sets the tab's width, so the 2dp separator
                    // aligned to the box's start falls inside that padding rather than over the
                    // title.
                    Text(
                        text = tab.title.resolve(),
                        style = AppTheme.typography.label,
                        color = if (tab.isSelected) AppColors.textPrimary else AppColors.textSecondary,
                        modifier =
                        Modifier.padding(horizontal = 21.dp)
                    )
                    // Separator drawn on every tab except the first
                    if (idx != 0) {
                        // The separator sits at the tab's start edge, vertically centered.
                        Divider(
                            thickness = 2.dp,
                            color = AppColors.border,
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .width(2.dp)
                                .height(16.dp)
                        )
                    }
                }
            }
        }
    }
}
