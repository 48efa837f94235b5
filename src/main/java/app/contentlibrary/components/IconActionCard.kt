/*
 * Draws a clickable card with a 36dp icon stacked above a centred title, laid over an optional
 * background image that is cropped to fill the card. The card's shape comes from a fixed aspect
 * ratio chosen by isSquare, and the click goes straight to the caller's onClick.
 */
package app.contentlibrary.components

import app.theme.paragraphSmall
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import cloud9.card.Cloud9Card
import com.lornerel.rest.R

@Composable
fun IconActionCard(
    actionIcon: ImageSource,
    title: StringSource,
    backgroundImage: ImageSource?,
    isSquare: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The ratio is width over height: with isSquare at 200dp wide the card is about 241.5dp tall
    // (200 / 0.828), so it is taller than wide, while otherwise it is about 112.4dp tall (200 /
    // 1.78).
    Cloud9Card(
        onClick = onClick,
        modifier = modifier.aspectRatio(if (isSquare) 0.828f else 1.78f),
        color = BrandPalette.blueDeep,
        contentColor = Color.White,
    ) {
        // With a null backgroundImage no image composable is emitted at all, leaving the card's
        // blueDeep color behind the content.
        backgroundImage?.let {
            LazyImage(
                modifier = Modifier.fillMaxSize(),
                contentDescription = stringResource(R.string.background_image),
                contentScale = ContentScale.Crop,
                source = backgroundImage
            )
        }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null content description keeps screen readers from announcing the icon, so the
            // title Text below carries the card's meaning.
            LazyImage(
                source = actionIcon,
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The horizontal padding keeps long titles off the card's edges, and they wrap as
            // centred lines.
            Text(
                style = Cloud9Theme.typography.paragraphSmall,
                text = title.buildString(),
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color.White,
                textAlign = TextAlign.Center,
            )
        }
    }
}
