/*
 * Provides a Material button with an upper-cased text label that is at least the shared minimum
 * clickable height and fades to 30% opacity when disabled, plus a preview that shows one enabled
 * and one disabled button with click counters.
 */
package com.lornerel.rest.composables.button

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.tooling.preview.Preview
import com.lornerel.rest.composables.Sizes
import com.lornerel.rest.theme.RestAndroidTheme

@Composable
fun ActionButton(
  label: String,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  onClick: () -> Unit
) {
  // The caller's modifier is applied first, so a height it sets takes precedence over the minimum
  // height added here.
  Button(
    onClick = onClick,
    modifier = modifier
      .defaultMinSize(minHeight = Sizes.MinClickableHeight),
    enabled = enabled,
    colors = ButtonDefaults.buttonColors(
      disabledBackgroundColor = MaterialTheme.colors.primary.copy(alpha = 0.3f),
      disabledContentColor = MaterialTheme.colors.onPrimary.copy(alpha = 0.3f),
    ),
  ) {
    // Upper-casing follows the current locale list, so letters are converted by that locale's
    // rules instead of a fixed one.
    Text(label.toUpperCase(LocaleList.current))
  }
}

@Preview
@Composable
private fun Preview() {
  RestAndroidTheme {
    // Each counter is remembered separately, so clicking one button changes only its own label.
    var enabledClickCount by remember { mutableStateOf(0) }
    var disabledClickCount by remember { mutableStateOf(0) }
    Column {
      ActionButton(
        label = "Enabled (Clicked: $enabledClickCount)",
        enabled = true,
        onClick = { enabledClickCount++ }
      )
      // Material Button ignores clicks while disabled, so this counter is expected to stay at 0.
      ActionButton(
        label = "disabled (Clicked: $disabledClickCount)",
        enabled = false,
        onClick = { disabledClickCount++ }
      )
    }
  }
}
