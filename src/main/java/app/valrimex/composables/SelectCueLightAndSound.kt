/*
 * Shows the screen for picking a cue's light and sound from a list of preview cards. It is
 * stateless: the caller passes in a ViewState and a callback, and nothing here holds or changes
 * state of its own. A Box stacks a scrolling column under a Select button pinned to the bottom.
 * The column holds a transparent back bar, a heading, a hint and one card for each cue. Card
 * clicks go to each cue's own onClick, and the button's enabled flag comes straight from the view
 * state.
 */
package app.valrimex.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9TopAppBar
import app.theme.Cloud9Theme
import app.theme.paragraph
import appbar.BackNavigationIcon
import theme.subtitle
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import cloud9.card.cloud9ContentCardLandscapeWithAction
import cloud9.card.ContentCardPlayingState
import cloud9.card.SoundImageState
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.adult.valrimex.CueSetupViewModel

/**
 * The screen recomposes only when the caller passes a new viewState. Selecting a cue has to flow
 * back through the view model, because the cards report clicks and do not track selection
 * themselves.
 */
@Composable
fun SelectCueLightAndSoundScreen(
    viewState: CueSetupViewModel.ViewState,
    onAddACueClicked: () -> Unit,
) {
    // The button is composed after the column, so it is drawn over any cards that scroll beneath
    // it.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // rememberScrollState keeps the scroll position across recompositions. The top bar is
        // inside the scrolling column, so it scrolls away with the content.
        Column(
            modifier = Modifier
                .statusBarsPadding()
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A transparent background and zero elevation leave the bar without a fill or shadow
            // over the screen background.
            Cloud9TopAppBar(
                title = { "" },
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding(),
                // The icon passes the click on to the back dispatcher itself.
                navigationIcon = {
                    BackNavigationIcon()
                },
                backgroundColor = Color.Transparent,
                elevation = 0.dp
            )
            // fillMaxWidth lets TextAlign.Center center the heading across the whole width.
            Text(
                text = stringResource(id = R.string.what_hue_for_your_cue),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                textAlign = TextAlign.Center,
                style = Cloud9Theme.typography.subtitle
            )
            // This text wraps its width, so the column's CenterHorizontally alignment centers it.
            Text(
                text = stringResource(id = R.string.press_play_to_preview_different),
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                textAlign = TextAlign.Center,
                style = Cloud9Theme.typography.paragraph
            )
            // CueList emits its cards straight into this column, so they are centered and scroll
            // with it. An empty list puts the spacer directly under the hint.
            CueList(viewState.cues)
            // The 100dp of trailing space lets the last card scroll up clear of the overlaid
            // Select button and its 24dp padding.
            Spacer(Modifier.height(100.dp))
        }

        // Select stays disabled until viewState.saveButtonEnabled is true.
        Cloud9Button(
            onClick = onAddACueClicked,
            text = StringSource.resource(R.string.select),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 24.dp)
                .navigationBarsPadding()
                .align(Alignment.BottomCenter),
            enabled = viewState.saveButtonEnabled
        )
    }
}


/**
 * Every cue is composed at once as a plain column, with no lazy list, and an empty list draws
 * nothing. Each card is 70% of the width, e.g. 252dp of 360dp. A click is the card's only action.
 * While a cue plays, its card gets a playing state and the selected look.
 */
@Composable
private fun CueList(
    cues: List<CueSetupViewModel.CueContentCardState>
) = cues.forEach { cueState ->
    cloud9ContentCardLandscapeWithAction(
        modifier = Modifier
            .padding(12.dp)
            .fillMaxWidth(
                fraction = 0.7f
            ),
        soundImageState = SoundImageState(
            soundImage = cueState.primaryImage,
            isLightArtwork = false
        ),
        background = null,
        playingState = if (!cueState.isPlaying) null else ContentCardPlayingState(null),
        state = null,
        // The playing cue is the selected one.
        isSelected = cueState.isPlaying,
        title = cueState.title,
        icon = null,
        onClick = cueState.onClick,
    )
}
