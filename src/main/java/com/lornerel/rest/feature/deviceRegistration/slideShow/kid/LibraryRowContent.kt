/*
 * Adds one Compose card per library item to a lazy row, each 200 dp wide with a 1.78 aspect ratio,
 * so about 112 dp tall. When playable is false every card gets a null onClick, so the items' click
 * handlers are not passed on.
 */
package com.lornerel.rest.feature.deviceRegistration.slideShow.kid

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.contentlibrary.components.ExpandedLibraryCard

class LibraryRowContent(
    private val items: List<KidSlideContent.Library.Item>,
    private val playable: Boolean
) {
    fun addItems(lazyRow: LazyListScope) {
        lazyRow.items(items.size) {
            val item = items[it]
            ExpandedLibraryCard(
                Modifier
                    .width(200.dp)
                    .aspectRatio(1.78f),
                item.background,
                item.title,
                false,
                false,
                badge = item.titleEndIcon,
                onClick = if (playable) item.onClick else null
            )
        }
    }
}
