/*
 * Wraps the Material TextButton with a minimum clickable height and an upper-cased label, and
 * previews it enabled and disabled. The preview keeps one remembered click counter per button, so
 * each click on the enabled button bumps its count and recomposes its label.
 */
package com.lornerel.rest.composables.button

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.tooling.preview.Preview
import com.lornerel.rest.composables.Sizes
import com.lornerel.rest.theme.RestAndroidTheme

/**
 * Custom text button
 * Note: Label text is automatically capitalized.
 */
@Composable
fun HBTextButton(
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // The caller's modifier comes first, and defaultMinSize only sets a minimum where the incoming
    // height is otherwise unconstrained.
    TextButton(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minHeight = Sizes.MinClickableHeight),
        enabled = enabled
    ) {
        // Upper-cases using the current locale list, so "Enabled (Clicked: 2)" shows as "ENABLED
        // (CLICKED: 2)".
        Text(label.toUpperCase(LocaleList.current))
    }
}

@Preview
@Composable
private fun Preview() {
    RestAndroidTheme {
        val enabledClickCount = remember { mutableStateOf(0) }
        val disabledClickCount = remember { mutableStateOf(0) }
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            HBTextButton(
                label = "Enabled (Clicked: ${enabledClickCount.value})",
                enabled = true,
                onClick = remember(enabledClickCount) { { enabledClickCount.value++ } }
            )
            // Being disabled, this button should not run its onClick, so its label stays at 0.
            HBTextButton(
                label = "disabled (Clicked: ${disabledClickCount.value})",
                enabled = false,
                onClick = remember(disabledClickCount) { { disabledClickCount.value++ } }
            )
        }
    }
}
