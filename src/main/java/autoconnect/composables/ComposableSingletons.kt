/*
 * Holds composable lambdas as plain vals. The content lambda stacks a cropped Lottie animation
 * under a column holding the logo and loading row. autoConnectScreenLambda calls
 * autoConnectScreen, whose Surface uses previewContentLambda, so invoking it yields the whole
 * screen.
 */
package autoconnect.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.compose.LottieCompositionSpec

import com.lornerel.rest.R

import app.image.LazyImage

import app.ui5.ImageSource

object ComposableSingletons {
    // Full-screen animated background with the logo and the loading row laid over it
    val previewContentLambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Drawn first, the animation sits beneath the column, and Crop fills the screen by
            // trimming edges rather than leaving bars.
            LazyImage(
                source = ImageSource.fromLottie(
                    LottieCompositionSpec.RawRes(R.raw.anim_auto_connect)
                ),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // systemBarsPadding keeps the logo and loader clear of the status and navigation bars
            // while the animation still runs under them.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .systemBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This weight and the one below the logo are equal, so leftover height splits
                // evenly above and below it. The loading row and the 24dp spacer keep their
                // natural heights, which leaves the loader 24dp above the bottom inset.
                Spacer(modifier = Modifier.weight(0.1f))

                hatchLogo()

                Spacer(modifier = Modifier.weight(0.1f))

                loading(
                    Modifier
                        .wrapContentSize()
                        .align(Alignment.CenterHorizontally)
                )

                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }

    val autoConnectScreenLambda: @Composable () -> Unit = { autoConnectScreen() }
}
