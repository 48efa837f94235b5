/*
 * Lays out a translucent, flat card whose top row places a caller-supplied icon beside a
 * description, with an optional call-to-action slot stacked below; a preview renders it with
 * sample content inside the app theme.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing

/**
 * Slots are composable lambdas so callers choose the content; cta defaults to empty, leaving only
 * the spacer beneath the row.
 */
@Composable
fun GetStartedCard(
  icon: @Composable RowScope.() -> Unit,
  description: @Composable RowScope.() -> Unit,
  cta: @Composable ColumnScope.() -> Unit = {},
)
{
  // White at 10% alpha with zero elevation gives a tint over whatever background lies behind
  // rather than a shadowed surface.
  Card(
    modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(),
    backgroundColor = Color.White.copy(alpha = 0.1f),
    elevation = 0.dp
  ) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(Spacing.MD),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // Top alignment keeps the icon level with the first line of a multi-line description.
      Row(
          modifier = Modifier
              .fillMaxWidth()
              .wrapContentHeight(),
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.Top
      ) {
        icon()
        // Fixed gap between the icon and the description.
        Spacer(modifier = Modifier.width(Spacing.MD))
        description()
      }

      // This spacer is drawn even when cta is empty, so a card without a button still ends with
      // Spacing.LG of extra space.
      Spacer(modifier = Modifier.height(Spacing.LG))
      cta()
    }
  }
}

@Preview
@Composable
private fun Preview()
{
  RestAndroidTheme {
    // The Color.Unspecified tint draws the icon in the drawable's own colors; the button's onClick
    // does nothing here.
    GetStartedCard(
        icon = {
          Icon(
              painter = painterResource(id = R.drawable.ic_baseline_error_24),
              contentDescription = "",
              tint = Color.Unspecified
          )
        },
        description = {
          Text(
              modifier = Modifier.fillMaxWidth(),
              text = "To start tracking your feedings, check for a BLE enabled swing",
              textAlign = TextAlign.Start,
              color = Color.White
          )
        },
        cta = {
          Button(
            onClick = { },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors()
          ) {
            Text(text = "GET STARTED")
          }
        }
    )
  }
}
