/*
 * Draws one portrait card that has a subtitle in place of an author, inside the shared themed,
 * padded column.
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
import app.ui5.StringSource
import cloud9.card.ContentCardState.ContentCardTextState
import com.lornerel.rest.R

internal object SunsetPairingCardLambda {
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
            // The ambient overlook drawable serves as the art here, the same image the final
            // FullCardLambda card uses.
            val titleText = ImageSource.fromResource(R.drawable.ambient_overlook_restore_reg)

            // Unlike the other portrait samples, this one passes subtitle and leaves out author,
            // sets authorIcon to null explicitly, and has no playing state, no leading button and
            // favorite false. That makes it the portrait sample with the fewest optional parts
            // filled.
            Cloud9ContentCardPortrait(
                leadingArtImage = SoundImageState(titleText, false),
                leadingButton = null,
                playing = null,
                trailingButton = ContentCardTextState(source = StringSource.literal("30m")),
                favorite = false,
                title = StringSource.literal("Ambient Overlook"),
                authorIcon = null,
                subtitle = StringSource.literal("Recommended Sunset Pairing"),
            )
        }
    }
}
