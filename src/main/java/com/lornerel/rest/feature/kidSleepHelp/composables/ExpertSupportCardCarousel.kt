/*
 * Builds a horizontally scrolling row of fixed-size support cards, each stacking a cropped image,
 * a vertical brand-colour gradient and a column holding a badge, a headline, body text and a
 * button. ExpertSupportCardCarousel passes each SupportCardData to supportCard, which draws the
 * layers in a Box so that later children paint over earlier ones. The carousel shares one
 * LazyListState between the LazyRow and a LaunchedEffect, so an optional position can move the row
 * after it is composed. Each card's click handler comes from its own data.
 */
package com.lornerel.rest.feature.kidSleepHelp.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource

import com.lornerel.rest.composables.cloud9.button.Cloud9IconButtonOptions
import com.lornerel.rest.composables.cloud9.button.cloud9IconButton
import com.lornerel.rest.composables.image.iconImage
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.feature.kidSleepHelp.R

import common.R as CommonR

import theme.AppColors
import theme.AppTextColors
import theme.AppPalette
import theme.AppTheme
import theme.overlay

// region Composables

@Composable
fun supportCard(
    cardData: SupportCardData,
    onCardClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The card is a fixed 300dp square, so the image, gradient and text column all fill the same
    // area, and the maxLines limits below keep long text from growing the card.
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.surface()),
        modifier = modifier.size(300.dp),
    ) {
        // A Box draws its children in order: image first, gradient second and text last. This
        // keeps the text on top of the picture.
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // Image layer
            cardImageContent(image = cardData.image)

            // Gradient overlay
            gradientBackground()

            // Highlight / headline
            cardLayout(
                cardTitle = cardData.titleRes,
                headline = stringResource(R.string.support_headline, cardData.headlineArg),
                body = cardData.bodyText,
                onSupportClicked = onCardClicked,
            )
        }
    }
}

@Composable private fun cardImageContent(image: IconResource) {
    // Crop fills the whole card and trims any overflow. With a null contentDescription the image
    // is decorative, and the badge and text carry the meaning.
    LazyImage(
        source = image,
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
    )
}

@Composable private fun gradientBackground() {
    // The stops run top to bottom: transparent at the top, 25% brand alpha a quarter of the way
    // down, 75% at the middle and full brand colour at the bottom. The lower half, where the text
    // sits, is therefore the most covered.
    val gradientBrush = Brush.verticalGradient(
        *gradientStops
    )
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(gradientBrush)
    )
}

@Composable private fun cardLayout(
    cardTitle: Int,
    headline: String,
    body: String,
    onSupportClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {
        // Aligning the badge to End puts it in the top right corner of the padded column.
        cardOverlay(cardTitle = cardTitle, modifier = Modifier.align(Alignment.End))
        // The weighted spacer takes all leftover height, which pushes the headline, body and
        // button to the bottom of the card. This depends on the column filling the card's full
        // height.
        Spacer(modifier = Modifier.weight(1f))
        headlineText(text = headline)
        Spacer(modifier = Modifier.height(8.dp))
        bodyText(text = body)
        Spacer(modifier = Modifier.height(16.dp))
        supportButton(onSupportClicked = onSupportClicked)
    }
}

/**
 * cardTitle is a string resource id. It is resolved and then inserted into the support_card_badge
 * text below.
 */
@Composable private fun cardOverlay(cardTitle: Int, modifier: Modifier = Modifier) {
    Box(modifier = modifier) {
        // Pill-shaped badge; the caller's modifier is applied to both the box and the row
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = modifier
                .background(AppTextColors.headline().copy(alpha = 0.17f), RoundedCornerShape(50))
                .padding(horizontal = 12.dp, vertical = 6.dp)
        ) {
            Text(
                text = stringResource(R.string.support_card_badge, stringResource(cardTitle)),
                color = AppTextColors.headline(),
                style = AppTheme.typography.overlay,
            )
            Spacer(modifier = Modifier.width(8.dp))
            iconImage(
                source = ImageSource.of(R.drawable.support_card_badge_icon),
                modifier = Modifier.size(16.dp),
            )
        }
    }
}

@Composable private fun headlineText(text: String, modifier: Modifier = Modifier) {
    // lineHeight equals fontSize, so two headline lines take about 64sp of height.
    Text(
        text = text,
        fontSize = 32.sp,
        fontWeight = FontWeight.c(),
        lineHeight = 32.sp,
        maxLines = 2,
        color = AppTextColors.headline(),
        style = AppTheme.typography.headline,
        modifier = modifier,
    )
}

@Composable private fun bodyText(text: String, modifier: Modifier = Modifier) {
    // The body is capped at two lines so it cannot push the button past the bottom of the
    // fixed-height card.
    Text(
        text = text,
        fontSize = 14.sp,
        fontWeight = FontWeight.d(),
        lineHeight = 16.sp,
        maxLines = 2,
        color = AppPalette.body(),
        style = AppTheme.typography.body,
        modifier = modifier
    )
}

@Composable private fun supportButton(onSupportClicked: () -> Unit, modifier: Modifier = Modifier) {
    // The label is resolved from resources here and then wrapped as a literal. fillMaxWidth spans
    // the card width minus the column's 16dp padding on each side.
    cloud9IconButton(
        text = StringSource.literal(stringResource(CommonR.string.support_button_label)),
        drawableResIcon = IconResource.of(CommonR.drawable.icon_arrow),
        onClick = onSupportClicked,
        modifier = modifier.fillMaxWidth(),
        iconSize = Cloud9IconButtonOptions.IconSize.Small,
        gravity = Cloud9IconButtonOptions.IconGravity.Right,
        type = Cloud9IconButtonOptions.Type.Primary,
    )
}

@Composable fun ExpertSupportCardCarousel(
    autoScrollToPos: Int?,
    cards: List<SupportCardData>,
    horizontalPadding: Dp,
    modifier: Modifier = Modifier,
) {
    // The state is remembered across recompositions and is shared with the scroll effect at the
    // end of this function.
    val state = rememberLazyListState()

    Column(modifier = modifier.fillMaxWidth()) {
        // contentPadding insets the first and last cards by horizontalPadding while still letting
        // them scroll under the edges. The cards are spaced 12dp apart.
        LazyRow(state = state,
            contentPadding = PaddingValues(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Each card receives its own onCardClicked, so a click reaches only that card's
            // handler.
            items(cards) { card ->
                supportCard(cardData = card, onCardClicked = card.onCardClicked)
            }
        }
    }

    // A null position skips the effect entirely. Keying on position restarts the effect only when
    // the value changes, not on every recomposition.
    autoScrollToPos?.let { position ->
        LaunchedEffect(position) {
            // The requested index is clamped into 0..cards.size. For example, 7 with three cards
            // gives 3, and -2 gives 0.
            val clamped = position.coerceIn(0, cards.size)
            state.l(clamped)
        }
    }
}

// endregion

private val gradientStops  = arrayOf(
    0.0f to AppColors.brand().copy(alpha = 0.0f),
    0.25f to AppColors.brand().copy(alpha = 0.25f),
    0.50f to AppColors.brand().copy(alpha = 0.75f),
    1.0f  to AppColors.brand(),
)
