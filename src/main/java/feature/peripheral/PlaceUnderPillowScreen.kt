/*
 * Shows a static onboarding step that asks the user to place the device under their pillow and
 * then continue. Two centred text blocks sit above a Lottie animation and a continue button, all
 * inside the shared screen scaffold. The screen keeps no state of its own. It only forwards the
 * button press to the caller, which decides what happens next.
 */
package feature.peripheral

import app.theme.paragraphSmall
import app.theme.paragraph
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.composables2.Cloud9ScreenScaffold
import app.image.LazyImage
import app.theme.Cloud9Theme
import app.ui.button.Cloud9Button
import app.ui5.ImageSource
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

@Composable
fun PlaceUnderPillowScreen(onContinuePressed: () -> Unit) {
  Cloud9ScreenScaffold {
    Text(
        text = stringResource(R.string.place_whisper_under_pillow),
        style = Cloud9Theme.typography.paragraph,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        textAlign = TextAlign.Center,
    )

    Text(
        text = stringResource(R.string.place_whisper_under_pillow_details),
        style = Cloud9Theme.typography.paragraphSmall,
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.Center,
    )

    // The weight of 1 makes this box take all height the texts and button leave over, so the
    // animation stays centred between them and the button is pushed to the bottom. The weight
    // modifier comes from the scaffold's content scope.
    Box(
        modifier = Modifier
            .weight(weight = 1f)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
      LazyImage(
          source = ImageSource.fromLottie(
              compositionSpec = LottieCompositionSpec.RawRes(R.raw.whisper_onboarding_place_under_pillow)),
          contentDescription = null,
          modifier = Modifier.fillMaxWidth(),
      )
    }

    // The press is passed straight to the caller's callback, with no debounce or state change
    // here.
    Cloud9Button(
        onClick = onContinuePressed,
        text = StringSource.Companion.fromResource(R.string.cta_continue),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
    )
  }
}
