/*
 * Renders the sleep membership registration slide as a centered column: a teal title row framed by
 * two star icons, then a white heading and a centered white body paragraph, separated by medium
 * spacing. The caller's modifier goes only on the outer column, so its size and placement are set
 * outside this function.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lornerel.rest.R
import com.lornerel.rest.composables.StarIcon
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.theme.Teal

@Composable
fun SleepMembershipBody(
    modifier: Modifier,
) {
  Column(
      modifier = modifier,
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // Setting the height to IntrinsicSize.Min makes the row as tall as its tallest child's minimum
    // intrinsic height, so the stars and the label share one height and center against each other.
    Row(
        modifier = Modifier.height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
      StarIcon(color = Teal)
      Spacer(modifier = Modifier.width(8.dp))
      // The label is upper-cased using the current locale list, so casing follows the device
      // language. TextStyle addition merges the teal color into Title3, and values on the right
      // take precedence.
      Text(
          text = stringResource(id = R.string.hatch_premium).toUpperCase(LocaleList.current),
          style = TextStyles.Title3 + TextStyle(color = colorResource(id = R.color.teal)))
      Spacer(modifier = Modifier.width(8.dp))
      StarIcon(inverted = true, color = Teal)
    }

    Spacer(modifier = Modifier.height(Spacing.MD))

    Text(
        text = stringResource(id = R.string.riot_registration_step_title_sleep_membership),
        color = Color.White,
        style = TextStyles.Title1_5,
    )

    Spacer(modifier = Modifier.height(Spacing.MD))

    Text(
        text = stringResource(id = R.string.riot_registration_step_body_sleep_membership),
        color = Color.White,
        textAlign = TextAlign.Center,
        style = TextStyles.Body,
    )
  }
}

@Preview
@Composable
fun SleepMembershipBodyPreview() {
  // The preview passes a bare Modifier, so the column is sized to its content.
  RestAndroidTheme { SleepMembershipBody(modifier = Modifier) }
}
