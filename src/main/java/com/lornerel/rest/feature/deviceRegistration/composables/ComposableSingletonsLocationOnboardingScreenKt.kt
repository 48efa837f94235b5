/*
 * Calls LocationOnboardingScreen with two callbacks that both do nothing when invoked.
 */
package com.lornerel.rest.feature.deviceRegistration.composables

import androidx.compose.runtime.Composable

internal object ComposableSingletonsLocationOnboardingScreenKt {
  internal var lambda_1: @Composable () -> Unit = @Composable {
  LocationOnboardingScreen({

 }, {

 })

 }
}
