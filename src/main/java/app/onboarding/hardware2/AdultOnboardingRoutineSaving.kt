/*
 * Shows a loading animation with a short caption while the routine is being saved. The screen
 * takes no parameters and offers no way to leave on its own, so the caller must replace it once
 * saving ends.
 */
package app.onboarding.hardware2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.TextStyles
import app.ui5.ImageSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

@Composable
fun AdultOnboardingRoutineSaving() {
    // Swallow back presses while the routine is being saved.
    BackHandler(onBack = {})

    // navigationBarsPadding on the Box insets both the animation and the overlaid text above the
    // navigation bar.
    Box(
        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // Full width at its own height, anchored top-start; Crop scales it to fill that width.
        LazyImage(
            source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.onboarding_loading)),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentScale = ContentScale.Crop
        )

        // Drawn after the image, so it overlays the animation; statusBarsPadding plus the 32dp
        // spacer place the caption below the status bar.
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding()
        ) {
            Spacer(modifier = Modifier.height(32.dp))
            Text(
                text = stringResource(R.string.great_choice),
                modifier = Modifier.padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                style = TextStyles.smallCaptionStyle
            )
        }
    }
}
