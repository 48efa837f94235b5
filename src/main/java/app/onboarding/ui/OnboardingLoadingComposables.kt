/*
 * Holds two composable lambdas for onboarding loading: an indicator padded by the safe-drawing
 * window insets, and a fallback that shows that same indicator inside the app root.
 */
package app.onboarding.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.composables2.HatchAppRoot
import quiz.composable.SleepMagicInProgress
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.safeDrawing

/**
 * Shared loading UI for onboarding.
 */
object OnboardingLoadingComposables {
    val loadingIndicator: @Composable () -> Unit = {
        SleepMagicInProgress(
            Modifier.windowInsetsPadding(WindowInsets.safeDrawing)
        )
    }

    /**
     * Reuses loadingIndicator as content, so changing the indicator changes both.
     */
    val loadingFallback: @Composable () -> Unit = {
        HatchAppRoot(
            content = loadingIndicator
        )
    }
}
