/*
 * Draws a centered power button that passes its given action to a callback when clicked, or draws
 * nothing when no action is given. The outer box keeps its minimum height in both cases, so the
 * layout around it does not shift when the button appears or disappears. The preview shows the
 * button with an action supplied.
 */
package com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lornerel.rest.feature.thirdGenPlayer.viewmodel.ThirdGenPlayerAction

import theme.DataStoreAccessorKt
import shapes.PlayerShapes
import preview.PreviewSurface

@Composable
fun ThirdGenPlayerPowerButton(
    action: ThirdGenPlayerAction?,
    onAction: (ThirdGenPlayerAction) -> Unit
) {
    // Full width plus a 102dp minimum height keeps this slot the same size whether or not the
    // button is shown.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 102.dp),
        contentAlignment = Alignment.Center
    ) {
        when (action) {
            // With a null action the box stays empty but still takes up its minimum height.
            null -> Unit
            else -> {
                // The click lambda captures the smart-cast non-null action, so each click passes
                // this same action to onAction. The offset moves the drawn button up 5dp without
                // changing its layout position.
                Button(
                    onClick = { onAction(action) },
                    modifier = Modifier
                        .offset(y = (-5).dp)
                        .clip(PlayerShapes.buttonShape())
                        .wrapContentSize(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = DataStoreAccessorKt.instance.powerButtonColor(),
                        contentColor = Color.k()
                    ),
                    contentPadding = PaddingValues(12.dp)
                ) {
                    Text(
                        text = "Power",
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun ThirdGenPlayerPowerButtonPreview() {
    // EnableRest is non-null, so the preview takes the button branch, and the empty callback
    // ignores clicks.
    PreviewSurface { ThirdGenPlayerPowerButton(action = ThirdGenPlayerAction.EnableRest, onAction = {}) }
}
