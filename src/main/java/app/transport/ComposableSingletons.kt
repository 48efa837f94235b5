/*
 * Renders a design-time preview of three HBPlayableCard instances stacked top to bottom in one
 * column, each showing a seek bar above a pill button. The first two cards are identical volume
 * cards labelled "Sounds". The third switches to brightness mode and the label "Colors" but reuses
 * the same sound icon. Every callback is an empty lambda and progress is fixed at 50, so the
 * preview shows static layout only and reacts to no drag or tap.
 */
package app.transport

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import button.pillButton
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import androidx.compose.ui.graphics.Color

@Preview
@Composable
fun HBPlayableCardPreview() {
    // Fills the preview with the Color.b.c() background and insets the cards by 24dp on every side.
    Column(
        Modifier
            .fillMaxSize()
            .background(Color.b.c())
            .padding(24.dp)
    ) {
        // seekBarOptions is non-null, so the card draws its seek bar; leadingContent and color are
        // omitted and fall back to the defaults (nothing, and white).
        HBPlayableCard(
            seekBarOptions = SeekBarOptions(
                type = HBSeekBar.Mode.VOLUME,
                progress = 50,
                enabled = true,
                onProgressChanged = {}
            ),
            bottomContent = {
                pillButton(
                    text = "Sounds",
                    contentColor = Color.White,
                    drawableIcon = {
                        Image(
                            painter = painterResource(id = R.drawable.ic_sound_full_player),
                            contentDescription = null
                        )
                    },
                    onClick = {},
                )
            }
        )
        // Column adds no spacing between children by default, so this 32dp gap is what keeps
        // adjacent cards from touching.
        Spacer(Modifier.height(32.dp))
        // Duplicates the first card exactly, which shows how two equal cards look in sequence.
        HBPlayableCard(
            seekBarOptions = SeekBarOptions(
                type = HBSeekBar.Mode.VOLUME,
                progress = 50,
                enabled = true,
                onProgressChanged = {}
            ),
            bottomContent = {
                pillButton(
                    text = "Sounds",
                    contentColor = Color.White,
                    drawableIcon = {
                        Image(
                            painter = painterResource(id = R.drawable.ic_sound_full_player),
                            contentDescription = null
                        )
                    },
                    onClick = {},
                )
            }
        )
        Spacer(Modifier.height(32.dp))
        // Only the seek bar mode and the button label differ from the cards above.
        HBPlayableCard(
            seekBarOptions = SeekBarOptions(
                type = HBSeekBar.Mode.BRIGHTNESS,
                progress = 50,
                enabled = true,
                onProgressChanged = {}
            ),
            bottomContent = {
                pillButton(
                    text = "Colors",
                    contentColor = Color.White,
                    drawableIcon = {
                        Image(
                            painter = painterResource(id = R.drawable.ic_sound_full_player),
                            contentDescription = null
                        )
                    },
                    onClick = {},
                )
            }
        )
    }
}
