package app.onboarding3

import androidx.compose.runtime.Composable

object CustomizeClockComposables {

  val lambda1: @Composable () -> Unit = {}

  /**
   * Renders the clock screen with no-op callbacks, so back and close do nothing here.
   */
  val lambda2: @Composable () -> Unit = {    RestoreV4CustomizeClockScreen(
          onBackClick = {},
          onClose = {},
      )
  }

}
