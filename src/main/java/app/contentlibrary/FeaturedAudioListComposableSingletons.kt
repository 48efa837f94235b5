/*
 * Provides two shared composable lambdas that render fixed states of the featured audio list: a
 * loading indicator alone, and the audio list screen filled with literal data. The second builds a
 * FeaturedAudioListInfo with a literal title and description plus two channels. Each channel has a
 * literal-string content id, a solid blue image and literal text. That info is then passed to
 * AudioListScreen.
 */
package app.contentlibrary

import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import co.vallenor.rest.domain.model.ContentId
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.indicator.LoadingIndicator

/**
 * Object members are initialized once, when the object is first accessed, so each lambda is a
 * single instance reused by every caller.
 */
internal object FeaturedAudioListComposableSingletons {
    /**
     * The indicator gets no modifier, so its size and placement come from its own defaults and the
     * parent layout.
     */
    val featuredAudioLambda1: @Composable () -> Unit =
        { LoadingIndicator() }
    /**
     * The info is built inside the composable body without remember, so it is recreated on each
     * recomposition. fillMaxSize runs before displayCutoutPadding, so the screen takes the full
     * space and then insets its content away from display cutouts. The empty onItemClick makes
     * taps on items do nothing.
     */
    val featuredAudioLambda2: @Composable () -> Unit =
        {
            val info =
                FeaturedAudioListInfo(
                    title = StringSource.literal("Pillow Talk"),
                    description =
                        StringSource.literal(
                            "Introducing Pillow Talk, Dozewell\u2019s newest way to wind down " +
                                "at the end of the day. Find your favorite host and relax " +
                                "with out the doom-scrolling."
                        ),
                    channels =
                        listOf(
                            FeaturedChannelInfo(
                                id = ContentId.ContentfulContentId(contentfulId = "content_id1"),
                                image = ImageSource2.fromColor(Color.Blue),
                                title = StringSource.literal("Channel Name 1"),
                                description =
                                    StringSource.literal(
                                        "This area is for a short description about the channel " +
                                            "that is being featured."
                                    ),
                            ),
                            FeaturedChannelInfo(
                                id = ContentId.ContentfulContentId(contentfulId = "content_id2"),
                                image = ImageSource2.fromColor(Color.Blue),
                                title = StringSource.literal("Channel Name 2"),
                                description =
                                    StringSource.literal(
                                        "This area is for a short description about the channel " +
                                            "that is being featured."
                                    ),
                            ),
                        ),
                )
            AudioListScreen(
                modifier = Modifier.fillMaxSize().displayCutoutPadding(),
                screen = info,
                onItemClick = {},
            )
        }
}
