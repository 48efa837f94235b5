/*
 * Holds two composable lambdas: one shows CTACardSide, and the other shows PersonaCardScreen built
 * from the Hibernator sleep profile with an empty seeItNow callback.
 */
package app.onboarding.ui2

import androidx.compose.runtime.Composable
import app.routine.SleepProfile
import quiz3.toPersonaCardState

object PersonaCardComposables {

    val lambda1Composable: @Composable () -> Unit = {
        CTACardSide()
    }

    val lambda2Composable: @Composable () -> Unit = {
        PersonaCardScreen(
            personaCardState = SleepProfile.Hibernator.toPersonaCardState(),
            seeItNow = {}
        )
    }

}
