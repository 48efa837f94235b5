/*
 * Holds composable lambdas for the device-choosing screen: a top-aligned icon and a caption for
 * RowScope slots, plus a call of ChooseDeviceScreen that lambda_4 draws on a navy Surface.
 */
package com.lornerel.rest.feature.deviceRegistration.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lornerel.rest.R
import com.lornerel.rest.theme.TextStyles

internal object ComposableSingletonsChooseDeviceScreenKt {
  internal var lambda_1: @Composable RowScope.() -> Unit = @Composable {
  val modifier = Modifier.wrapContentSize().align(Alignment.Top)

  // A null content description marks the icon as decorative, so accessibility services skip it.
  Image(painterResource(R.drawable.ic_notification),null,modifier)

 }

  internal var lambda_2: @Composable RowScope.() -> Unit = @Composable {

  Text(
      stringResource(R.string.no_device_found),
      textAlign = TextAlign.Start,
      style = TextStyles.Caption1)

 }

  internal var lambda_3: @Composable () -> Unit = @Composable {
  // Both flags are true and the callback is empty, so any action taken on the screen has no
  // effect.
  ChooseDeviceScreen(true, true, {

 })

 }

  internal var lambda_4: @Composable () -> Unit = @Composable { Surface(color = colorResource(R.color.navy),content = lambda_3)

 }
}
