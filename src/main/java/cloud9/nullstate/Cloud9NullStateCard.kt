/*
 * Draws a tappable null-state card: a Cloud9Card holding one clickable row. The text column takes
 * two thirds of the width and the image takes the last third. The row is only as tall as the text,
 * and the image fills that height, aligned to the end. The caller can override the background and
 * content colours. The title and body, however, set their own text colours.
 */
package cloud9.nullstate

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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.Cloud9Theme
import app.theme.label
import app.theme.paragraph
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.resolve
import cloud9.card.Cloud9Card
import theme.Palette

/**
 * The card a moments list shows while a section has nothing scheduled: title and body on the
 * left, the image on the right third, the whole card clicking through to onClick. Same layout as
 * Cloud9DismissableCard, without the close button.
 */
@Composable
fun Cloud9NullStateCard(
    title: StringSource,
    body: StringSource,
    image: ImageSource2,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Cloud9Theme.colors.background,
    contentColor: Color = Cloud9Theme.colors.onBackground,
    onClick: () -> Unit,
) {
    // Both texts pass an explicit colour, so the contentColor argument does not change them.
    Cloud9Card(
        modifier = modifier,
        color = backgroundColor,
        contentColor = contentColor,
    ) {
        // Intrinsic min height keeps the image as tall as the text column, not taller.
        Row(
            modifier = Modifier
                .clickable(onClick = onClick)
                .height(IntrinsicSize.Min)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weights 2 and 1 split the row's width. A 300 dp row gives a 200 dp text column
            // (padding included) and a 100 dp image slot.
            Column(
                modifier = Modifier
                    .weight(2f)
                    .padding(start = 16.dp, end = 12.dp, top = 12.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // The title always uses the theme's onSurface colour, whatever background the
                // caller passes.
                Text(
                    text = title.resolve(),
                    modifier = Modifier.fillMaxWidth(),
                    color = Cloud9Theme.colors.onSurface,
                    style = Cloud9Theme.typography.label,
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The body uses the palette's body text colour rather than the card's content
                // colour.
                Text(
                    text = body.resolve(),
                    modifier = Modifier.fillMaxWidth(),
                    color = Palette.bodyText,
                    style = Cloud9Theme.typography.paragraph,
                )
            }
            // FillWidth scales the image to its third of the width. fillMaxHeight then ties the
            // slot to the text column's height under the row's intrinsic height. CenterEnd keeps
            // the image against the card's right edge.
            LazyImage(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                contentDescription = null,
                alignment = Alignment.CenterEnd,
                contentScale = ContentScale.FillWidth,
                source = image,
            )
        }
    }
}
