/*
 * Holds three composable lambdas: two draw nothing, and the third shows NotMagicJustHabitsScreen
 * with an empty button callback.
 */
package app.onboarding.ui2

import androidx.compose.runtime.Composable

object NotMagicJustHabitsComposables {
    val lambda1Composable: @Composable () -> Unit = {}

    val lambda2Composable: @Composable () -> Unit = {}

    val lambda3Composable: @Composable () -> Unit = {
        NotMagicJustHabitsScreen(learnHowButtonClicked = {})
    }

}
