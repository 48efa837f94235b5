/*
 * Shows one onboarding-style screen inside the shared scaffold: a centred title and description,
 * an animation that takes the leftover vertical space, and a full-width button. The screen keeps
 * no state, so the caller's onNext decides what the button tap leads to.
 */
package feature.peripheral

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.composables2.Cloud9ScreenScaffold
import app.image.LazyImage
import app.ui5.ImageSource
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import app.ui5.withModification
import app.theme.Cloud9Theme
import app.theme.title
import app.theme.paragraphSmall
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

@Composable
fun TuneInScreen(
    onNext: () -> Unit,
) {
    Cloud9ScreenScaffold {
        Text(
            text = stringResource(R.string.tune_in),
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.title,
        )
        Text(
            text = stringResource(R.string.tune_in_description),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.paragraphSmall,
        )

        // Weight(1f) gives this box the space left after the texts and button are measured, so the
        // animation grows or shrinks with screen height while the other elements keep their
        // natural size.
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // A null contentDescription marks the animation as decorative for accessibility
            // services, and fillMaxHeight scales it to the box's height.
            LazyImage(
                source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.whisper_onboarding_tune_in)),
                contentDescription = null,
                modifier = Modifier.fillMaxHeight(),
            )
        }

        // The label comes from a string resource with a case modification applied, and the tap
        // passes straight to onNext.
        Cloud9Button(
            onClick = onNext,
            text = StringSource.fromResource(R.string.start_calibration)
                .withModification(StringSource.CaseModification.CAPITALIZE_BLOCK),
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        )
    }
}
