/*
 * Holds two composable lambdas as properties of an object, so each is created once and reused. One
 * shows the single-line update-completed label; the other renders RegistrationIntro with no timer
 * content.
 */
package app.onboarding.ageslide

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.theme.Cloud9Theme
import app.theme.label
import com.lornerel.rest.R

object IntroScreenSingletons {

    val updateCompletedLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.device_update_completed),
            color = Cloud9Theme.colors.primaryText,
            maxLines = 1,
            style = Cloud9Theme.typography.label,
        )
    }
    val registrationIntroLambda: @Composable () -> Unit = { RegistrationIntro() }
}
