/*
 * Draws the cue introduction screen as layers in a Box, where later children are drawn over
 * earlier ones. At the back is a video in the upper part of the screen. Over it sit a transparent
 * top app bar with no title or icon, and then a column holding a headline, a subtitle and a button
 * that calls onAddACueClicked. The status-bar inset is applied to the app bar and the
 * navigation-bar inset to the column.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9TopAppBar
import app.ui5.StringSource
import app.theme.Cloud9Theme
import app.theme.TextStyles
import app.ui.button.Cloud9Button
import com.lornerel.rest.R
import player.VideoPlayer
import player.rawResourceOptions

@Composable
internal fun WhatIsACueScreen(
    onAddACueClicked: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        VideoBackground()
        // Transparent, flat and with empty title and navigation slots, so the video shows through
        // beneath it.
        Cloud9TopAppBar(
            title = {},
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .align(Alignment.TopCenter),
            navigationIcon = {},
            backgroundColor = Color.Transparent,
            elevation = 0.dp
        )
        Column(
            Modifier
                .fillMaxSize()
                .navigationBarsPadding()
        ) {
            // Leftover height is split 5:1 with the spacer above the button, which pushes the text
            // toward the bottom; for example, 600 dp free gives 500 dp here and 100 dp there.
            Spacer(modifier = Modifier.weight(5f))
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                text = stringResource(id = R.string.a_routine_is_a_beautiful),
                style = TextStyles.displaySmallStyle,
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Without fillMaxWidth, this text is only as wide as its content and is placed by the
            // column's default start alignment; TextAlign.Center centres its lines within that
            // width.
            Text(
                modifier = Modifier
                    .padding(horizontal = 24.dp),
                text = stringResource(id = R.string.a_consistent_wind_down),
                style = TextStyles.subtitleStyle,
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.weight(1f))
            // Spans the full width with padding on all sides, and sits above the navigation-bar
            // inset applied to the column.
            Cloud9Button(
                onClick = onAddACueClicked,
                text = StringSource.resource(R.string.add_a_cue),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 16.dp,
                        vertical = 24.dp
                    )
            )
        }
    }
}

/**
 * The video has weight 4 of 5 in a full-height column, so it fills the top four fifths of the
 * screen. The empty loading and error slots show nothing in those states.
 */
@Composable
private fun VideoBackground() {
    Column(
        Modifier
            .fillMaxSize()
    ) {
        // Plays a raw resource bundled with the app.
        VideoPlayer(
            modifier = Modifier.weight(4f),
            playerOptions = rawResourceOptions(R.raw.restore_cues_bed),
            loadingContent = {},
            errorContent = {}
        )
        Spacer(modifier = Modifier.weight(1f))
    }
}
