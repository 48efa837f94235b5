/*
 * Lays out a scrollable, centred screen: a header block with the caller's icon slot and title over
 * a black animated backdrop, then body text, then a full-width action button wired to
 * onActionClick. All text arrives as StringSource values and is turned into strings with
 * buildString while composing. QuizTopBar is drawn last in the outer Box, so it sits over the
 * column instead of scrolling with it.
 */
package quiz.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import app.image.LazyImage
import app.ui5.ImageSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import app.composables.button.ActionButton
import app.theme.TextStyles
import app.ui5.StringSource
import app.ui5.buildString
import app.ui5.visibleOrInvisible
import picker.CircleShape

@Composable
fun DiscoverChannelsScreen(
    modifier: Modifier = Modifier,
    titleText: StringSource,
    bodyText: StringSource,
    actionButtonText: StringSource,
    topIcon: @Composable () -> Unit,
    onActionClick: () -> Unit = {},
) {
    // Box draws its children in order, so the column comes first and the top bar is drawn after
    // it, on top.
    Box(modifier) {
        // verticalScroll lets the whole column, header included, scroll when it is taller than the
        // screen, and rememberScrollState keeps the position across recompositions.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            TopBox(
                modifier = Modifier
                    .fillMaxWidth(),
                title = titleText,
                content = topIcon,
            )

            Spacer(Modifier.weight(1f))

            Spacer(Modifier.height(24.dp))

            Text(
                text = bodyText.buildString(),
                modifier = Modifier.padding(horizontal = 40.dp),
                textAlign = TextAlign.Center,
            )

            Spacer(Modifier.height(66.dp))
            // Padding comes after fillMaxWidth, so the button spans the full width minus 8 dp on
            // each side.
            ActionButton(
                label = actionButtonText.buildString(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                onClick = onActionClick
            )

            // This gap keeps the button off the bottom edge when the column is scrolled to its
            // end.
            Spacer(Modifier.height(16.dp))
        }

        QuizTopBar()
    }
}

/**
 * The Surface uses matchParentSize, so the Box takes its size from the Column alone and the
 * backdrop fills that size without ever enlarging the header.
 */
@Composable
private fun TopBox(
    modifier: Modifier,
    title: StringSource,
    content: @Composable () -> Unit,
) {
    Box(modifier) {
        Surface(
            modifier = Modifier
                .matchParentSize(),
            shape = CircleShape(),
            color = Color.Black,
        ) {
            // A null contentDescription marks the animation as decorative for accessibility
            // services.
            LazyImage(
                source = ImageSource.fromLottie(
                    LottieCompositionSpec.RawRes(R.raw.amd_animation_four_circle_pulsating_01)
                ),
                contentDescription = null,
                modifier = Modifier
                    .wrapContentHeight(),
            )
        }

        // statusBarsPadding moves the contents below the status bar, while the backdrop behind
        // them still reaches the top edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .statusBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Invisible bar that reserves the top bar's height
            TopAppBar(
                modifier = Modifier.visibleOrInvisible(false),
                content = {},
            )
            // The caller's icon is placed directly under the space held for the top bar.
            content()

            Spacer(Modifier.height(8.dp))

            Text(
                text = title.buildString(),
                modifier = Modifier.padding(horizontal = 32.dp),
                textAlign = TextAlign.Center,
                style = TextStyles.displaySmallStyle,
            )
        }
    }
}
