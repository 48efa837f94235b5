/*
 * Draws a clickable column holding a CircleView, a centred one-line bold title and, when given, a
 * subtitle beneath it. Several parameters reach CircleView under other names: titlePadding becomes
 * its size, overlayPadding its borderWidth, foregroundTint its shadow, longitemlabel its
 * showBorder, backgroundOverlay its foregroundIcon and background its overlayImage. A tap anywhere
 * on the column, not only on the circle, calls onRoutineCircleClick.
 */
package app.circles

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.buildString
import app.theme.Cloud9Theme
import app.theme.captionSmall
import app.theme.colorOutline
import androidx.compose.material.Text
import com.lornerel.rest.R

@Composable
fun PlayableRoutineCircleView(
    title: StringSource,
    significantValueLabel: Boolean,
    longitemlabel: Boolean,
    backgroundOverlay: ImageSource2,
    image : ImageSource2?,
    subtitle : StringSource? = null,
    background: ImageSource2? = null,
    titlePadding : Dp = 90.dp,
    overlayPadding : Dp = 12.dp,
    foregroundTint : Dp? = null,

    //routine specific settings
    outlined: Boolean = true,
    onRoutineCircleClick: () -> Unit = {}
) {


    Column(
        modifier = if (outlined) {
            // Padding is applied before clickable, so the 12.dp margin lies outside the touch area
            // and only the inner content reacts to taps.
            Modifier
                .padding(12.dp)
                .clickable { onRoutineCircleClick() }
        } else {
            Modifier.clickable { onRoutineCircleClick() }
        },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // circle with the routine image, or a placeholder when there is none
        CircleView(
            foregroundOverlay = image ?: ImageSource2.fromResource(id = R.drawable.ic_circle_placeholder),
            backgroundImage = ImageSource2.fromColor(colorOutline),
            showBorder = longitemlabel,
            foregroundIcon = backgroundOverlay,
            overlayImage = background,
            size = titlePadding,
            borderWidth = overlayPadding,
            shadow = foregroundTint
        )
        // The title is resolved once and reused for both the length test and the Text, so the two
        // always see the same string.
        val textToDisplay = title.buildString()
        Row (
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Apply weight conditionally based on the length of the text
            val textModifier = if (textToDisplay.length > 10) {
                // weight exists only inside the Row scope; as the only weighted child, a title of
                // 11 or more characters is held to the row's remaining width, so one line plus the
                // ellipsis trims it instead of pushing past the row.
                Modifier.weight(0.95f)
            } else {
                // A title of 10 characters or fewer keeps its natural width and is centred by the
                // Row's horizontal arrangement.
                Modifier.wrapContentSize()
            }

            Text(
                text = textToDisplay,
                modifier = textModifier,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Cloud9Theme.typography.captionSmall.copy(fontWeight = FontWeight.Bold)
            )

            AnimatedVisibility(visible = significantValueLabel) {

            }
        }

        // When subtitle is null nothing is added below the title, so the column is just the circle
        // and title.
        subtitle?.let {
            Text(
                text = subtitle.buildString(),
                style = Cloud9Theme.typography.captionSmall
            )
        }
    }
}
