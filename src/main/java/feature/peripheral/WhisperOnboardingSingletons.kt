/*
 * Holds fixed Compose fragments of the Whisper onboarding UI as composable lambda values, built
 * with hard-coded strings, drawables and string resources, and empty click handlers, so invoking
 * them changes no state. The second lambda needs a BoxWithConstraintsScope receiver and sizes
 * everything from its maxWidth.
 */
package feature.peripheral

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.peripheral.calibration.WhisperOnboardingPromptViewModel.PromptState
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.lornerel.rest.R

internal object WhisperOnboardingSingletons {
    val lambda1: @Composable () -> Unit = {
        PowerEdBulletDelegate(
            bulletItemColor = Color.Green,
            title = StringSource.literal("High Percentage Battery!!!"),
            content = StringSource.literal("Listen away!!!"),
        )
    }

    /**
     * Every size here scales with the receiver's maxWidth; at 300.dp the power image is 111.dp,
     * the logo 175.5.dp and the spacer 150.dp, so the row measures 325.5.dp.
     */
    val lambda2: @Composable BoxWithConstraintsScope.() -> Unit = {
        val dividedMaxWidth = maxWidth / 2
        // The row below is wider than maxWidth, so the content may overflow horizontally
        Column(
            modifier = Modifier
                .wrapContentWidth(unbounded = true),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            LazyImage(
                modifier = Modifier
                    .size(maxWidth * 0.37F),
                source = ImageSource2.factory(R.drawable.ic_power_2),
            )

            // Unbounded wrapContentWidth lets this Row measure wider than its constraint; the
            // column centers the logo-plus-spacer pair, so the logo itself sits left of center.
            Row(
                modifier = Modifier
                    .wrapContentWidth(unbounded = true),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                LazyImage(
                    modifier = Modifier
                        .size(dividedMaxWidth * 1.17F),
                    source = ImageSource2.factory(R.drawable.ic_whisper_logo),
                )

                // Trailing blank space half of maxWidth wide; without it the logo alone would be
                // centered.
                Spacer(
                    modifier = Modifier
                        .width(dividedMaxWidth),
                )
            }
        }
    }

    val lambda3: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The proceed handler is empty, so this prompt only renders.
            PromptForPowerDelegate(
                onProceedClicked = {},
            )
        }
    }

    val lambda4: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 25.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Both buttons have empty handlers, and the enclosing column adds 25.dp of padding on
            // each side.
            PromptForCalibrationDelegate(
                state = PromptState.PromptForCalibrate(
                    proceedButtonText = StringSource.resource(R.string.im_ready),
                    dismissButtonText = StringSource.resource(R.string.remind_me_later),
                ),
                onProceedClicked = {},
                onDismissClicked = {},
            )
        }
    }
}
