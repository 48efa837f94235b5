package cloud9.selvirex

import app.theme.paragraph
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.ui.button.ButtonSize2
import app.ui.button.ButtonVariant
import app.ui.button.OutlinedButton
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.StatusPalette
import app.theme.heading
import app.theme.captionSmall
import app.theme.AccentPalette
import app.theme.NeutralPalette
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString
import app.ui5.withModification
import cloud9.card.Cloud9Card
import com.lornerel.rest.R

/**
 * Displays a [Cloud9Card] as a feature banner across the full available width.
 *
 * @param modifier Applied to the [Cloud9Card] composable.
 * @param title Text displayed as the card's title.
 * @param body Text displayed in the body section.
 * @param badgeLabel Text to display in an optional badge on the card.
 * @param thumbnail The image displayed beside the text of the featured banner.
 * @param backgroundColor Sets the background color of the card.
 * @param contentColor Color to apply to text, icons, and other content displayed on the card.
 * @param ctaLabel The label for the optional call to action button. When this is null, omits the
 * CTA button.
 * @param partnerLogo Image displayed below the optional CTA button. When this is null, omits the
 * partner logo.
 * @param onCardClicked Invoked when the card or the optional CTA is clicked.
 */
@Composable
fun Cloud9SelviRex(
    modifier: Modifier = Modifier,
    title: StringSource,
    body: StringSource,
    badgeLabel: StringSource? = null,
    thumbnail: ImageSource,
    backgroundColor: Color = Cloud9Theme.colors.surface,
    contentColor: Color = Cloud9Theme.colors.onSurface,
    ctaLabel: StringSource? = null,
    partnerLogo: ImageSource? = null,
    onCardClicked: () -> Unit
) {
    // Height follows width at about 16:9, so a 360dp-wide card is about 202.6dp tall and the
    // content must fit that fixed height.
    Cloud9Card(
        modifier = modifier.fillMaxWidth().aspectRatio(1.777f),
        shape = RoundedCornerShape(12.dp),
        color = backgroundColor,
        contentColor = contentColor,
        onClick = onCardClicked
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Equal weights split the row in half: at 360dp, each side gets 180dp, and the text
            // gets 160dp after its 20dp start padding.
            CardTitleAndBody(
                modifier = Modifier.weight(1f).fillMaxHeight(),
                title = title,
                body = body,
                ctaLabel = ctaLabel,
                badgeLabel = badgeLabel,
                partnerLogo = partnerLogo,
                onCtaClick = onCardClicked
            )
            SelviRexImage(
                modifier = Modifier.weight(1f).fillMaxHeight(),
                image = thumbnail,
                backgroundColor = backgroundColor
            )
        }
    }
}

@Composable
private fun CardTitleAndBody(
    modifier: Modifier,
    title: StringSource,
    body: StringSource,
    ctaLabel: StringSource?,
    badgeLabel: StringSource?,
    partnerLogo: ImageSource?,
    onCtaClick: () -> Unit
) {
    // Only start padding is set, because the image half meets the text half with no gap.
    Column(
        modifier = modifier.padding(start = 20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Top and bottom spacers keep a 16dp margin even when every optional element is absent.
        Spacer(modifier = Modifier.height(16.dp))
        SelviRexBadge(badgeLabel)
        // Line caps with ellipsis keep long text from pushing the CTA and logo past the card's
        // fixed height.
        Text(
            text = title.buildString(),
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = Cloud9Theme.typography.heading
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = body.buildString(),
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            color = Cloud9Theme.colors.textSecondary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = Cloud9Theme.typography.paragraph
        )
        SelviRexCta(ctaLabel, onCtaClick)
        SelviRexPartnerLogo(partnerLogo)
        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
private fun ColumnScope.SelviRexBadge(badgeLabel: StringSource?) {
    // With no label, both the badge and its trailing spacer are omitted, so the title follows the
    // top spacer directly.
    badgeLabel?.let {
        Text(
            text = badgeLabel.withModification(StringSource.CaseModification.UPPERCASE).buildString(),
            modifier = Modifier.wrapContentHeight()
                .background(AccentPalette.accent, RoundedCornerShape(4.dp))
                .padding(horizontal = 6.dp, vertical = 2.dp),
            color = NeutralPalette.white,
            style = Cloud9Theme.typography.captionSmall
        )
        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
private fun ColumnScope.SelviRexCta(ctaLabel: StringSource?, onCtaClick: () -> Unit) {
    ctaLabel?.let {
        // The spacer sits inside the null check, so the 24dp gap appears only when there is a CTA.
        Spacer(modifier = Modifier.height(24.dp))
        OutlinedButton(
            onClick = onCtaClick,
            text = ctaLabel,
            variant = ButtonVariant.Primary,
            size = ButtonSize2.Small
        )
    }
}

@Composable
private fun SelviRexImage(
    modifier: Modifier,
    image: ImageSource,
    backgroundColor: Color
) {
    Box(modifier = modifier.fillMaxSize()) {
        // Drawn before the gradient overlay, so the overlay covers the image's start edge rather
        // than sitting behind it.
        LazyImage(
            modifier = Modifier.fillMaxSize(),
            contentDescription = stringResource(R.string.library_banner_image),
            alignment = Alignment.CenterEnd,
            contentScale = ContentScale.FillWidth,
            source = image
        )

        // Fades the card's background color into the start of the image.
        Box(modifier = modifier.fillMaxHeight().width(50.dp)
            .background(Brush.horizontalGradient(listOf(backgroundColor, Color.Transparent))))
    }
}

@Composable
private fun ColumnScope.SelviRexPartnerLogo(
    image: ImageSource?
) {
    image?.let {
        // Like the CTA, the 24dp gap appears only when a logo is given.
        Spacer(modifier = Modifier.height(24.dp))
        // The logo is scaled to a fixed 30dp height, and its width follows its aspect ratio.
        LazyImage(
            modifier = Modifier.height(30.dp).wrapContentWidth(),
            contentDescription = null,
            contentScale = ContentScale.FillHeight,
            source = image
        )
    }
}
