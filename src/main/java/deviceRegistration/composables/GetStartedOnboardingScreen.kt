/*
 * Renders the first onboarding step. It fills the shared OnboardingScreen layout with a title, an
 * info message and a camera-setup illustration, and its trailing content slot holds one full-width
 * Next button that passes taps to the caller's onNextClick.
 */
package deviceRegistration.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.button.Cloud9Button
import com.lornerel.rest.R
import app.ui5.StringSource

@Composable
internal fun GetStartedOnboardingScreen(onNextClick: () -> Unit) {
    // The unnamed false fills the fourth parameter by position; the empty infoCardContent slot
    // draws nothing under the message.
    OnboardingScreen(
        title = stringResource(R.string.get_slumber_party_started),
        infoText = stringResource(R.string.during_setup_keep_your_hatch),
        icon = R.drawable.ic_illo_camera_setup_blue,
        false,
        infoCardContent = {}
    ) {
        // Wrapping onNextClick in a new lambda behaves the same as passing it directly, so each
        // tap calls it exactly once.
        NextButton(onNextClick = { onNextClick() })
    }
}

@Composable
private fun NextButton(onNextClick: () -> Unit) {
    // Padding comes before wrapContentSize, so the 16dp inset is cut from the full width and the
    // button then sits centred at its own size inside that space.
    Cloud9Button(
        onClick = onNextClick,
        text = StringSource.fromResource(R.string.next),
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .wrapContentSize()
    )
}
