/*
 * Renders a clickable card with a title and caption on the left and a cropped thumbnail on the
 * right. ThumbnailInfoCard builds the surface and row, then hands the text to the private
 * CardTitleAndBody and the image to LazyImage. Both strings are resolved from StringSource during
 * composition through buildString.
 */
package card

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.Cloud9Theme
import app.theme.captionSmall
import app.theme.paragraph
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString

@Composable
private fun CardTitleAndBody(modifier: Modifier, title: StringSource, body: StringSource) {
    // Stacks the title above the body, both starting at the left edge, and each text grows
    // downward to fit wrapped lines.
    Column(modifier, Arrangement.Top, Alignment.Start) {
        Text(
            title.buildString(),
            Modifier.fillMaxWidth().wrapContentHeight(),
            Cloud9Theme.colors.titleText,
            style = Cloud9Theme.typography.paragraph
        )
        Spacer(Modifier.height(4.dp))
        Text(
            body.buildString(),
            Modifier.fillMaxWidth().wrapContentHeight(),
            Cloud9Theme.colors.bodyText,
            style = Cloud9Theme.typography.captionSmall
        )
    }
}
@Composable
fun ThumbnailInfoCard(
    title: StringSource,
    body: StringSource,
    thumbnail: ImageSource,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Cloud9Theme.colors.cardBackground,
    contentColor: Color = Cloud9Theme.colors.cardContent,
    onClick: () -> Unit
) {
    // wrapContentHeight lets the card take the row's height instead of one imposed by the parent.
    Surface(
        modifier = modifier.wrapContentHeight(),
        color = backgroundColor,
        contentColor = contentColor
    ) {
        // IntrinsicSize.Min fixes the row at the smallest height that fits its children, which
        // gives the image's fillMaxHeight a bounded height to match the text. The click area
        // covers the whole row.
        Row(
            modifier = Modifier.clickable(onClick = onClick).height(IntrinsicSize.Min).fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weights 2 and 1 split the row's width, so a 300dp row gives the text 200dp and the
            // image 100dp. The padding is applied inside the text's share.
            CardTitleAndBody(
                Modifier.weight(2f).wrapContentHeight().padding(vertical = 12.dp).padding(start = 16.dp, end = 12.dp),
                title,
                body
            )
            // Crop fills the slot while keeping the aspect ratio, clipping any overflow. A null
            // description leaves the image unannounced by accessibility services.
            LazyImage(
                modifier = Modifier.fillMaxHeight().weight(1f),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                source = thumbnail
            )
        }
    }
}
