/*
 * Holds three composable lambdas: an empty slot, a back navigation icon, and the ready-to-go
 * screen with buttons that do nothing.
 */
package app.onboarding.hardware2

import androidx.compose.runtime.Composable
import appbar.BackNavigationIcon

object ReadyToGoComposables {
    val readyToGoLambda1: @Composable ()->Unit= { }
    val readyToGoLambda2: @Composable ()->Unit= { BackNavigationIcon() }
    val readyToGoLambda3: @Composable ()->Unit= {
        AdultOnboardingReadyToGoScreen(
                primaryButtonClick = { },
                secondaryButtonClick = { })
    }
}
