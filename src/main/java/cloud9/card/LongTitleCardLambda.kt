/*
 * Draws four cards of the landscape with-action variant in a full-width themed column, and every
 * one passes true for both themeAction and actionEnabled. The first pairs a long title with both a
 * bordered leading button and the infinite trailing state. The other three keep the short title
 * and vary the loading art, author, image button and playing state, so the action variant can be
 * compared with the plain landscape cards in FullCardLambda.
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
import app.theme.Cloud9Theme
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import cloud9.card.ContentCardState.ContentCardInfiniteState
import cloud9.card.ContentCardState.ContentCardTextState
import com.lornerel.rest.R
import ui.background.Background

internal object LongTitleCardLambda {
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

            // The title here is 40 characters, against 16 for "Ambient Overlook" elsewhere, so
            // this card covers the long-title case alongside both side buttons.
            Cloud9ContentCardLandscapeWithAction(
                leadingArtImage = SoundImageState(titleText, false),
                leadingButton = Background.Bordered(
                    icon = titleMark,
                ),
                trailingButton = ContentCardInfiniteState,
                favorite = true,
                playing = ContentCardPlayingState(null),
                title = StringSource.literal("Ambient Overlook Long Long Title Goes On"),
                author = StringSource.literal("Starfall"),
                imageButtonSource = ImageSource2.Resource(R.drawable.ic_stack),
                themeAction = true,
                actionEnabled = true,
            )

            // Same as the second FullCardLambda card except that its playing state is built from
            // null instead of .5f.
            Cloud9ContentCardLandscapeWithAction(
                leadingArtImage = SoundImageState(
                    ImageSource.fromResource(R.drawable.md7_restore_reg),
                    loading = true,
                ),
                leadingButton = null,
                trailingButton = ContentCardTextState(source = StringSource.literal("30m")),
                favorite = true,
                playing = ContentCardPlayingState(null),
                title = StringSource.literal("Ambient Overlook"),
                author = StringSource.literal("Starfall"),
                imageButtonSource = ImageSource2.Resource(R.drawable.ic_stack),
                themeAction = true,
                actionEnabled = true,
            )


            // This card and the next are identical except for playing: here it is null, there a
            // ContentCardPlayingState built from null, so the pair separates a missing playing
            // state from one holding a null value.
            Cloud9ContentCardLandscapeWithAction(
                leadingArtImage = SoundImageState(
                    ImageSource.fromResource(R.drawable.ambient_overlook_restore_reg),
                    loading = false
                ),
                leadingButton = null,
                playing = null,
                trailingButton = ContentCardTextState(source = StringSource.literal("30m")),
                favorite = false,
                title = StringSource.literal("Ambient Overlook"),
                imageButtonSource = null,
                themeAction = true,
                actionEnabled = true,
            )

            // Author is omitted here too, so both of these cards use the author default.
            Cloud9ContentCardLandscapeWithAction(
                leadingArtImage = SoundImageState(
                    ImageSource.fromResource(R.drawable.ambient_overlook_restore_reg),
                    loading = false
                ),
                leadingButton = null,
                playing = ContentCardPlayingState(null),
                trailingButton = ContentCardTextState(source = StringSource.literal("30m")),
                favorite = false,
                title = StringSource.literal("Ambient Overlook"),
                imageButtonSource = null,
                themeAction = true,
                actionEnabled = true,
            )
        }
    }
}
