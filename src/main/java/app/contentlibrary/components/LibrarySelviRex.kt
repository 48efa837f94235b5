/*
 * Turns a SelviRexState into the arguments of a Cloud9SelviRex card, copying the text, logo and
 * badge fields as they are. Only the thumbnail needs logic, since it depends on which kind of
 * content the state holds.
 */
package app.contentlibrary.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.home.items.SelviRexState
import app.home.items.SelviRexContent.FeaturedAudio
import app.home.items.SelviRexContent.FeaturedAudioList
import app.home.items.SelviRexContent.EmptyContent
import app.ui5.ImageSource
import app.theme.BrandPalette
import cloud9.selvirex.Cloud9SelviRex
import com.lornerel.rest.R

@Composable
fun LibrarySelviRex(
    modifier: Modifier = Modifier,
    selviRex: SelviRexState,
    onContentClicked: () -> Unit,
) {
    val title = selviRex.headline
    val subtext = selviRex.subtext
    val partnerLogo = selviRex.partnerLogo
    val ctaText = selviRex.ctaText
    val badge = selviRex.badge
    // Empty content gets the bundled placeholder drawable, one featured audio uses its portrait
    // image URL and falls back to imageUrl when that is null, and a list reuses the image its own
    // content state already holds.
    val image = when(val state = selviRex.content) {
        is EmptyContent -> ImageSource.fromResource(R.drawable.ic_message_placeholder)
        is FeaturedAudio -> ImageSource.fromSource(state.featuredAudio.portraitImageUrl ?: state.featuredAudio.imageUrl)
        is FeaturedAudioList -> state.contentState.image
    }

    // The background is always blueDeep whatever the content, and a tap anywhere on the card calls
    // onContentClicked.
    Cloud9SelviRex(
        modifier = modifier,
        title = title,
        body = subtext,
        badgeLabel = badge,
        thumbnail = image,
        partnerLogo = partnerLogo,
        ctaLabel = ctaText,
        onCardClicked = onContentClicked,
        backgroundColor = BrandPalette.blueDeep,
    )

}
