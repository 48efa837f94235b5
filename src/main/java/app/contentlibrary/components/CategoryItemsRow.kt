/*
 * Draws one category section: a badge with a white-tinted icon and the title, a description line
 * below it, and then a horizontally scrolling row of cards. CategoryItemsRow builds the header
 * from CategoryDetailsBadge and passes each list entry to ItemCard. ItemCard picks a card by the
 * ListItem subtype. Expanded and icon-button items get drawn cards, while every other subtype is
 * only logged and draws nothing.
 */
package app.contentlibrary.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.home.items.ListItem
import app.image.LazyImage
import app.logging.LoggerHolder
import app.theme.Cloud9Theme
import app.theme.Dimensions
import app.theme.paragraphSmall
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.buildString
import theme.subtitle

@Composable
private fun CategoryDetailsBadge(icon: ImageSource2, title: StringSource) {
    // The 16dp horizontal padding matches the description padding and the LazyRow contentPadding,
    // so the badge, the text and the first card all start at the same left edge.
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LazyImage(
            source = icon,
            modifier = Modifier
                .size(Dimensions.dp24),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(Color.White),
        )
        Spacer(Modifier.width(8.dp))
        Text(title.buildString(), color = Color.White, style = Cloud9Theme.typography.subtitle)
    }
}

/**
 * Building block for rendering a row of items, under a title and description
 */
@Composable
fun CategoryItemsRow(
    modifier: Modifier,
    icon: ImageSource2,
    title: StringSource,
    description: StringSource,
    items: List<ListItem>,
) {
    Column(modifier) {
        CategoryDetailsBadge(icon, title)
        Spacer(Modifier.height(4.dp))
        Text(
            description.buildString(),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            style = Cloud9Theme.typography.paragraphSmall,
        )

        Spacer(Modifier.height(16.dp))

        // The inset is given as contentPadding rather than a padding modifier, so cards can scroll
        // under the screen edges while the first and last cards still rest 16dp in.
        LazyRow(
            Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Keying by listIdKey lets Compose keep each card's state when the list reorders or
            // changes; LazyRow rejects duplicate keys, so listIdKey must be unique within items.
            items(
                items.size,
                key = {
                    items[it].listIdKey
                }
            ) {
                ItemCard(items[it])
            }
        }
    }
}

@Composable
private fun ItemCard(item: ListItem) {
    when (item) {
        is ListItem.ExpandedItem -> {
            // A fixed 140dp height with a 1.78 aspect ratio gives each expanded card a width of
            // about 249dp (140 × 1.78).
            ExpandedLibraryCard(
                imageSource = item.imageSource,
                titleSource = item.titleSource,
                showPremiumIcon = item.isPremium,
                showSelectedIcon = item.isSelected,
                badge = item.titleEndIcon,
                modifier = Modifier
                    .height(140.dp)
                    .aspectRatio(1.78f),
                onClick = item.onClick,
            )
        }

        is ListItem.IconButtonItem -> {
            // The same 140dp height keeps these cards level with the expanded cards in the row;
            // the width is left to the card and its narrow flag.
            IconActionCard(
                item.actionIcon,
                item.title,
                item.background,
                item.narrow,
                item.onClick,
                modifier = Modifier.height(140.dp),
            )
        }

        is ListItem.CategoryItem ->
            LoggerHolder.instance.logDebug(remoteLog = true) {
                "Category Item shouldn't be in a Category item, it'll be recursive in " +
                        "unsafe ways"
            }

        is ListItem.BannerItem,
        is ListItem.ImageTextItem,
        is ListItem.Featured,
        is ListItem.TextBlock ->
            LoggerHolder.instance.logError { "Unsupported content type: ${item.toString()}" }
    }
}
