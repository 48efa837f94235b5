/*
 * Draws a single portrait content card inside a full-width column with the theme background, 24 dp
 * padding and centred items. It uses the same art, bordered leading button, infinite trailing
 * state, favorite flag and null-built playing state as the first landscape card in FullCardLambda,
 * so the two orientations can be compared with the same data.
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
import com.lornerel.rest.R
import ui.background.Background

internal object OverlookCardLambda {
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

            // The portrait variant takes no imageButtonSource; the ic_stack drawable that
            // landscape cards use for the image button is passed here as authorIcon instead.
            Cloud9ContentCardPortrait(
                leadingArtImage = SoundImageState(titleText, false),
                leadingButton = Background.Bordered(
                    icon = titleMark,
                ),
                trailingButton = ContentCardInfiniteState,
                favorite = true,
                playing = ContentCardPlayingState(null),
                title = StringSource.literal("Ambient Overlook"),
                authorIcon = ImageSource2.Resource(R.drawable.ic_stack),
                author = StringSource.literal("Starfall"),
            )
        }
    }
}
