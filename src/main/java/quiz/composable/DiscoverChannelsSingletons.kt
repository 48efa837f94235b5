/*
 * Builds the composable pieces of a discover-channels screen once and keeps them in an object, so
 * every caller gets the same lambda instances. buttonLambda wraps titleLambda in a Surface.
 * titleLambda renders DiscoverChannelsScreen with three string resources and passes logoLambda as
 * its logo. lottieLambda and topBarLambda stand alone. Each lambda is made with
 * composableLambdaInstance under its own fixed key, with tracking turned off.
 */
package quiz.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.ui5.ImageSource
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

internal object DiscoverChannelsSingletons {
    /** Cached Lottie slideshow lambda — zero-arg composable, no captures. */
    val lottieLambda: @Composable () -> Unit = composableLambdaInstance(
        key = -2051428691,
        tracked = false,
    ) {
        // The animation comes from a raw resource wrapped in a LottieCompositionSpec and handed to
        // LazyImage through ImageSource.fromSource. The null content description marks it as
        // decorative.
        LazyImage(
            imageSource = ImageSource.fromSource(
                lottieCompositionSpec = LottieCompositionSpec.RawRes(com.lornerel.rest.R.raw.discover_slideshow)
            ),
            contentDescription = null,
            alignment = Alignment.Companion.b(),
            contentScale = ContentScale.Companion.a(),
        )
    }

    /** Cached empty top bar actions lambda. */
    val topBarLambda: @Composable RowScope.() -> Unit = composableLambdaInstance(
        key = -2011298346,
        tracked = false,
    ) { }

    /** Cached logo [Icon] lambda. */
    val logoLambda: @Composable () -> Unit = composableLambdaInstance(
        key = -2128744414,
        tracked = false,
    ) {
        // The width wraps the painter, while heightIn caps the height at 60 dp whatever the
        // drawable's size.
        Icon(
            painter = painterResource(id = R.drawable.ic_hatch_logo),
            contentDescription = null,
            modifier = Modifier.wrapContentWidth().heightIn(
                max = 60.dp,
            ),
        )
    }

    val titleLambda: @Composable (() -> Unit) = composableLambdaInstance(
        key = -1320144532,
        tracked = false,
    ) {
        // This lambda renders the whole DiscoverChannelsScreen. logoLambda is read when the body
        // runs, so the same cached logo instance is passed on every composition.
        DiscoverChannelsScreen(
            title = StringSource.res(id = R.string.discover_channels_title),
            message = StringSource.res(id = R.string.discover_channels_body),
            button = StringSource.res(id = R.string.next),
            logo = logoLambda,
        )
    }

    /** Cached [Surface] lambda that hosts [titleLambda]. */
    val buttonLambda: @Composable () -> Unit = composableLambdaInstance(
        key = 2022627112,
        tracked = false,
    ) {
        // The Surface supplies the background color and gives its content slot the cached
        // titleLambda, which makes this lambda the outermost layer of the screen built here.
        Surface(
            color = MaterialTheme.colors.c(),
            content = titleLambda,
        )
    }
}
