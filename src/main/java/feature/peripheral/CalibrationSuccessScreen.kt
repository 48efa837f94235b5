/*
 * Shows the closing screen of the calibration flow: a centered title and subtitle, a Lottie
 * animation from a raw resource, and a full-width finish button. The screen holds no state.
 * Tapping the button only invokes onFinish, so navigating away or exiting is left to the caller.
 */
package feature.peripheral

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
import com.airbnb.lottie.compose.LottieCompositionSpec
import app.composables2.Cloud9ScreenScaffold
import app.image.LazyImage
import app.theme.Cloud9Theme
import app.theme.paragraphSmall
import app.theme.title
import app.ui.button.Cloud9Button
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.withModification
import com.lornerel.rest.R

@Composable
fun CalibrationSuccessScreen(
    onFinish: () -> Unit
) {
    // The scaffold does not scroll, so the weighted Box below can measure and fill the leftover
    // height.
    Cloud9ScreenScaffold {
        // The text is centered because it spans the full width, and the 16 dp bottom padding
        // separates the title from the subtitle.
        Text(
            text = stringResource(R.string.calibration_successful),
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.title
        )
        
        Text(
            text = stringResource(R.string.whisper_is_now_tuned),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.paragraphSmall
        )
        
        // This box is the only child with a weight. It takes every bit of height the texts and
        // button leave free, and the animation is centered inside that space.
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            LazyImage(
                ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.whisper_onboarding_calibration_save_success)),
                null,
                Modifier.fillMaxWidth()
            )
        }
        
        // The label is recased with CAPITALIZE_BLOCK before it is drawn. The button stretches full
        // width with 16 dp of bottom padding.
        Cloud9Button(
            onClick = onFinish,
            text = StringSource.resource(R.string.finish)
                .withModification(StringSource.CaseModification.CAPITALIZE_BLOCK),
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)
        )
    }
}
