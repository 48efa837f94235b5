/*
 * Keeps two composable lambdas as properties of a Kotlin object, so each is built once and reused
 * wherever it is read. One shows a small Lottie audio-wave image described as "now playing". The
 * other renders a sample "Ocean" circle through playableRoutineCircleView with fixed image URLs
 * and a literal duration.
 */
package app.circles

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.image.LazyImage
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec

/**
 * Composable lambdas shared by the playable routine circle view and its preview.
 */
object ComposableSingletons {
    /**
     * The AnimatedVisibilityScope receiver means this can only be invoked inside an
     * AnimatedVisibility content block; the image sits 8 dp in from the start edge and is 16 dp
     * square.
     */
    val nowPlayingContent: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            LazyImage(
                ImageSource.fromLottie(
                    lottie = LottieCompositionSpec.RawRes(R.raw.audiowave_white)
                ),
                contentDescription = stringResource(R.string.now_playing),
                modifier = Modifier.padding(start = 8.dp).size(16.dp)
            )
        }

    /**
     * The two false values and the trailing null are positional arguments mixed with named ones,
     * which Kotlin accepts only while each sits at its own parameter position, so reordering
     * playableRoutineCircleView's parameters would break or silently change this call.
     */
    val oceanContent: @Composable () -> Unit =
        {
            playableRoutineCircleView(
                title = StringSource.literal("Ocean"),
                false,
                false,
                colorImage = ImageSource2.fromUrl(
                    "https://images.example/media/color.jpg?" +
                            "format=auto&blend=C76CFF&blend-mode=normal"
                ),
                image = ImageSource2.fromUrl(
                    "https://images.example/media/20256.jpg?" +
                            "w=1242&h=882&fit=crop&crop=entropy&format=auto&blend=fff&" +
                            "blend-alpha=10&blend-mode=exclusion"
                ),
                duration = StringSource.literal("2h30m"),
                null
            )
        }
}
