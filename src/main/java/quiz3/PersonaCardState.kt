/*
 * Holds what a persona card screen shows; every field has a default, so an unset card shows empty
 * text over the moons_companion animation.
 */
package quiz3

import app.ui5.ImageSource
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

data class PersonaCardState(
    val pageTitle: StringSource = StringSource.empty(),
    val animation: ImageSource =
        ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.moons_companion)),
    val cardTitle: StringSource = StringSource.empty(),
    val flippedText: StringSource = StringSource.empty(),
)
