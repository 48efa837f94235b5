/*
 * Shows an action sheet that previews premium content and offers either a paywall or a dismissal.
 * The prompt model drives the sheet: its title, optional subtitle and button label fill the text,
 * and openPaywall handles the primary button. clear is the exit used by the back gesture, the
 * sheet's dismissal, the dismiss button and the end of the model's session. A private backdrop
 * composable draws a cropped image under a large red-tinted icon above the text.
 */
package com.lornerel.rest.feature.preview

import app.ui4.ActionSheet
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.lornerel.rest.composables.cloud9.button.Cloud9Button

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.applyModification
import co.vallenor.compose.util.resources.resolve

import com.lornerel.rest.R
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.toCloud9ButtonType

import resources.StringResNames

import theme.AppTheme
import theme.primary
import theme.secondary

@Composable
fun EditPremiumContentPreviewPrompt(prompt: PreviewPromptModel) {
    // Clears the prompt once its session has finished.
    LaunchedEffect(prompt.session) {
        prompt.session.start()
        prompt.clear()
    }

    // While the sheet is up, a back press clears the prompt instead of going to the host screen.
    BackHandler(onBack = prompt::clear)

    ActionSheet(
        onDismiss = prompt::clear
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AnimatedBackdrop()
            Text(
                text = resolve(prompt.title),
                modifier = Modifier.padding(
                    top = 16.dp,
                    bottom = 12.dp
                ),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.primary()
            )

            // When the subtitle is null, no text is drawn and the 16 dp spacer follows the title
            // directly.
            prompt.subtitle?.let {
                Text(
                    text = resolve(it),
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.secondary()
                )
            }

            Spacer(modifier = Modifier.size(16.dp))

            // The label is capitalized word by word before display, so "unlock now" would show as
            // "Unlock Now".
            Cloud9Button(
                onClick = prompt::openPaywall,
                text = prompt.buttonLabel.applyModification(
                    StringSource.Modification.CAPITALIZE_WORDS
                ),
                type = Prompt.ButtonType.PRIMARY.toCloud9ButtonType(),
                modifier = Modifier
                    .padding(bottom = 12.dp)
                    .fillMaxWidth()
            )

            // Uses the shared dismiss string with the same capitalization, and clears the prompt
            // just as the back gesture or sheet dismissal does.
            Cloud9Button(
                onClick = prompt::clear,
                text = StringSource(StringResNames.dismissLabel).applyModification(
                    StringSource.Modification.CAPITALIZE_WORDS
                ),
                type = Prompt.ButtonType.SECONDARY_DARK.toCloud9ButtonType(),
                modifier = Modifier
                    .padding(bottom = 12.dp)
                    .fillMaxWidth()
            )

            // Adds 36 dp below the dismiss button, on top of its own 12 dp bottom padding.
            Spacer(modifier = Modifier.size(36.dp))
        }
    }
}

/**
 * The only call in this file passes no argument, so visible stays true; the fade animations apply
 * only when the value changes between compositions.
 */
@Composable
private fun AnimatedBackdrop(
    visible: Boolean = true
) {
    Box(contentAlignment = Alignment.Center) {
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Image(
                painter = painterResource(R.drawable.navigation_sidebar_backdrop),
                contentDescription = null,
                contentScale = ContentScale.Crop
            )
            // The icon is fixed at 244 by 244 dp and tinted with the theme's red accent, which
            // replaces the drawable's own colors.
            Icon(
                modifier = Modifier
                    .width(244.dp)
                    .height(244.dp),
                painter = painterResource(R.drawable.ic_backdrop_r),
                contentDescription = null,
                tint = AppTheme.colors.textAccentRed
            )
        }
    }
}
