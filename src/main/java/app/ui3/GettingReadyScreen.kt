/*
 * Draws a full-width loading screen that shows the getting-ready headline above a 158 dp Lottie
 * animation loaded through LazyImage, placed on the screen by weighted spacers.
 */
package app.ui3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.ui5.ImageSource
import app.theme.Cloud9Theme
import app.theme.headline
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import androidx.compose.material.Text

@Composable
private fun drawGettingReadyScreen() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The weights 0.2, 0.2 and 0.6 split the remaining height 20/20/60, which sets the content
        // in the upper part of the screen. The weighted spacers take up all the free space, so the
        // Column's centre arrangement has nothing left to distribute.
        Spacer(modifier = Modifier.weight(0.2f))
        Text(
            text = stringResource(R.string.getting_ready),
            style = Cloud9Theme.typography.headline
        )

        Spacer(modifier = Modifier.weight(0.2f))
        LazyImage(
            source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.loader_lava)),
            contentDescription = stringResource(R.string.loading_animation),
            modifier = Modifier.size(158.dp),

            )
        Spacer(modifier = Modifier.weight(0.6f))

    }
}
