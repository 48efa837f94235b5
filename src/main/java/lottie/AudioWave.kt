/*
 * Renders the white audio-wave Lottie animation through LazyImage, scaled to fit within the
 * modifier's bounds without cropping, with colorFilter passed on as the animation's tint colour.
 */
package lottie

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import app.image.LazyImage
import app.ui5.ImageSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import androidx.compose.ui.graphics.Color

@Composable
fun AudioWave(modifier: Modifier, colorFilter: Color? = null) {
    LazyImage(ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.audiowave_white), tintColor = colorFilter), null, modifier, contentScale = ContentScale.Fit)
}
