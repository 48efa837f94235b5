/*
 * Holds an empty RowScope composable, which draws nothing when invoked, and a call of
 * HaveWiFiReadyOnboardingScreen whose callback does nothing.
 */
package com.lornerel.rest.feature.deviceRegistration.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsHaveWiFiReadyOnboardingScreenKt {
  internal var lambda_1: @Composable RowScope.() -> Unit = @Composable {

 }

  internal var lambda_2: @Composable () -> Unit = @Composable {
  HaveWiFiReadyOnboardingScreen({

 })

 }
}
