/*
 * Shows the final onboarding step: a Lottie animation filling the screen above two buttons, with a
 * transparent top bar and a title layered over it. The outer Box stacks two full-size Columns, and
 * the later Column draws over the earlier one. Both button callbacks are passed straight through
 * to BottomButtons, so the caller decides what each choice does.
 */
package app.onboarding.hardware2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9TopAppBar
import app.image.LazyImage
import app.theme.TextStyles
import app.ui.button.ButtonStyle
import app.ui.button.Cloud9Button
import app.ui5.ImageSource
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

@Composable
fun AdultOnboardingReadyToGoScreen(
    primaryButtonClick: () -> Unit,
    secondaryButtonClick: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // weight(1f) gives the animation whatever height the buttons leave, so the buttons
            // stay pinned to the bottom on any screen size. Crop fills that area without
            // letterboxing, and the 24dp bottom padding keeps a gap above the buttons. The null
            // contentDescription marks the animation as decorative for accessibility services.
            LazyImage(
                source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.onboarding_restore_ready_to_go)),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(bottom = 24.dp),
                contentScale = ContentScale.Crop
            )

            // Measured at its natural height, wrapped and inset above the navigation bar; the
            // weighted image above then takes the rest.
            BottomButtons(
                primaryButtonClick = primaryButtonClick,
                secondaryButtonClick = secondaryButtonClick
            )
        }

        // Top bar and title are drawn over the animation.
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // Title and navigation slots are left empty, and the bar is transparent with no
            // elevation so the animation stays visible behind it. statusBarsPadding keeps it below
            // the system status bar.
            Cloud9TopAppBar(
                title = { },
                modifier = Modifier.statusBarsPadding(),
                navigationIcon = {
                },
                backgroundColor = Color.Transparent,
                elevation = 0.dp
            )

            // Placed directly under the bar in the overlay Column, so it sits on top of the
            // animation rather than beside it.
            Text(
                text = stringResource(R.string.ready_to_go_title),
                modifier = Modifier.padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                style = TextStyles.smallCaptionStyle
            )
        }
    }
}

@Composable
private fun BottomButtons(
    primaryButtonClick: () -> Unit,
    secondaryButtonClick: () -> Unit
) {
    // Arrangement.Bottom only matters if the Column is given more height than it needs; with
    // wrapContentHeight it is as tall as its children.
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().navigationBarsPadding(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Plain Int, converted with .dp at each use, so one value sets both the side padding of
        // each button and the gap between them.
        val paddingDp = 16
        // The secondary "later" button is placed above the primary one, so the primary action ends
        // up closest to the bottom edge.
        Cloud9Button(
            onClick = secondaryButtonClick,
            text = StringSource.resource(R.string.do_this_later),
            modifier = Modifier.fillMaxWidth()
                .padding(start = paddingDp.dp, end = paddingDp.dp),
            style = ButtonStyle.SecondaryDark
        )
        Spacer(modifier = Modifier.height(paddingDp.dp))
        Cloud9Button(
            onClick = primaryButtonClick,
            text = StringSource.resource(R.string.make_it_mine),
            modifier = Modifier.fillMaxWidth()
                .padding(start = paddingDp.dp, end = paddingDp.dp)
        )
        // Leaves a small margin between the primary button and the navigation-bar inset.
        Spacer(modifier = Modifier.height(8.dp))
    }
}
