/*
 * Holds fixed composable lambdas as object-level values, so each is built once when the object
 * initializes instead of on every composition. Two draw nothing. One shows a RegistrationTimer
 * fixed at 4 minutes 8 seconds, and the last shows that same timer inside a Surface.
 */
package slideshow

import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui5.StringSource
import com.lornerel.rest.R

internal object ComposableSingletons {
    val emptyTimerLambda:
        @Composable
            () -> Unit =
        @Composable {}
    val spacerTimerLambda:
        @Composable
            () -> Unit =
        @Composable {}
    val keepOpenTextLambda:
        @Composable
            () -> Unit =
        @Composable {
            RegistrationTimer(
                modifier = Modifier.wrapContentHeight(),
                minutes = 4,
                seconds = 8,
                text = StringSource.fromResource(R.string.registration_keep_open, "Jordan")
            )
        }

    val progressIndicatorLambda:
        @Composable
            () -> Unit =
        @Composable {
            Surface(content = keepOpenTextLambda)
        }
}
