/*
 * Shows one sheet item as a card in a lazy list. It passes the item's title, message, image and
 * enabled flag through, and calls the given onClick when the card is pressed.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import components.SheetItemCard
import sheet.SheetItem

private class SheetItemContent(private val item: SheetItem, private val onClick: () -> Unit) {
    @Composable
    fun Content(scope: LazyItemScope) {
        SheetItemCard(
            title = item.title,
            message = item.message,
            image = item.image,
            enabled = item.isEnabled,
            onClick = onClick,
            modifier = Modifier.padding(horizontal = DefaultPadding, vertical = 36.dp),
        )
    }
}
