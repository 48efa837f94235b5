/*
 * Supplies shared composable lambdas for the hardware onboarding UI: a next-step button label and
 * a close icon that serves as the skip control.
 */
package app.onboarding.hardware

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R

object HardwareOnboardingComposables {
    /**
     * The RowScope receiver lets this lambda fill a button's content slot.
     */
    val nextStepButtonContent: @Composable RowScope.() -> Unit = {
        Text("Next Step")
    }
    val iconSkipContent: @Composable () -> Unit = {
        Icon(painter = painterResource(R.drawable.ic_close), contentDescription = stringResource(R.string.skip))
    }
}
