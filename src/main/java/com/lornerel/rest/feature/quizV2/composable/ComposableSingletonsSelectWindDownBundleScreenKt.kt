/*
 * Holds mutable composable lambdas for the wind-down bundle screen: the error text, the membership
 * image, the sample screen wrapped in window insets, and two empty lambdas, one with a RowScope
 * receiver.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import com.google.accompanist.insets.ProvideWindowInsets

object ComposableSingletonsSelectWindDownBundleScreenKt {
  internal var `lambda-1`: @Composable () -> Unit = @Composable {
    ErrorMsgWithRetry()
  }

  /**
   * The body is empty, so invoking it inside a Row adds nothing.
   */
  internal var `lambda-2`: @Composable RowScope.() -> Unit = @Composable {
  }

  internal var `lambda-3`: @Composable () -> Unit = @Composable {
    Preview()
  }

  internal var `lambda-4`: @Composable () -> Unit = @Composable {
  }

  internal var `lambda-5`: @Composable () -> Unit = @Composable {
    Preview_SelectWindDownBundleScreen()
  }

  internal var `lambda-6`: @Composable () -> Unit = @Composable {
    // Passes `lambda-5` itself as the content, so the sample is composed inside the insets
    // provider.
    ProvideWindowInsets(content = `lambda-5`)
  }
}
