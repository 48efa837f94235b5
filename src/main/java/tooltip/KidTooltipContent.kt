/*
 * Lays out a tooltip as a row with text on the left and an image on the right, each taking half
 * the width. The left column stacks title, body and a call-to-action row spread over the full
 * height; tapping anywhere in the call-to-action row calls onClickNext, which the caller supplies.
 */
package tooltip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lornerel.rest.R
import com.lornerel.rest.composables.util.noRippleClickable
import app.image.LazyImage
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.captionSmall
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString

@Composable
fun KidTooltipContent(
    title: StringSource,
    body: StringSource,
    animation: ImageSource,
    ctaText: StringSource,
    onClickNext: () -> Unit,
) {

    // No end padding, so the image runs to the right edge while the text keeps an 8dp inset.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, top = 8.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        KidTooltipInfoColumn(
            modifier = Modifier.weight(1f),
            title = title,
            body = body,
            onClickNext = onClickNext,
            ctaText,
        )
        // Crop fills the image's half at full row height; a null description leaves it out of
        // accessibility announcements.
        LazyImage(
            source = animation,
            contentDescription = null,
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            contentScale = ContentScale.Crop,
        )
    }
}

@Composable
private fun KidTooltipInfoColumn(
    modifier: Modifier = Modifier,
    title: StringSource,
    body: StringSource,
    onClickNext: () -> Unit,
    ctaText: StringSource,
) {
    // Full height with SpaceBetween pins the title to the top and the call-to-action row to the
    // bottom, leaving the body between.
    Column(
        modifier = modifier
            .fillMaxHeight(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title uses the small caption style made semibold with 2sp letter spacing, in
        // blueMid.
        Text(
            text = title.buildString(),
            modifier = Modifier.fillMaxWidth(),
            color = BrandPalette.blueMid,
            style = Cloud9Theme.typography.captionSmall.copy(
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 2.sp,
            ),
        )

        Text(
            text = body.buildString(),
            modifier = Modifier.fillMaxWidth(),
            color = BrandPalette.blueMid,
            style = Cloud9Theme.typography.captionSmall,
        )

        // The whole row, padding included, is the tap target for onClickNext.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 8.dp).noRippleClickable(onClick = onClickNext),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = ctaText.buildString(),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = BrandPalette.blueDeep,
                style = Cloud9Theme.typography.captionSmall,
                textAlign = TextAlign.Start,
            )

            // The arrow is tinted blueDeep to match the call-to-action text and, unlike the side
            // image, carries a content description.
            LazyImage(
                source = ImageSource.fromResource(R.drawable.ic_arrow_right),
                contentDescription = stringResource(R.string.arrow_right),
                modifier = Modifier.padding(start = 8.dp).align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(BrandPalette.blueDeep),
            )
        }
    }
}
