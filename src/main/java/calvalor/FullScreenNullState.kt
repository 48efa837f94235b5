/*
 * Draws a full-width rounded card for an empty state: an image with an optional badge in its
 * top-right corner, a centered title, a secondary-colored subtitle, and an outlined call-to-action
 * button. Both public entry points wrap the same private layout in the card and differ only in
 * background color. The caller's onClick is wired to both the card and the button, so tapping
 * either fires the same callback.
 */
package calvalor

import app.theme.paragraphSmall
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.button.ButtonSize2
import app.ui.button.ButtonVariant
import app.ui.button.OutlinedButton
import cloud9.card.Cloud9Card
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.buildPainter
import app.ui5.buildString
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import theme.TextColors
import app.theme.paragraph

/**
 * The 16dp horizontal inset matches the padding of the title and subtitle, so the button lines up
 * with the text above it.
 */
@Composable
private fun ctaButton(
    onClick: () -> Unit,
    text: StringSource
) {
    OutlinedButton(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        text = text,
        variant = ButtonVariant.Primary,
        size = ButtonSize2.Regular,
        onClick = onClick
    )
}

/**
 * Content is stacked top to bottom with fixed gaps of 16dp, 4dp, 16dp and 16dp. The trailing 16dp
 * gap keeps the button off the card's bottom edge.
 */
@Composable
private fun fullScreenNullState(
    image: ImageSource2,
    showPremium: Boolean,
    title: StringSource,
    subTitle: StringSource,
    onClick: () -> Unit,
    cta: StringSource
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image and badge share this Box so that they overlap. The badge is composed after the
        // image, so it is drawn on top of it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentAlignment = Alignment.TopCenter
        ) {
            // With FillWidth, the image scales to the card width and its height follows its aspect
            // ratio. A null contentDescription marks it as decorative for accessibility services.
            Image(
                painter = image.buildPainter(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentScale = ContentScale.FillWidth
            )

            // Premium badge is drawn over the image
            if (showPremium) {
                premiumDecorator()
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = title.buildString(),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.paragraph
        )

        Spacer(modifier = Modifier.height(4.dp))

        Text(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = subTitle.buildString(),
            color = TextColors.secondary,
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.paragraphSmall
        )

        Spacer(modifier = Modifier.height(16.dp))

        // This receives the same onClick as the surrounding card.
        ctaButton(onClick, cta)

        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
fun FullScreenNullStateDark(
    modifier: Modifier = Modifier,
    image: ImageSource2,
    title: StringSource,
    subTitle: StringSource,
    cta: StringSource,
    showPremium: Boolean = false,
    onClick: () -> Unit,
) {
    // Sets contentColor from the current LocalContentColor, so children inherit the ambient
    // content color instead of one picked for blueDeep.
    Cloud9Card(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(16.dp),
        color = BrandPalette.blueDeep,
        contentColor = androidx.compose.material.LocalContentColor.current,
        shadowElevation = 0.dp
    ) {
        fullScreenNullState(image, showPremium, title, subTitle, onClick, cta)
    }
}

@Composable
fun FullScreenNullStateLight(
    modifier: Modifier = Modifier,
    image: ImageSource2,
    title: StringSource,
    subTitle: StringSource,
    cta: StringSource,
    showPremium: Boolean = false,
    onClick: () -> Unit,
) {
    // Identical to the dark variant except for the blueMid background, so any layout change should
    // be made in both functions.
    Cloud9Card(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(16.dp),
        color = BrandPalette.blueMid,
        contentColor = androidx.compose.material.LocalContentColor.current,
        shadowElevation = 0.dp
    ) {
        fullScreenNullState(image, showPremium, title, subTitle, onClick, cta)
    }
}

@Composable
private fun premiumDecorator() {
    // The Column spans the full width and aligns its child to End. That places the icon at the
    // top-right of the image, inset 16dp by the image's padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalAlignment = Alignment.End,
    ) {
        Image(
            painter = painterResource(id = R.drawable.pro_icon),
            contentDescription = null,
            modifier = Modifier
                .wrapContentHeight()
                .wrapContentHeight()
                .padding(16.dp)
        )
    }
}
