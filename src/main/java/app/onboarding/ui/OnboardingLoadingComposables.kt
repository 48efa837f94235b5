package app.onboarding.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.composables2.HatchAppRoot
import quiz.composable.SleepMagicInProgress
import app.layout.r0_2
import app.layout.u0_2
import app.layout.y0_2

/**
 * Shared loading UI for onboarding.
 */
object OnboardingLoadingComposables {
    /**
     * Held in an object, so every caller shares the same lambda instance.
     */
    val loadingIndicator: @Composable () -> Unit = {
        SleepMagicInProgress(
            u0_2.c(Modifier, y0_2.c(r0_2.a))
        )
    }

    /**
     * Wraps the indicator in HatchAppRoot for hosts that lack that root.
     */
    val loadingFallback: @Composable () -> Unit = {
        HatchAppRoot(
            content = loadingIndicator
        )
    }
}
