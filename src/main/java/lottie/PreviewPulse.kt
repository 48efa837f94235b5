/*
 * Plays the channel preview Lottie animation through LazyImage, cropped to fill the modifier's
 * bounds, with the modifier defaulting to an empty Modifier.
 */
package lottie

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import app.image.LazyImage
import app.ui5.ImageSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

@Composable
fun PreviewPulse(modifier: Modifier = Modifier) {
    LazyImage(ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.channel_preview)), null, modifier, contentScale = ContentScale.Crop)
}
