/*
 * Renders a lazily composed horizontal row of edit-form list items, sized by carousel type: Audio
 * gives 120dp-tall rounded cards and Light gives 64dp circles. EditFormContentCarouselItems picks
 * the row height and one shared item modifier. MapToComposable then dispatches each ListItem by
 * its subtype to the matching composable.
 */
package editform

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.editform.EditFormContentCarouselItems.CarouselItemsType
import app.editform.ListItem
import app.editform.ListItem.CarouselItem
import app.editform.ListItem.CustomColorItem
import app.editform.ListItem.IconItem
import app.editform.ListItem.TextItem
import app.theme.BrandPalette

/**
 * The colour passed is always Color.Transparent, whatever colour the row uses.
 */
@Composable
private fun ColorCarouselItem(
    item: CarouselItem,
    modifier: Modifier = Modifier,
) {
    // Forwards the item's image, selection state and click callback unchanged.
    EditFormColorContentItem(
        image = item.image,
        modifier = modifier,
        selected = item.selected,
        onClick = item.onClick,
        background = Color.Transparent,
    )
}

@Composable
internal fun EditFormContentCarouselItems(
    modifier: Modifier = Modifier,
    items: List<ListItem>,
    color: Color = BrandPalette.blueSky,
    type: CarouselItemsType,
) {
    val rowHeight = when (type) {
        CarouselItemsType.Audio -> 120.dp
        CarouselItemsType.Light -> 64.dp
    }

    // The background comes before the padding, so the colour also fills the 8dp margins. The
    // padding comes before the height, so rowHeight sizes the inner area: an Audio row measures
    // 120 + 16 = 136dp overall, leaving exactly the 120dp its cards need.
    LazyRow(
        modifier = modifier
            .background(color)
            .padding(vertical = 8.dp)
            .fillMaxWidth()
            .height(rowHeight),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // This is built once per row and shared by all items. Audio cards are 120dp tall with a
        // width-to-height ratio of 0.75, so they are 90dp wide. Light items are fixed 64dp
        // circles.
        val itemModifier = when (type) {
            CarouselItemsType.Audio -> Modifier
                .height(120.dp)
                .aspectRatio(0.75f)
                .clip(RoundedCornerShape(8.dp))

            CarouselItemsType.Light -> Modifier
                .size(64.dp, 64.dp)
                .clip(CircleShape)
        }
        // Items are keyed by id so they keep their state when the list changes, and ids must be
        // unique for LazyRow. Each item's own alpha is appended after the shared clip.
        items(
            items = items,
            key = { it.id },
        ) { item ->
            MapToComposable(
                item = item,
                modifier = itemModifier.alpha(item.alpha),
                type = type,
            )
        }
    }
}

/**
 * Chooses the composable for a ListItem by its subtype; only CarouselItem also depends on the
 * carousel type, and unlisted subtypes render nothing.
 */
@Composable
private fun MapToComposable(
    item: ListItem,
    modifier: Modifier = Modifier,
    type: CarouselItemsType,
) {
    when (item) {
        is CarouselItem -> {
            // Audio carousels render a CarouselItem through its SoundCarouselItem, and Light
            // carousels render it as a colour item.
            when (type) {
                CarouselItemsType.Audio -> {
                    item.SoundCarouselItem(
                        modifier = modifier,
                    )
                }

                CarouselItemsType.Light -> {
                    ColorCarouselItem(
                        item = item,
                        modifier = modifier,
                    )
                }
            }
        }

        is IconItem -> {
            // IconItem passes its own background colour, unlike the colour and text items, which
            // get transparent ones.
            EditFormIconItem(
                icon = item.icon,
                selected = item.selected,
                modifier = modifier,
                color = item.background,
                onClick = item.onClick
            )
        }

        is TextItem -> {
            // Text items size themselves and do not take the shared item modifier
            EditFormTextItem(
                title = item.label,
                icon = item.icon,
                modifier = Modifier
                    .wrapContentWidth()
                    .fillMaxHeight(),
                onClick = item.onClick,
                color = Color.Transparent,
            )
        }

        is CustomColorItem -> {
            // Passes the item's own colour and selection state, with the shared size, clip and
            // alpha.
            EditFormCustomColorContentItem(
                color = item.color,
                selected = item.selected,
                onClick = item.onClick,
                modifier = modifier,
            )
        }

        else -> {}
    }
}
