/*
 * Holds an empty composable and the alarm toggle screen rendered with a no-op close.
 */
package app.onboarding3

import androidx.compose.runtime.Composable

object AlarmToggleComposables {

  val lambda1: @Composable () -> Unit = {}

  val lambda2: @Composable () -> Unit = {    alarmToggleScreen(
          onClose = {},
      )
  }

}
