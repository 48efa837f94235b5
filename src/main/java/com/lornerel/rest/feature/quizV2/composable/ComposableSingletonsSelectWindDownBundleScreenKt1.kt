/*
 * Shows the generic error message string as centered body text in white, with Spacing.MD vertical
 * padding from the theme.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.lornerel.rest.R
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles

@Composable
internal fun ErrorMsgWithRetry() {
  // The color is fixed to white rather than read from the theme, so it stays the same whatever
  // theme surrounds it.
  Text(
    text = stringResource(R.string.generic_error_msg),
    style = TextStyles.Body,
    color = Color.White,
    textAlign = TextAlign.Center,
    modifier = Modifier.padding(vertical = Spacing.MD)
  )
}
