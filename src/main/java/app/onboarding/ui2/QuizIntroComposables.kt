/*
 * Holds four composable lambdas: the first two draw nothing, and the last two each show
 * QuizIntroScreen with two empty callbacks.
 */
package app.onboarding.ui2

import androidx.compose.runtime.Composable

object QuizIntroComposables {
    val lambda1Composable: @Composable () -> Unit = {}

    val lambda2Composable: @Composable () -> Unit = {}

    val lambda3Composable: @Composable () -> Unit = {
        QuizIntroScreen({}, {})
    }

    val lambda4Composable: @Composable () -> Unit = {
        QuizIntroScreen({}, {})
    }
}
