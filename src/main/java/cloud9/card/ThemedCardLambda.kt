/*
 * Draws three V2 landscape cards in the shared themed, padded column and covers both
 * MomentThemeType values: the first and third use Dark, the second Light. Every card passes an
 * empty moods list and empty lambdas for moodAction and themeAction, so the sample shows layout
 * only and its callbacks do nothing. Art, buttons and playing state follow the three
 * FullCardLambda cards, while the image button uses the ic_star_v2 drawable instead of ic_stack.
 */
package cloud9.card

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.editform.MomentThemeType
import app.theme.Cloud9Theme
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import cloud9.card.ContentCardState.ContentCardInfiniteState
import cloud9.card.ContentCardState.ContentCardTextState
import com.lornerel.rest.R
import ui.background.Background

internal object ThemedCardLambda {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Cloud9Theme.colors.background)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val titleText = ImageSource.fromResource(R.drawable.forest_echoes_restore_reg)
            val titleMark = ImageSource.fromResource(R.drawable.ic_ab_badge_dark)

            // Parameters are named, so passing playing before favorite, unlike in the V1 samples,
            // does not change which argument each value binds to.
            Cloud9ContentCardLandscapeV2(
                leadingArtImage = SoundImageState(titleText, false),
                leadingButton = Background.Bordered(
                    icon = titleMark,
                ),
                trailingButton = ContentCardInfiniteState,
                playing = ContentCardPlayingState(null),
                favorite = true,
                title = StringSource.literal("Ambient Overlook"),
                author = StringSource.literal("Starfall"),
                imageButtonSource = ImageSource2.Resource(R.drawable.ic_star_v2),
                moodAction = {},
                moods = emptyList(),
                themeType = MomentThemeType.Dark,
                themeAction = {},
            )

            // Light theme paired with loading art and a playing state of .5f, so the loading and
            // playing states can be checked against the light styling.
            Cloud9ContentCardLandscapeV2(
                leadingArtImage = SoundImageState(
                    ImageSource.fromResource(R.drawable.md7_restore_reg),
                    loading = true,
                ),
                leadingButton = null,
                playing = ContentCardPlayingState(.5f),
                trailingButton = ContentCardTextState(source = StringSource.literal("30m")),
                favorite = true,
                title = StringSource.literal("Ambient Overlook"),
                author = StringSource.literal("Starfall"),
                imageButtonSource = ImageSource2.Resource(R.drawable.ic_star_v2),
                moodAction = {},
                moods = emptyList(),
                themeType = MomentThemeType.Light,
                themeAction = {},
            )

            // With no author, no image button, no playing state and favorite false, this Dark card
            // mirrors the third FullCardLambda card apart from the V2 theme and mood arguments.
            Cloud9ContentCardLandscapeV2(
                leadingArtImage = SoundImageState(
                    ImageSource.fromResource(R.drawable.ambient_overlook_restore_reg),
                    loading = false,
                ),
                leadingButton = null,
                playing = null,
                trailingButton = ContentCardTextState(source = StringSource.literal("30m")),
                favorite = false,
                title = StringSource.literal("Ambient Overlook"),
                imageButtonSource = null,
                moodAction = {},
                moods = emptyList(),
                themeType = MomentThemeType.Dark,
                themeAction = {},
            )
        }
    }
}
