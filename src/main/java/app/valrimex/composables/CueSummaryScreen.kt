/*
 * Shows the screen that confirms a cue has been set, with the chosen time in its heading. The
 * public overload collects the view model's viewState as Compose state, formats selectedTime into
 * a plain string and passes it with the done callback to the private overload. The private
 * overload only draws. A Box stacks three layers: a column holding the looping video, a text
 * column pinned to the top and the Done button pinned to the bottom. A new viewState emission
 * recomposes the screen with a new summary.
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.core.formatTime
import app.theme.Cloud9Theme
import app.theme.paragraph
import app.theme.title
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.adult.valrimex.CueSetupViewModel
import player.VideoPlayer
import player.rawResourceOptions

@Composable
fun CueSummaryScreen(
    cueSetupViewModel: CueSetupViewModel,
    onDoneClicked: () -> Unit
) {
    // The initial ViewState gives the first frame a value before the flow has emitted anything, so
    // selectedTime is read from a default state until real data arrives.
    val viewState by cueSetupViewModel.viewState.collectAsState(initial = CueSetupViewModel.ViewState())
    // The time is turned into a String here, so the private overload depends only on a string and
    // the callback.
    CueSummaryScreen(
        summary = StringSource.formatTime(viewState.selectedTime).buildString(),
        onDoneClicked = onDoneClicked
    )
}

@Composable
private fun CueSummaryScreen(
    summary: String,
    onDoneClicked: () -> Unit
) {
    // Box children draw in order, so the text column and the button are painted over the video.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // Weight 4 against the spacer's 1 gives the video four fifths of the height, e.g.
            // 640dp of an 800dp screen. The empty loading and error lambdas leave that area blank
            // in those states.
            VideoPlayer(
                modifier = Modifier.weight(4f),
                playerOptions = rawResourceOptions(resource = R.raw.restore_cues_lamp),
                loadingContent = {},
                errorContent = {}
            )

            // This keeps the bottom fifth of the screen free of video, where the overlaid button
            // sits.
            Spacer(Modifier.weight(1f))
        }

        // The status bar inset, the 56dp top padding and the 24dp spacer below together place the
        // heading 80dp under the status bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(top = 56.dp)
        ) {
            Spacer(Modifier.height(24.dp))
            // The formatted time is passed as the argument of the your_cue_is_set_for_x format
            // resource.
            Text(
                text = StringSource.resource(R.string.your_cue_is_set_for_x, summary).buildString(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                textAlign = TextAlign.Center,
                style = Cloud9Theme.typography.title
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(id = R.string.one_tap_as_you_get_into_bed),
                modifier = Modifier.padding(horizontal = 24.dp),
                textAlign = TextAlign.Center,
                style = Cloud9Theme.typography.paragraph
            )
        }

        // navigationBarsPadding comes before the inner padding, so the 24dp vertical gap is
        // measured above the navigation bar.
        Cloud9Button(
            onClick = onDoneClicked,
            text = StringSource.resource(R.string.done),
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(horizontal = 16.dp, vertical = 24.dp)
        )
    }
}
