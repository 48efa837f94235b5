/*
 * Shows a modal dialog holding a spinning progress indicator followed by caller-supplied message
 * content, which the user cannot dismiss.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.lornerel.rest.theme.Spacing

/**
 * The dialog stays up for as long as this call remains in composition, so the caller hides it by
 * no longer calling it.
 */
@Composable
fun BlockingSpinner(
    message: @Composable () -> Unit
) {
    // The empty dismiss callback and both flags set to false make back presses and outside taps do
    // nothing.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        Card(
            backgroundColor = MaterialTheme.colors.background,
        ) {
            Row(
                modifier = Modifier.padding(Spacing.LG),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator()
                // Keeps the message Spacing.MD away from the indicator.
                Spacer(Modifier.width(Spacing.MD))
                message()
            }
        }
    }
}
