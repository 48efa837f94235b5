/*
 * Holds composable lambdas that are built once and nest the sleep-magic progress view inside
 * window-insets handling, inside the app theme.
 */
package com.lornerel.rest.feature.sleepQuiz

import androidx.compose.runtime.Composable
import com.google.accompanist.insets.ProvideWindowInsets
import com.lornerel.rest.feature.quizV2.composable.SleepMagicInProgress
import com.lornerel.rest.theme.RestAndroidTheme

internal object ComposableSingletons {
  object SleepQuizLoadingFragmentKt {
    internal val lambda1: @Composable () -> Unit = { SleepMagicInProgress() }
    
    internal val lambda2: @Composable () -> Unit = { ProvideWindowInsets(content = lambda1) }
    
    /**
     * The outermost lambda, which wraps lambda2, which in turn wraps lambda1.
     */
    internal val lambda3: @Composable () -> Unit = { RestAndroidTheme(content = lambda2) }
  }
}
