/*
 * Renders a full-width, rounded, deep-blue card for an empty state: a cropped header image with a
 * centered title, subtitle and outlined button stacked over its lower edge. AnimatedNullStateCard
 * supplies the card surface and passes every argument to ShortNullCardContent.
 * ShortNullCardContent lays out the image and text and hands the button to CtaButton. The same
 * onClick reaches both the card and the button, so tapping either runs one callback.
 */
package calvalor

import app.theme.paragraphSmall
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import theme.TextColors
import app.theme.paragraph
import app.ui.button.ButtonSize2
import app.ui.button.ButtonVariant
import app.ui.button.OutlinedButton
import app.image.LazyImage
import cloud9.card.Cloud9Card

@Composable
fun AnimatedNullStateCard(
    image: ImageSource,
    title: StringSource,
    subTitle: StringSource,
    onClick: () -> Unit,
    cta: StringSource
) {
    // White is passed as the content color and the shadow is zeroed, so the card sits flat on the
    // page.
    Cloud9Card(
        onClick = onClick, modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        shape = RoundedCornerShape(16.dp),
        color = BrandPalette.blueDeep,
        contentColor = Cloud9Theme.colors.white,
        shadowElevation = 0.dp
    ) {
        ShortNullCardContent(
            image = image,
            title = title,
            subTitle = subTitle,
            cta = cta,
            onClick = onClick
        )
    }
}

@Composable
private fun CtaButton(
    onClick: () -> Unit,
    text: StringSource
) {
    // Width is filled before the padding is applied, so the button ends up 32dp narrower than the
    // card and lines up with the text's 16dp insets.
    OutlinedButton(
        onClick = onClick,
        text = text,
        variant = ButtonVariant.Primary,
        size = ButtonSize2.Regular,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
            )
    )
}

@Composable
private fun ShortNullCardContent(
    image: ImageSource,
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
        // Box stacks its children, so the text column is drawn on top of the image, not below it.
        // The Box is as tall as its tallest child, which is normally the 260dp image.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentAlignment = Alignment.TopCenter
        ) {
            // The image is decorative, so it has no content description.
            LazyImage(
                source = image,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(260.dp), // Fixed height
                contentScale = ContentScale.Crop,
            )
            // Bottom alignment makes the column's lower edge meet the image's lower edge. For
            // example, a 120dp column covers the image from 140dp down to 260dp. If the text and
            // button grow past 260dp, the Box grows and the image stays pinned to the top.
            Column(
                modifier = Modifier.align(Alignment.BottomCenter),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(
                    modifier = Modifier
                        .height(16.dp)
                )
                // The title sets no color of its own, unlike the subtitle's explicit secondary
                // color.
                Text(
                    text = title.buildString(),
                    style = Cloud9Theme.typography.paragraph,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
                Spacer(modifier = Modifier
                    .height(4.dp))
                Text(
                    text = subTitle.buildString(),
                    color = TextColors.secondary,
                    style = Cloud9Theme.typography.paragraphSmall,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
                Spacer(
                    modifier = Modifier
                        .height(16.dp)
                )
                CtaButton(
                    onClick = onClick,
                    text = cta
                )
            }
        }
        // Adds 16dp below the stacked image and text, since the outer column sets no padding.
        Spacer(
            modifier = Modifier
                .height(16.dp)
        )
    }
}
