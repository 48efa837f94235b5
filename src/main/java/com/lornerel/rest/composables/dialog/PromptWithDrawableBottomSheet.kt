/*
 * Shows a PromptState as a bottom action sheet. The sheet is a centered column holding a square
 * image, a title, an optional subtitle and one full-width button per prompt button. Each button's
 * action receives the prompt itself. A back press or a dismissal of the sheet both call
 * prompt.clear, and nothing else in the sheet clears the prompt.
 */
package com.lornerel.rest.composables.dialog

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui4.ActionSheet
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.modify
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.composables.prompt.PromptState
import com.lornerel.rest.composables.prompt.toCloud9ButtonType
import theme.AppTheme
import theme.subtitle
import theme.title

@Composable
public fun PromptWithDrawableBottomSheet(
    prompt: PromptState,
) {
    // Without this, the system back press would bypass the prompt. With it, back and a sheet
    // dismiss end the prompt the same way.
    BackHandler(onBack = prompt::clear)
    ActionSheet(onDismiss = prompt::clear) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            PromptImageBox(prompt.image)
            Text(
                text = resolve(prompt.title),
                modifier = Modifier.padding(top = 16.dp, bottom = 12.dp),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title()
            )
            // If there is no subtitle, the title's 12dp bottom padding is followed directly by the
            // 16dp spacer.
            prompt.subtitle?.let {
                Text(
                    text = resolve(it),
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.subtitle()
                )
            }
            Spacer(Modifier.height(16.dp))
            // Every button is drawn in list order with no limit on how many. Labels are shown with
            // each word capitalized. The 12dp bottom padding on each button plus the 36dp spacer
            // below sets the gap above the sheet's bottom edge.
            prompt.buttons.forEach { button ->
                Cloud9Button(
                    text = button.label.modify(StringSource.Modification.CAPITALIZE_WORDS),
                    type = button.type.toCloud9ButtonType(),
                    modifier = Modifier
                        .padding(bottom = 12.dp)
                        .fillMaxWidth(),
                    onClick = remember(button, prompt) { { button.action(prompt) } }
                )
            }
            Spacer(Modifier.height(36.dp))
        }
    }
}

/**
 * The image is drawn square with no content description. Its width is what remains after this 24dp
 * horizontal padding inside the column's own 24dp padding, so it is inset 48dp on each side.
 * aspectRatio(1f) then makes its height equal that width.
 */
@Composable
private fun PromptImageBox(image: IconResource) {
    Box(contentAlignment = Alignment.Center) {
        LazyImage(
            image,
            null,
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .aspectRatio(1f)
        )
    }
}
