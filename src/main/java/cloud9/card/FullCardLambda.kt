/*
 * Draws three landscape content cards stacked in a full-width column over the theme background,
 * each with a different mix of states. The first has a bordered leading button, the infinite
 * trailing state and a playing state built from null. The second has loading art, no leading
 * button, a "30m" text trailing state and a playing state of .5f. The third has no playing state,
 * author or image button, and is not a favorite.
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

internal object FullCardLambda {
    @Composable
    operator fun invoke() {
        // Background is applied before padding, so the theme colour also fills the 24 dp inset;
        // the 12 dp spacing goes only between cards, not above the first.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Cloud9Theme.colors.background)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Despite its name, titleText holds the card's leading artwork, and titleMark is the
            // icon drawn in the bordered leading button.
            val titleText = ImageSource.fromResource(R.drawable.forest_echoes_restore_reg)
            val titleMark = ImageSource.fromResource(R.drawable.ic_ab_badge_dark)

            Cloud9ContentCardLandscape(
                leadingArtImage = SoundImageState(titleText, false),
                leadingButton = Background.Bordered(
                    icon = titleMark,
                ),
                trailingButton = ContentCardInfiniteState,
                favorite = true,
                playing = ContentCardPlayingState(null),
                title = StringSource.literal("Ambient Overlook"),
                author = StringSource.literal("Starfall"),
                imageButtonSource = ImageSource2.Resource(R.drawable.ic_stack),
            )

            Cloud9ContentCardLandscape(
                leadingArtImage = SoundImageState(
                    ImageSource.fromResource(R.drawable.md7_restore_reg),
                    loading = true,
                ),
                leadingButton = null,
                trailingButton = ContentCardTextState(source = StringSource.literal("30m")),
                favorite = true,
                playing = ContentCardPlayingState(.5f),
                title = StringSource.literal("Ambient Overlook"),
                author = StringSource.literal("Starfall"),
                imageButtonSource = ImageSource2.Resource(R.drawable.ic_stack),
            )


            // Author is not passed, so this card uses the parameter's default value.
            Cloud9ContentCardLandscape(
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
            )
        }
    }
}
