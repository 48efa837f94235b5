/*
 * Builds the registration intro screen as a horizontally centred column: a timer at the top, a
 * heading, a centred paragraph and an animated loader at the bottom. When timer content is passed
 * in, the timer is driven by it. Otherwise a full timer is shown with the shared update-completed
 * label on top. Fixed spacers of 8 dp and 32 dp separate the text from the loader.
 */
package app.onboarding.ageslide

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Theme
import app.theme.heading
import app.theme.paragraphSmall
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import slideshow.RegistrationTimerContent
import slideshow.RegistrationTimer
import app.image.LazyImage
import app.ui5.ImageSource

@Composable
fun RegistrationIntro(registrationTimerContent: RegistrationTimerContent? = null) {
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null argument selects the completed-state branch. Null is the default, and it is what
        // IntroScreenSingletons.registrationIntroLambda passes by calling with no arguments.
        if (registrationTimerContent != null) {
            RegistrationTimer(
                modifier = Modifier.wrapContentSize().padding(vertical = 24.dp),
                registrationTimerContent = registrationTimerContent,
            )
        } else {
            // A fixed progress of 1f shows the timer as full, which matches the update-completed
            // label placed above it. Both branches use the same modifier, so the layout does not
            // shift between the two cases.
            RegistrationTimer(
                modifier = Modifier.wrapContentSize().padding(vertical = 24.dp),
                progress = 1f,
                topContent = IntroScreenSingletons.updateCompletedLambda
            )
        }

        // The heading gets horizontal padding but no textAlign, unlike the paragraph below, which
        // is centred explicitly.
        Text(
            text = stringResource(id = R.string.starting_registration),
            modifier = Modifier.padding(horizontal = 24.dp),
            style = Cloud9Theme.typography.heading,
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(id = R.string.kid_registration_intro),
            modifier = Modifier.padding(horizontal = 24.dp),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.paragraphSmall,
        )

        Spacer(modifier = Modifier.height(32.dp))

        // The loader is a raw-resource Lottie animation wrapped through ImageSource.fromLottie
        // rather than a static image. Its height is fixed at 158 dp.
        LazyImage(
            source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.loader_lava)),
            contentDescription = null,
            modifier = Modifier.height(158.dp),
        )
    }
}
