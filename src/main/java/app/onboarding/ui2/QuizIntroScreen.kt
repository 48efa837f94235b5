/*
 * Builds an onboarding intro screen by stacking three full-size layers in one Box: a video, a
 * title pinned to the top, and a bottom block with a description and two buttons. Both columns
 * apply the same system-bar padding, so the layers share the same safe area. The screen holds no
 * state and only forwards the two click callbacks it receives.
 */
package app.onboarding.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Theme
import app.theme.paragraph
import app.theme.title
import app.ui.button.ButtonStyle
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import player.VideoPlayer
import player.rawResourceOptions
import com.lornerel.rest.R

@Composable
fun QuizIntroScreen(
    onGetStartedClicked: () -> Unit,
    onIllDoLaterClicked: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        VideoBackground()
        // Title needs the BoxScope to call align(TopCenter), so the Box lambda's receiver is
        // passed in as an argument.
        Title(scope = this)
        // Box draws later children on top, so this layer lies above the video and title, and its
        // buttons get touches first.
        CtaButtonsAndDescriptionSection(onGetStartedClicked, onIllDoLaterClicked)
    }
}

@Composable
private fun VideoBackground() {
    Column(
        modifier = Modifier.fillMaxSize().systemBarsPadding(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 1f and 2f weights split the height left over by the video 1:2, which places the
        // video above centre. For example, with 912dp available, 600dp is left: 200dp goes above
        // the video and 400dp below it.
        Spacer(modifier = Modifier.weight(1f))
        // The loading and error slots are empty lambdas, so the 312dp area stays blank until the
        // video shows and also if it fails.
        VideoPlayer(
            modifier = Modifier
                .fillMaxWidth()
                .height(312.dp),
            playerOptions = rawResourceOptions(R.raw.restore_premium_onboarding_intro),
            loadingContent = {},
            errorContent = {}
        )
        Spacer(modifier = Modifier.weight(2f))
    }
}

@Composable
private fun Title(
    scope: BoxScope
) = with(scope) {
    // The status bar padding is applied first, so the 36dp vertical padding starts below the
    // status bar inset.
    Text(
        text = stringResource(R.string.youre_here_for_great_sleep),
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 24.dp, vertical = 36.dp)
            .align(Alignment.TopCenter),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.title
    )
}

@Composable
private fun CtaButtonsAndDescriptionSection(
    onGetStartedClicked: () -> Unit,
    onIllDoLaterClicked: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize().systemBarsPadding(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This is the only weighted child, so it takes all the leftover height and pushes the text
        // and buttons to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = stringResource(R.string.improving_sleep_is_all_about),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 36.dp),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.paragraph
        )
        Spacer(modifier = Modifier.height(36.dp))
        Cloud9Button(
            onClick = onGetStartedClicked,
            text = StringSource.resource(R.string.get_started),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        )
        Spacer(modifier = Modifier.height(16.dp))
        Cloud9Button(
            onClick = onIllDoLaterClicked,
            text = StringSource.resource(R.string.ill_do_it_later),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            style = ButtonStyle.SecondaryDark
        )
        Spacer(modifier = Modifier.height(24.dp))
    }
}
