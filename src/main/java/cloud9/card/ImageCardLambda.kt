/*
 * Draws one landscape content card on its own, with no column, background or padding, so the
 * caller's layout sets its width and spacing. Its arguments match the first card of
 * FullCardLambda: bordered leading button, infinite trailing state, favorite set, and a playing
 * state built from null.
 */
package cloud9.card

import androidx.compose.runtime.Composable
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import cloud9.card.ContentCardState.ContentCardInfiniteState
import com.lornerel.rest.R
import ui.background.Background

internal object ImageCardLambda {
    @Composable
    operator fun invoke() {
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
    }
}
