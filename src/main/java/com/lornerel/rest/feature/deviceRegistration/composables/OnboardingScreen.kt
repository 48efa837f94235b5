/*
 * Lays out a full-screen onboarding page: a starry background, then a column with a header (title,
 * image, subtitle, body text) at the top and an optional info card plus caller-supplied buttons at
 * the bottom. OnboardingScreen hands its arguments to two private sections. A weighted spacer
 * between them pushes the bottom section down to the foot of the column. Callers fill the card and
 * button slots with their own composables, which run with RowScope and ColumnScope receivers
 * respectively.
 */
package com.lornerel.rest.feature.deviceRegistration.composables

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign

import com.lornerel.rest.R
import com.lornerel.rest.composables.InfoCard
import com.lornerel.rest.feature.quizV2.composable.StarryBackgroundWithBottomStars
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles

/**
 * showCardContent defaults to true. When it is false, cardContent is never invoked, but it must
 * still be passed because it has no default.
 */
@Composable
fun OnboardingScreen(
    title: String,
    subtitle: String,
    infoText: String,
    @DrawableRes imageResource: Int,
    showCardContent: Boolean = true,
    cardContent: @Composable RowScope.() -> Unit,
    buttonContent: @Composable ColumnScope.() -> Unit,
) {
    // Full size background
    StarryBackgroundWithBottomStars()

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Top group header
        Spacer(modifier = Modifier.height(Spacing.LG))
        // HeaderSection emits its children straight into this Column instead of its own layout, so
        // the title, image and texts stack vertically and are centred by this Column's horizontal
        // alignment.
        HeaderSection(title, subtitle, infoText, imageResource)

        // Takes the remaining space so the bottom section sits at the bottom.
        Spacer(modifier = Modifier.weight(1f))

        // Bottom button and info container
        BottomSection(showCardContent, cardContent, buttonContent)
    }
}

@Composable
private fun HeaderSection(
    title: String,
    subtitle: String,
    infoText: String,
    @DrawableRes imageResource: Int
) {
    // Text whose style leaves the colour unspecified picks up white from LocalContentColor. The
    // provider wraps only the header, so the bottom section keeps the surrounding content colour.
    CompositionLocalProvider(
        LocalContentColor provides Color.White, content = {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = Spacing.MD),
                textAlign = TextAlign.Center,
                style = TextStyles.Title2,
            )

            Spacer(modifier = Modifier.height(Spacing.XL))

            Image(
                modifier = Modifier.wrapContentSize(),
                painter = painterResource(id = imageResource),
                contentDescription = null
            )

            Spacer(modifier = Modifier.height(Spacing.XL))

            Text(
                text = subtitle,
                modifier = Modifier.padding(horizontal = Spacing.MD),
                textAlign = TextAlign.Center,
                style = TextStyles.Title2,
            )

            Spacer(modifier = Modifier.height(Spacing.MD))

            Text(
                text = infoText,
                modifier = Modifier.padding(horizontal = Spacing.MD),
                textAlign = TextAlign.Center,
                style = TextStyles.Body,
            )
        })
}

@Composable
private fun BottomSection(
    showCardContent: Boolean = true,
    cardContent: @Composable RowScope.() -> Unit,
    buttonContent: @Composable ColumnScope.() -> Unit
) {
    // wrapContentHeight keeps this column only as tall as its children, so the weighted spacer
    // above takes all leftover height. Arrangement.Bottom only matters if a parent forces extra
    // height.
    Column(
        modifier = Modifier.wrapContentHeight().fillMaxWidth(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Layout Info Card
        if (showCardContent) {
            // The icon slot gets an empty lambda, so this call supplies no icon content. The card
            // spans the full width minus MD padding on each side.
            InfoCard(
                modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.MD),
                backgroundColor = colorResource(id = R.color.info_blue),
                icon = { },
            ) {
                // cardContent runs with the RowScope receiver that InfoCard's content lambda
                // provides.
                cardContent()
            }
        }

        // buttonContent runs in this Column's ColumnScope, so its children sit below the card (or
        // alone when the card is hidden) and are centred horizontally.
        buttonContent()
    }
}

// Preview

@Composable
private fun OnboardingPreview() {
    RestAndroidTheme {

    }
}
