/*
 * Shows a padded, full-screen column of rows that can each be swiped away through swipeToDelete.
 * The rows come from one remembered state list, and the list builder reads it fresh on each
 * composition. Dismissing a row writes back a copy of the list without that row, and the state
 * change recomposes the LazyColumn so the row disappears.
 */
package com.lornerel.rest.composables.swipe

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import theme.AppTheme
import theme.ItemBackground

private object SwipeToDeletePreview {

    @Composable
    fun PreviewContent() {
        val itemList = remember {
            // The range 0..10 is inclusive, so this builds eleven items labelled Item 0 through
            // Item 10; the labels are distinct, as they must be since they serve as the lazy list
            // keys.
            mutableStateOf((0..10).map {
                AlarmDays("Item $it")
            })
        }

        // Method to get items from the itemList
        fun getItems(): List<AlarmDays> = itemList.value

        // Method to set items in the itemList
        fun setItems(list: List<AlarmDays>) {
            // Assigning a new list to the state value triggers recomposition; the state does not
            // see changes made inside the list it holds.
            itemList.value = list
        }

        // Build the LazyListScope content
        val buildList: LazyListScope.() -> Unit = {
            val list = getItems()
            items(
                count = list.size,
                key = { index -> list[index].label },
            ) { index ->
                val item = list[index]
                // The swipe modifier comes before background and padding, so its horizontal offset
                // moves the whole row, background included.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .swipeToDelete(
                            onDismissed = {
                                setItems(
                                    getItems().toMutableList().apply {
                                        // The copy is taken from getItems() when the row is
                                        // dismissed, not from the list captured at composition, so
                                        // rows removed earlier stay removed.
                                        remove(item)
                                    }
                                )
                            }
                        )
                        .background(ItemBackground)
                        .padding(8.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    Text(text = item.label, color = Color.Black)
                }
            }
        }

        Box(
            modifier = Modifier.fillMaxSize()
                .background(AppTheme.colors.background)
                .padding(32.dp),
            contentAlignment = Alignment.Center
        ) {

            LazyColumn(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                // Runs the builder with this LazyColumn's scope as receiver, emitting one row per
                // current item.
                buildList()
            }
        }
    }
}
