package app.onboarding3

import androidx.compose.runtime.Composable

object CustomizeClockComposables {

  val lambda1: @Composable () -> Unit = {}

  /**
   * Renders the clock screen with no-op callbacks, so close and clock settings do nothing here.
   */
  val lambda2: @Composable () -> Unit = {    RestoreV4CustomizeClockScreen(
          onClose = {},
          navigateToClockSettings = {},
      )
  }

}
