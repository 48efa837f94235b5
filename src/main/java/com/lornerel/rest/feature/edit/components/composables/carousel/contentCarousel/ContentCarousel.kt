/*
 * Renders a horizontal, scrollable row of carousel items described by a ContentCarouselState.
 * ContentCarousel finds the selected item, scrolls it into view and sizes the row. Extra height is
 * added when circular items or captions are present. It then hands each item, keyed by id, to
 * MapToComposable, which picks a composable by item variant. CircleItem adapts a CarouselItem's
 * fields to CircleContent.
 */
package com.lornerel.rest.feature.edit.components.composables.carousel.contentCarousel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import carousel.ContentCarouselState

import com.lornerel.rest.feature.edit.components.model.ContentCarouselItem

import theme.AppTypography

@Composable
fun ContentCarousel(modifier: Modifier = Modifier, state: ContentCarouselState, backgroundColor: Color) {
    // One list state is shared by the scroll effect below and the LazyRow, so the effect's scroll
    // moves the visible row.
    val list = rememberLazyListState()
    // Only CarouselItem entries can be selected. If none is selected this is null.
    val selectedId = state.items
        .filterIsInstance<ContentCarouselItem.CarouselItem>()
        .find { it.isSelected }?.id

    // Scroll so that the item before the selected one is the first visible.
    LaunchedEffect(selectedId) {
        val idx = state.items.indexOfFirst { (it as? ContentCarouselItem.CarouselItem)?.id == selectedId }
        // Example: a selected item at index 3 scrolls to index 2, and one at index 0 is clamped to
        // 0. A negative index means no match, and then nothing scrolls.
        if (idx >= 0) {
            list.scrollToItem((idx - 1).coerceAtLeast(0))
        }
    }

    val hasCaption = state.items
        .filterIsInstance<ContentCarouselItem.CarouselItem>()
        .any { it.titleCaption != null }
    // The caption font size's numeric value is reused as dp. A 12sp caption gives 24dp, and this
    // is 0dp when no item has a caption.
    val captionHeight = if (hasCaption) (AppTypography.caption.fontSize.value.dp + 12.dp) else 0.dp
    val hasCircle = state.items
        .filterIsInstance<ContentCarouselItem.CarouselItem>()
        .any { it.shape == ContentCarouselItem.CarouselItem.Shape.Circle }
    val radius = 6.dp
    val ringStroke = AppTypography.caption.fontSize.value.dp
    val borderW = AppTypography.caption.fontSize.value.dp
    val baseHeight = state.height

    // Example: height 64dp, 12sp caption, captions present: 64 + (12 + 12) + 6 + 24 = 118dp. Rows
    // without circles keep the base height.
    val contentH = if (hasCircle) {
        baseHeight + (ringStroke + borderW) + radius + captionHeight
    } else {
        baseHeight
    }
    val spacing = 8.dp

    // Padding comes before height, so contentH is the inner height and the row is 16dp taller
    // overall.
    val rowModifier = modifier
        .background(state.background ?: backgroundColor)
        .padding(vertical = spacing)
        .fillMaxWidth()
        .height(contentH)

    LazyRow(
        modifier = rowModifier,
        state = list,
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(spacing)
    ) {
        val items = state.items
        // Ids serve as LazyRow keys, so they must be unique: Compose rejects duplicate keys.
        items(items.size, key = {
            items[it].id
        }) { idx ->
            items[idx].MapToComposable(size = state.height)
        }
    }
}

@Composable
fun ContentCarouselItem.MapToComposable(modifier: Modifier = Modifier, size: Dp = 64.dp) {
    // IconItem and ButtonItem ignore the passed modifier, and IconItem also ignores size.
    when (this) {
        is ContentCarouselItem.IconItem -> IconContent(
            Modifier.alpha(alpha),
            icon,
            isSelected,
            onClick,
            background,
        )

        is ContentCarouselItem.CustomColorItem ->
            CustomColorContent(modifier, size, title, color, isSelected, onClick)

        is ContentCarouselItem.ButtonItem ->
            ButtonContent(Modifier.wrapContentSize().alpha(alpha), size, this, onClick)

        is ContentCarouselItem.CarouselItem -> when (shape) {
            ContentCarouselItem.CarouselItem.Shape.Circle -> CircleItem(this, modifier, size)
            ContentCarouselItem.CarouselItem.Shape.Square,
            ContentCarouselItem.CarouselItem.Shape.Rectangle -> SquareItem(this, modifier, size)
        }
    }
}

@Composable
private fun CircleItem(item: ContentCarouselItem.CarouselItem, modifier: Modifier = Modifier, size: Dp) {
    // The item's alpha is chained after the caller's modifier, and the background is always
    // transparent.
    CircleContent(
        modifier = modifier.then(Modifier.alpha(item.alpha)),
        size = size,
        image = item.image,
        title = item.title,
        titleCaption = item.titleCaption,
        isSelected = item.isSelected,
        onClick = item.onClick,
        affordance = item.affordanceIcon,
        backgroundColor = Color.Transparent,
    )
}
