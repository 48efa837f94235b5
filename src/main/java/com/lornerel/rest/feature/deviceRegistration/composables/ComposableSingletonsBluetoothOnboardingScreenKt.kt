/*
 * Holds reusable composable lambdas for the Bluetooth onboarding screen: a caption text, a row
 * slot that shows that caption with white provided as the content color, and a call of
 * BluetoothOnboardingScreen with a callback that does nothing.
 */
package com.lornerel.rest.feature.deviceRegistration.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lornerel.rest.R
import com.lornerel.rest.theme.TextStyles

internal object ComposableSingletonsBluetoothOnboardingScreenKt {
  internal var lambda_1: @Composable () -> Unit = @Composable { Text(
        stringResource(R.string.bluetooth_required),
        textAlign = TextAlign.Start,
        style = TextStyles.Caption1)

 }

  internal var lambda_2: @Composable RowScope.() -> Unit = @Composable {

  // Reads lambda_1 each time this runs, so reassigning that var changes what appears here.
  CompositionLocalProvider(LocalContentColor provides Color.White, content = lambda_1)

 }

  internal var lambda_3: @Composable () -> Unit = @Composable {
  BluetoothOnboardingScreen({})

 }
}
