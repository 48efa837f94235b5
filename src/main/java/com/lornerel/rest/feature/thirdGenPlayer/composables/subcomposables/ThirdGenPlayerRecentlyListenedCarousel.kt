/*
 * Shows a horizontally scrolling row of fixed-size cards for recently listened content. The public
 * composable walks the carousel's item list by index and picks, for each item, either a blank
 * placeholder card or a content card. A content card stacks four layers: a cropped image, a
 * darkening gradient, an optional top-right icon and a bottom-left title. Tapping a content card
 * passes that item's own stored action to onAction. The preview builds a three-item list so both
 * card kinds appear side by side.
 */
package com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve

import com.lornerel.rest.composables.image.Icon
import com.lornerel.rest.composables.image.lazyImage
import com.lornerel.rest.feature.thirdGenPlayer.R
import com.lornerel.rest.feature.thirdGenPlayer.model.CarouselItem
import com.lornerel.rest.feature.thirdGenPlayer.model.RecentlyListenedCarousel
import com.lornerel.rest.feature.thirdGenPlayer.viewmodel.ThirdGenPlayerAction

import cloud9.card.Cloud9Card

import kotlinx.collections.immutable.persistentListOf

import placeholders.PlaceholderDrawables

import surface.SurfaceSecondaryBackground

import theme.AppColors
import theme.AppTheme
import app.settings.titleTextStyle

/**
 * Card height in dp. With the 3:4 ratio below, the width comes out at 120 * 3 / 4 = 90 dp.
 */
private const val CARD_HEIGHT = 120
private const val CARD_ASPECT_RATIO = 3f / 4f
/**
 * Inset in dp that keeps the icon and the title away from the card edges.
 */
private const val CARD_CORNER_PADDING = 8

@Composable
@Suppress("LongMethod")
fun ThirdGenPlayerRecentlyListenedCarousel(
    modifier: Modifier,
    recentlyListenedCarousel: RecentlyListenedCarousel,
    onAction: (ThirdGenPlayerAction) -> Unit,
) {
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Slots are created from the item count and read back by position, and every slot reports
        // the same null content type whatever kind of card it holds.
        items(recentlyListenedCarousel.items.size, contentType = { null }) { index ->
            when (val item = recentlyListenedCarousel.items[index]) {
                is CarouselItem.EmptyContentCardItem -> RecentlyPlayedEmptyCard()
                is CarouselItem.ContentCardItem -> RecentlyPlayedContentCard(item, onAction)
            }
        }
    }
}

@Composable
private fun RecentlyPlayedEmptyCard() {
    // Uses the same height and aspect ratio as the content card so every slot in the row is the
    // same size. It has no content and no click handler.
    Cloud9Card(
        modifier = Modifier
            .height(CARD_HEIGHT.dp)
            .aspectRatio(CARD_ASPECT_RATIO),
        shadowElevation = 2.dp,
        containerColor = AppColors.emptyCardBackground(),
    ) {}
}

@Composable
private fun RecentlyPlayedContentCard(
    item: CarouselItem.ContentCardItem,
    onAction: (ThirdGenPlayerAction) -> Unit,
) {
    Cloud9Card(
        modifier = Modifier
            .height(CARD_HEIGHT.dp)
            .aspectRatio(CARD_ASPECT_RATIO),
        shadowElevation = 2.dp,
    ) {
        // The click area covers the whole card. A tap forwards the item's onClick value to
        // onAction unchanged.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .fillMaxSize()
                .clickable(onClick = { onAction(item.onClick) })
                .background(AppColors.cardBackground()),

            ) {
            // Crop scaling fills the 90 by 120 dp card from a source of any shape without leaving
            // empty bands. The content description is null.
            item.imageSource.lazyImage(
                null,
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center),
                contentScale = ContentScale.Crop,
            )
            // Drawn after the image, so it lies on top of it. The gradient stays transparent for
            // the top 30% of the card, then blends to the card background at 70% alpha at the
            // bottom, which darkens the area behind the white title.
            Spacer(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.verticalGradient(
                            colorStops = arrayOf(
                                0.3f to Color.Transparent,
                                1f to AppColors.cardBackground().copy(alpha = 0.7f),
                            )
                        )
                    )
            )
            // The icon is drawn only when premiumIcon is non-null. The full-width box with TopEnd
            // alignment puts it in the top-right corner, inset by the corner padding.
            item.premiumIcon?.let { premiumIcon ->
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(CARD_CORNER_PADDING.dp),
                    contentAlignment = Alignment.TopEnd,
                ) {
                    Icon(premiumIcon, Modifier.size(16.dp), null, tint = Color.White)
                }
            }
            // Composed last, so it draws over the gradient. It is anchored at the bottom-left
            // corner.
            Text(
                text = item.titleSource.resolve(),
                color = Color.White,
                style = titleTextStyle(AppTheme.colorScheme),
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(CARD_CORNER_PADDING.dp)
            )
        }
    }
}

/**
 * Covers three cases: a content card with the icon, one without it, and an empty card. Taps do
 * nothing here.
 */
@Composable
private fun ThirdGenPlayerRecentlyListenedCarouselPreview() {
    val items = persistentListOf<CarouselItem>(
        CarouselItem.ContentCardItem(
            imageSource = IconResource.WithResId(PlaceholderDrawables.avi_placeholder_1),
            titleSource = StringSource.literal("Ocean Waves"),
            premiumIcon = IconResource.WithResId(R.drawable.ic_premium_content),
            onClick = ThirdGenPlayerAction.NoOp
        ),
        CarouselItem.ContentCardItem(
            imageSource = IconResource.WithResId(PlaceholderDrawables.avi_placeholder_1),
            titleSource = StringSource.literal("Night Forest"),
            premiumIcon = null,
            onClick = ThirdGenPlayerAction.NoOp
        ),
        CarouselItem.EmptyContentCardItem,
    )
    // Wraps the carousel so the preview shows it on the secondary surface background.
    SurfaceSecondaryBackground {
        ThirdGenPlayerRecentlyListenedCarousel(
            modifier = Modifier.padding(bottom = 8.dp),
            recentlyListenedCarousel = RecentlyListenedCarousel(items),
            onAction = {},
        )
    }
}
