/*
 * Draws a full-width card row with rounded corners: an image on the left, then a column with a
 * title stacked over a subtitle in the secondary text color. The whole card is one click target.
 */
package editform

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString
import app.theme.BrandPalette
import theme.AppTypography
import theme.TextColors
import app.image.LazyImage
import androidx.compose.material.Text

@Composable
fun EditFormActionCard(
    modifier: Modifier = Modifier,
    image: ImageSource,
    title: StringSource,
    subtitle: StringSource,
    containerColor: Color = BrandPalette.blueSky,
    onClick: (() -> Unit)? = null
) {
    // The modifier order matters: clip comes before background and clickable, so both the fill and
    // the touch ripple follow the rounded corners. Padding comes last, so the content is inset
    // while the clickable area still covers the padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(8.dp))
            .background(containerColor)
            .clickable { onClick?.invoke() }
            .padding(top = 8.dp, end = 16.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Passes null as the content description, so the image is treated as decorative.
        LazyImage(image, null, Modifier.wrapContentSize(Alignment.Center))

        Spacer(Modifier.size(4.dp))

        // weight(1f) gives the text column all the width left after the image and spacer, so long
        // text wraps instead of pushing the image out.
        Column(
            modifier = Modifier.weight(1f).wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = title.buildString(), style = AppTypography.titleStyle)
            Spacer(Modifier.size(4.dp))
            Text(
                text = subtitle.buildString(),
                color = TextColors.secondary,
                style = AppTypography.body
            )
        }
    }
}
