/*
 * Holds composable lambdas that fill OnboardingScreen's slots: lambda_4 renders the screen with
 * fixed title, subtitle and info text, and passes lambda_2 as the card content and lambda_3 as the
 * button content. lambda_1 is a separate top-aligned icon for a row.
 */
package com.lornerel.rest.feature.deviceRegistration.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lornerel.rest.R
import com.lornerel.rest.composables.button.ActionButton
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles

internal object ComposableSingletonsOnboardingScreenKt {
  internal var lambda_1: @Composable RowScope.() -> Unit = @Composable {
  val modifier = Modifier.wrapContentSize().align(Alignment.Top)

  Image(painterResource(R.drawable.ic_notification),null,modifier)

 }

  internal var lambda_2: @Composable RowScope.() -> Unit = @Composable {

  // Sets white directly on the Text rather than through LocalContentColor, so the color does not
  // depend on the surrounding provider.
  Text(
      stringResource(R.string.location_services_required),
      color = Color.White,
      textAlign = TextAlign.Start,
      style = TextStyles.Caption1)

 }

  internal var lambda_3: @Composable ColumnScope.() -> Unit = @Composable {

  // Pads the button by Spacing.MD on every side and pins it to the top start of the Box; the
  // button fills the padded width.
  Box(
      modifier = Modifier.padding(Spacing.MD),
      contentAlignment = Alignment.TopStart) {            ActionButton(
        label = stringResource(R.string.allow),
        modifier = Modifier.fillMaxWidth(),
        onClick = {

 },
      )
        }
 }

  /**
   * Reads lambda_2 and lambda_3 when it runs, so reassigning either var changes what this screen
   * shows.
   */
  internal var lambda_4: @Composable () -> Unit = @Composable { OnboardingScreen(
        title = "Title",
        subtitle = "Subtitle",
        infoText = "Info text",
        imageResource = R.drawable.ic_location_circles,
        cardContent = lambda_2,
        buttonContent = lambda_3)

 }
}
