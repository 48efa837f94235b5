/*
 * Draws one portrait card with loading art, a "30m" text trailing state, favorite set and a
 * playing state of .5f, inside the shared themed, padded column.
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
import cloud9.card.ContentCardState.ContentCardTextState
import com.lornerel.rest.R

internal object SubtitleCardLambda {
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
            // Only the artwork is needed, since this card has no leading button and so no badge
            // image.
            val titleText = ImageSource.fromResource(R.drawable.md7_restore_reg)


            // No subtitle argument is passed; the card gets author text plus the ic_stack author
            // icon, and subtitle takes whatever default the portrait composable gives it.
            Cloud9ContentCardPortrait(
                leadingArtImage = SoundImageState(titleText, loading = true),
                leadingButton = null,
                trailingButton = ContentCardTextState(source = StringSource.literal("30m")),
                favorite = true,
                playing = ContentCardPlayingState(.5f),
                title = StringSource.literal("Ambient Overlook"),
                authorIcon = ImageSource2.Resource(R.drawable.ic_stack),
                author = StringSource.literal("Starfall"),
            )
        }
    }
}
