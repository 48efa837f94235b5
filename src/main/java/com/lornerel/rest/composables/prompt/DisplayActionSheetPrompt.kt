/*
 * Renders an ActionSheetPrompt as an action sheet with a centered title, an optional message and
 * one full-width button per entry, stacked vertically. A system back press and the sheet's own
 * dismissal both end in the prompt's clear(). A button click passes the prompt to that button's
 * onClick. Nothing here clears the prompt after a click, so any dismissal after a click is left to
 * that handler.
 */
package com.lornerel.rest.composables.prompt

import app.ui4.ActionSheet
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.button.Cloud9Button
import co.vallenor.compose.util.resources.resolve
import theme.AppColors
import theme.AppTheme
import theme.bodyH5Style
import theme.bodyP2Style

/*
 * Displays an action sheet prompt. Handles the back button press by dismissing the prompt. Displays an action sheet
 * with the given title, optional message, and buttons. Once a button is clicked, invokes the button's onClick with
 * the prompt. Clears the prompt upon dismissing the sheet.
 */
@Composable
fun DisplayActionSheetPrompt(
    prompt: ActionSheetPrompt
) {
    // While the sheet is shown, this intercepts the back press so it clears the prompt instead of
    // going to the previous screen.
    BackHandler {
        dismissPrompt(prompt)
    }

    ActionSheet(
        onDismiss = prompt::clear
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(16.dp))

            Text(
                text = prompt.title.resolve(),
                style = AppTheme.typography.bodyH5Style,
                textAlign = TextAlign.Center
            )

            // When the message is null, neither the message nor its 12dp spacer is drawn, so the
            // title is followed directly by the 16dp gap before the buttons.
            prompt.message?.let {
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = it.resolve(),
                    style = AppTheme.typography.bodyP2Style,
                    color = AppColors.toxicSludge70,
                    textAlign = TextAlign.Center
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Buttons appear in list order, and each is followed by a 12dp spacer. An empty list
            // leaves only the title, the optional message and the padding.
            prompt.buttons.forEach { actionSheetButton ->
                Cloud9Button(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        onButtonClick(actionSheetButton, prompt)
                    },
                    text = actionSheetButton.label,
                    buttonOptions = actionSheetButton.type.toCloud9ButtonType()
                )

                Spacer(modifier = Modifier.height(12.dp))
            }

            // Together with the last button's 12dp spacer, the space below the final button totals
            // 48dp.
            Spacer(modifier = Modifier.height(36.dp))
        }
    }
}

private fun dismissPrompt(actionSheetPrompt: ActionSheetPrompt) {
    actionSheetPrompt.clear()
}

/**
 * The handler receives the whole prompt, so it can read or clear the prompt itself.
 */
private fun onButtonClick(actionSheetButton: ActionSheetPrompt.Button, actionSheetPrompt: ActionSheetPrompt) {
    actionSheetButton.onClick.invoke(actionSheetPrompt)
}
