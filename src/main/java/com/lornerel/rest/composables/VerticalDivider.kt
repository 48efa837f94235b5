/*
 * Draws a vertical line of the given color and thickness that fills the available height, with
 * optional transparent space on its left and right.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun VerticalDivider(
  horizontalPadding: Dp = 0.dp,
  thickness: Dp = 1.dp,
  color: Color
) {
  // Padding comes before width and background, so it sits outside the colored strip: with 8.dp
  // padding and 1.dp thickness the box is 17.dp wide and only the middle 1.dp is painted.
  Box(
    modifier = Modifier
      .padding(horizontal = horizontalPadding)
      .width(thickness)
      .fillMaxHeight()
      .background(color)
  )
}
