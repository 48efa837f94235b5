/*
 * Draws a card with title and body text on the left, a thumbnail on the right and a close button
 * over its top-right corner. Cloud9DismissableCard builds the layout, gives the text to
 * CardTitleAndBody and gives the image to DismissableCardImage. It also passes its background
 * colour down so the image's gradient edge matches the card. A tap anywhere on the card calls
 * onClick, and the close icon calls onDismiss.
 */
package cloud9.card

import app.theme.paragraph
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.Cloud9Theme
import theme.Palette
import app.theme.label
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.resolve
import app.theme.StatusPalette
import androidx.compose.material.Icon
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R

/**
 * backgroundColor is both the card fill and the solid end of the image's fade gradient, so the
 * image edge only blends in because the same value is used for both. The title, body and close
 * icon set their own colours, so contentColor does not tint them.
 */
@Composable
fun Cloud9DismissableCard(
    title: StringSource,
    body: StringSource,
    thumbnail: ImageSource2,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Cloud9Theme.colors.background,
    contentColor: Color = Cloud9Theme.colors.onBackground,
    onClick: () -> Unit,
    onDismiss: () -> Unit
) {
    Cloud9Card(
        modifier = modifier
            .then(Modifier.wrapContentHeight()),
        color = backgroundColor,
        contentColor = contentColor,
    ) {
        // height(IntrinsicSize.Min) sizes this Box from its children's minimum intrinsic height.
        // The text column therefore sets the card height, and the image's fillMaxHeight matches it
        // instead of growing to the image's own height. The Box also lets the close button sit on
        // top of the Row.
        Box(
            modifier = Modifier
                .clickable(onClick = onClick)
                .height(IntrinsicSize.Min)
                .fillMaxWidth()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Weights 2f and 1f split the row width after unweighted children are placed: on a
                // 300dp row the text gets 200dp and the image 100dp.
                CardTitleAndBody(
                    modifier = Modifier
                        .weight(2f)
                        .wrapContentHeight()
                        .padding(vertical = 12.dp)
                        .padding(
                            start = 16.dp,
                            end = 12.dp,
                        ),
                    title = title,
                    body = body,
                )

                // fillMaxHeight takes the Row height, which comes from the text column through the
                // intrinsic measurement above.
                DismissableCardImage(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f),
                    thumbnail = thumbnail,
                    backgroundColor = backgroundColor
                )
            }

            // Because this is declared after the Row in the same Box, it is drawn above it and
            // takes its own taps for onDismiss. The 16dp padding plus 16dp size keeps it inside
            // the top-right corner.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier
                    .padding(16.dp)
                    .size(16.dp)
                    .align(Alignment.TopEnd),
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = stringResource(R.string.close),
                    tint = StatusPalette.success
                )
            }
        }
    }
}

/**
 * The thumbnail and a 50dp gradient strip share one Box, so the strip lies over the image's
 * leftmost part.
 */
@Composable
private fun DismissableCardImage(
    modifier: Modifier,
    thumbnail: ImageSource2,
    backgroundColor: Color
) {
    // Children draw in declaration order, so the gradient Box must come after LazyImage to paint
    // over it.
    Box(
        modifier = modifier
            .fillMaxSize(),
    ) {

        // The caller's thumbnail. FillWidth with CenterEnd scales the image to the slot width and
        // keeps its vertical centre.
        LazyImage(
            modifier = Modifier
                .fillMaxSize(),
            contentDescription = null,
            alignment = Alignment.CenterEnd,
            contentScale = ContentScale.FillWidth,
            source = thumbnail,
        )

        // Fades the image's leading edge into the card background
        Box(
            modifier = modifier
                .fillMaxHeight()
                .width(50.dp)
                .background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            backgroundColor,
                            Color.Transparent
                        )
                    )
                )
        )
    }
}

/**
 * Title and body are stacked, centred vertically in the weighted slot and separated by 4dp. Both
 * are resolved during composition.
 */
@Composable
private fun CardTitleAndBody(
    modifier: Modifier,
    title: StringSource,
    body: StringSource,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        // The explicit theme colour overrides the card's contentColor for the title.
        Text(
            text = title.resolve(),
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            color = Cloud9Theme.colors.onSurface,
            style = Cloud9Theme.typography.label,
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The body uses Palette.bodyText, a separate colour from the title's theme colour.
        Text(
            text = body.resolve(),
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            color = Palette.bodyText,
            style = Cloud9Theme.typography.paragraph,
        )
    }
}
