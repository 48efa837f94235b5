/*
 * Renders a library carousel component with Jetpack Compose. While the content is a placeholder it
 * shows a shimmer; once it holds an image, RenderContent picks one of three layouts by the
 * CarouselLayout variant. The three layouts are a horizontally scrolling row under a header, an
 * eagerly composed column, and a three-column grid of fixed height. Every layout draws items with
 * CarouselItemView and resolves text through resolveString. The caller's modifier always lands on
 * the outermost container of the chosen branch.
 */
package com.lornerel.rest.feature.libraryComponent.carousel.composables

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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import co.vallenor.compose.util.resources.resolveString

import com.lornerel.rest.composables.image.lazyImageFromSource
import com.lornerel.rest.feature.libraryComponent.carousel.model.CarouselLayout

import carouselitem.CarouselItemView

import kotlin.math.ceil

import library.LibraryComponent

import shimmer.Shimmer

import theme.AppDimens
import theme.AppTheme
import theme.AppTypography
import theme.bold
import theme.caption
import theme.regular

@Composable
fun Carousel(
    modifier: Modifier = Modifier,
    component: LibraryComponent.Carousel
) {
    when (val content = component.content) {
        is LibraryComponent.Carousel.Content.Placeholder -> {
            // The shimmer reserves space with a width-to-height ratio of 1.777, so on a 320dp-wide
            // slot it is about 180dp tall.
            Shimmer(
                modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .aspectRatio(1.777f)
            )
        }

        is LibraryComponent.Carousel.Content.Image -> {
            RenderContent(
                modifier = modifier,
                content = content
            )
        }
    }
}

@Composable
private fun RenderContent(
    modifier: Modifier,
    content: LibraryComponent.Carousel.Content.Image
) {
    // Each layout variant maps to exactly one private composable, and the modifier is passed
    // through unchanged.
    when (val layout = content.layout) {
        is CarouselLayout.Horizontal -> HorizontalCarousel(
            modifier = modifier,
            layout = layout
        )

        is CarouselLayout.Column -> ColumnCarousel(
            modifier = modifier,
            layout = layout
        )

        is CarouselLayout.Grid -> GridCarousel(
            modifier = modifier,
            layout = layout
        )
    }
}

@Composable
private fun GridCarousel(
    modifier: Modifier,
    layout: CarouselLayout.Grid
) {
    // Remembered at this call site, so the grid's scroll position survives recomposition.
    val state = rememberLazyGridState()
    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        layout.title?.let { title ->
            Text(
                text = resolveString(title),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                color = Color.White,
                style = AppTypography.title
            )
        }
        // This 4dp gap is emitted even when there is no title, so the grid always starts 4dp below
        // the top.
        Spacer(modifier = Modifier.height(4.dp))
        // Height is derived from the item count, not measured. For example, 7 items give
        // ceil(7/3)=3 rows, so 106*3+16 = 334dp. An empty list gives 16dp.
        LazyVerticalGrid(
            // Fixed height: 106dp per row of three items, plus 16dp
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    (106f * ceil(layout.items.size / 3f) + 16f).dp
                ),
            state = state,
            contentPadding = PaddingValues(16.dp),
            columns = GridCells.Fixed(3),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Items are keyed by their own key, so Compose keeps per-item state when the list
            // reorders. Compose lazy layouts reject duplicate keys.
            items(
                count = layout.items.size,
                key = { index -> layout.items[index].key }
            ) { index ->
                CarouselItemView(layout.items[index])
            }
        }
    }
}

@Composable
private fun HorizontalCarousel(
    modifier: Modifier,
    layout: CarouselLayout.Horizontal
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The caller's modifier goes on the outer Column, so it covers the header row, the
        // subtitle and the item row.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is optional. When present, it is tinted white, sized from AppDimens, and
            // followed by an 8dp gap before the title.
            layout.image?.let { image ->
                lazyImageFromSource(
                    modifier = Modifier.size(AppDimens.imageSize),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(Color.White),
                    source = image
                )

                Spacer(modifier = Modifier.width(8.dp))
            }

            // The title gets 8dp of bottom padding only when there is no icon. The emphasized flag
            // switches between the bold and regular text styles.
            Text(
                text = resolveString(layout.title),
                modifier = if (layout.image == null) {
                    Modifier.padding(bottom = 8.dp)
                } else {
                    Modifier
                },
                color = Color.White,
                style = if (layout.emphasized) {
                    bold(AppTheme.colors)
                } else {
                    regular(AppTheme.colors)
                }
            )
        }

        // The subtitle is optional. Its 16dp bottom padding is the only spacing between it and the
        // item row.
        layout.subtitle?.let {
            Text(
                text = resolveString(it),
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 4.dp,
                    end = 16.dp,
                    bottom = 16.dp
                ),
                color = Color.White,
                style = caption(AppTheme.colors)
            )
        }

        // The 16dp content padding insets the first and last items while letting the row scroll to
        // the screen edge. Items are spaced 8dp apart.
        LazyRow(
            modifier = Modifier
                .padding(bottom = 8.dp)
                .fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Keyed the same way as the grid, so item identity follows key rather than position.
            items(
                items = layout.items,
                key = { it.key }
            ) { item ->
                CarouselItemView(item)
            }
        }
    }
}

@Composable
private fun ColumnCarousel(
    modifier: Modifier,
    layout: CarouselLayout.Column
) {
    // This 16dp horizontal padding stacks with the title's own 16dp, so the title text sits 32dp
    // in from the caller's bounds.
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        layout.title?.let { title ->
            Text(
                text = resolveString(title),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                style = AppTypography.title
            )
        }
        // spacedBy also spaces this Spacer, so the gap from title to first item is 16+4+16 = 36dp.
        // Without a title, the first item sits 4+16 = 20dp from the top.
        Spacer(modifier = Modifier.height(4.dp))
        // Items are composed all at once with no laziness or keys, so every item is built
        // regardless of visibility.
        layout.items.forEach { item ->
            CarouselItemView(item)
        }
    }
}
