/*
 * Builds a Compose screen that asks which routine to set up, offering a wake-up card and a bedtime
 * card plus a button to set it up later. RestoreRoutineSetupChooser fills the content slot of
 * RoutineSetupChooser with two SetupOption cards. RoutineSetupChooser puts a scrollable heading
 * and those cards above SkipButton. Each card shows an icon and a title, then a SetupOptionRow,
 * which draws a bullet dot beside two differently styled strings. Each click goes straight to the
 * callback passed in, and the system back gesture is consumed without doing anything.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.insets.systemBarsPadding
import com.lornerel.rest.R
import com.lornerel.rest.composables.button.HBTextButton
import com.lornerel.rest.theme.IconSize
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles

/**
 * Renders the chooser inside the app theme, so every callback is the default no-op.
 */
@Composable
private fun RestoreSetupChooserPreview() {
    RestAndroidTheme {
        RestoreRoutineSetupChooser()
    }
}

/**
 * Entry point: the three callbacks default to empty lambdas, so callers and the preview may omit
 * any of them.
 */
@Composable
fun RestoreRoutineSetupChooser(
    onSunriseClick: () -> Unit = {},
    onBedtimeRoutineClick: () -> Unit = {},
    onSkipClick: () -> Unit = {}
) {
    // An empty handler intercepts back presses while this screen is composed, so back neither
    // navigates away nor calls any callback.
    BackHandler {}
    // The trailing lambda is the content slot, placed under the heading inside the scrollable
    // area.
    RoutineSetupChooser(onSkipClick = onSkipClick) {
        SetupOption(
            onSunriseClick,
            image = R.drawable.ic_sun_outline,
            title = R.string.wake_up
        ) {
            SetupOptionRow(
                prominentText = R.string.wake_up,
                normalText = R.string.wake_up
            )
        }

        SetupOption(
            onBedtimeRoutineClick,
            image = R.drawable.ic_moon_with_clouds_outline,
            title = R.string.bedtime
        ) {
            SetupOptionRow(
                prominentText = R.string.bedtime,
                normalText = R.string.bedtime
            )
        }
    }
}

/**
 * Layout shell: the caller supplies only the cards and the skip action; the heading and skip
 * button are fixed here.
 */
@Composable
private fun RoutineSetupChooser(
    onSkipClick: () -> Unit,
    content: @Composable () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // As the only weighted child, this column takes all height left after SkipButton is
        // measured, whatever the weight value. This keeps the skip button pinned at the bottom
        // while the cards scroll within the remaining space.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .weight(8f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.which_routine_shall_we_setup),
                modifier = Modifier
                    .padding(start = Spacing.LG, end = Spacing.LG, bottom = Spacing.MD),
                style = TextStyles.Title1
            )

            // The caller's cards sit under the heading; when they fit, the Center arrangement
            // centres the heading and cards together vertically.
            content()
        }

        SkipButton(onClick = { onSkipClick() })
    }
}

@Composable
private fun SkipButton(onClick: () -> Unit) {
    // The label is upper-cased with the current Compose locale, so case rules follow the user's
    // language.
    HBTextButton(
        label = stringResource(id = R.string.set_up_later).toUpperCase(Locale.current),
        modifier = Modifier
            .fillMaxWidth()
            .padding(Spacing.S),
        onClick = onClick
    )
}

@Composable
private fun SetupOption(
    onClick: () -> Unit,
    @DrawableRes image: Int,
    @StringRes title: Int,
    content: @Composable () -> Unit
) {
    // Padding comes before clickable, so the spacing around each card is not part of its touch
    // target.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.MD, vertical = Spacing.S)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        backgroundColor = colorResource(R.color.translucent_white_opacity_10),
        elevation = 0.dp
    ) {
        Column(
            modifier = Modifier.padding(
                top = Spacing.XL,
                bottom = Spacing.MD
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The content description is null because the title text below already names the
            // option.
            Image(
                painter = painterResource(image),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .size(IconSize.M)
            )

            Text(
                text = stringResource(title),
                modifier = Modifier
                    .padding(top = Spacing.S, bottom = Spacing.MD)
                    .align(Alignment.CenterHorizontally),
                color = Color.White,
                style = TextStyles.Title3
            )

            // The caller's detail rows are appended after the title and stay left-aligned, because
            // the column aligns to Start.
            content()
        }
    }
}

/**
 * Draws a small round bullet followed by one line of text: the prominent string, then " - " and
 * the normal string.
 */
@Composable
internal fun SetupOptionRow(
    @StringRes prominentText: Int,
    @StringRes normalText: Int
) {
    val textSize = TextStyles.Footnote
    val dotSize = 4.dp
    // Centers the dot vertically on the first line of text
    val topPadding = with(LocalDensity.current) { textSize.lineHeight.toDp() } / 2 - dotSize / 2

    // The added TextStyle only sets the colour; toSpanStyle keeps the character attributes so the
    // style can be applied inside one annotated string.
    val prominentTextStyle =
        (TextStyles.Subhead + TextStyle(color = colorResource(id = R.color.primary_text))).toSpanStyle()
    val normalTextStyle =
        (TextStyles.Footnote + TextStyle(color = colorResource(id = R.color.secondary_text))).toSpanStyle()
    val prominentString = stringResource(prominentText)
    val normalString = stringResource(normalText)
    Row(
        verticalAlignment = Alignment.Top
    ) {
        // Padding is applied before background and size, so the colour fills only the 4.dp circle
        // and the padding offsets it from the text.
        Box(
            modifier = Modifier
                .padding(start = Spacing.XL, top = topPadding, end = Spacing.S)
                .background(colorResource(id = R.color.white_smoke), CircleShape)
                .size(dotSize)
        )
        Text(
            text = buildAnnotatedString {
                // This paragraph style sets a 20.sp line height for the whole annotated text,
                // overriding the line height from the footnote style passed as style.
                withStyle(style = ParagraphStyle(lineHeight = 20.sp)) {
                    withStyle(prominentTextStyle) {
                        append(prominentString)
                    }
                    withStyle(normalTextStyle) {
                        // The separator takes the normal style, so only the first string is
                        // emphasised.
                        append(" - ")
                        append(normalString)
                    }
                }
            },
            modifier = Modifier
                .padding(end = Spacing.LG, bottom = Spacing.MD),
            style = textSize
        )
    }
}
