/*
 * Draws a list of audio tracks. Tracks chooses which TrackInfo entries to show and, for each one,
 * lays out a private Track row followed by an inset divider. Track shows an animated Lottie
 * waveform while the track is playing or a static play icon otherwise, then the title, then an
 * optional new label pushed to the far end. A click hands the track's PlayAction back through
 * onTrackClicked. Playing and new flags come straight from TrackInfo, so neither composable keeps
 * state of its own.
 */
package app.contentlibrary

import app.theme.label
import app.theme.paragraphSmall
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.content.details.PlayAction
import app.content.details.TrackInfo
import app.image.LazyImage
import app.theme.Cloud9Theme
import app.theme.StatusPalette
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString
import app.ui5.withModification
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import menu.Cloud9DropdownMenuDivider

@Composable
private fun Track(
    isNew: Boolean,
    title: StringSource,
    isPlaying: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable {
                onClick()
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Spacer(modifier = Modifier.width(16.dp))
        // Both branches use the same 24dp square box, so switching between playing and idle swaps
        // the icon without shifting the title.
        if (isPlaying) {
            LazyImage(
                source = ImageSource.fromLottie(
                    compositionSpec = LottieCompositionSpec.RawRes(resId = R.raw.audiowave_teal)
                ),
                contentDescription = null,
                modifier = Modifier.width(24.dp).aspectRatio(1f),
                alignment = Alignment.Center,
                contentScale = ContentScale.Fit
            )
        } else {
            LazyImage(
                source = ImageSource.fromResource(
                    id = R.drawable.ic_play_icon_only
                ),
                contentDescription = null,
                modifier = Modifier.width(24.dp).aspectRatio(1f),
                alignment = Alignment.Center,
                contentScale = ContentScale.Fit
            )
        }
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = title.buildString(),
            modifier = Modifier.padding(vertical = 16.dp),
            style = Cloud9Theme.typography.paragraphSmall,
            color = Cloud9Theme.colors.primaryText
        )
        // This weight-1 spacer takes up all remaining width, which pushes the new label to the
        // right edge; without it the label would sit directly after the title.
        Spacer(
            modifier = Modifier.weight(
                weight = 1f
            )
        )
        // The label comes from a string resource with each word capitalized; its 16dp padding on
        // all sides matches the title's 16dp vertical padding, so rows with and without the label
        // keep the same height.
        if (isNew) {
            Text(
                text = StringSource.fromResource(
                    id = R.string.new_label
                ).withModification(
                    modification = StringSource.CaseModification.CAPITALIZE_WORDS
                ).buildString(),
                modifier = Modifier.padding(all = 16.dp),
                style = Cloud9Theme.typography.label,
                color = StatusPalette.neutral
            )
        }
    }
}

/**
 * Tracks emits its rows straight into the caller's layout without an outer container, so how they
 * stack depends on where the caller places it.
 */
@Composable
fun Tracks(
    count: Int,
    showAll: Boolean,
    trackList: List<TrackInfo>,
    onTrackClicked: (PlayAction) -> Unit,
) {
    // When collapsed, only the first [count] tracks are shown
    val showTracks = if (showAll) trackList else trackList.take(count)
    // With 10 tracks and count 3, three rows are drawn when collapsed and all ten when showAll is
    // true. A count larger than the list shows every track, 0 shows none, and a negative count
    // makes take throw.
    for (trackInfo in showTracks) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Track(
                isNew = trackInfo.isNew,
                title = trackInfo.title,
                isPlaying = trackInfo.isPlaying,
                onClick = {
                    onTrackClicked(trackInfo.playAction)
                }
            )
            // A divider follows every track, including the last, and is inset 16dp on both sides
            // to line up with the row content.
            Cloud9DropdownMenuDivider(modifier = Modifier.padding(horizontal = 16.dp))
        }
    }
}
