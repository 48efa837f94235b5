/*
 * Shows a premium-content prompt in one of two sheets, chosen by a local flag. The prompt sheet
 * has a carousel preview, title and body text from the prompt, and two buttons. The primary button
 * switches to a content preview sheet, and both sheets offer the same secondary action that opens
 * the paywall. Clearing the prompt is how it is dismissed.
 */
package com.lornerel.rest.feature.edit.components.composables.prompts

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve

import com.lornerel.rest.composables.ActionButtonConfig
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.feature.edit.components.composables.carousel.contentCarousel.RenderItem
import com.lornerel.rest.feature.edit.support.kid.EditPremiumPrompt
import com.lornerel.rest.feature.preview.PreviewContentActionSheetWithChoice

import theme.AppTheme
import gm.bodyStyle
import gm.titleStyle

import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import app.ui4.ActionSheet

import rf.StringResNames

@Composable
fun EditPremiumContentSelectedPrompt(prompt: EditPremiumPrompt) {
	// Keyed on prompt, so a new prompt instance always starts on the prompt sheet instead of
	// keeping an earlier preview open.
	var sheetShown by remember(prompt) {
		mutableStateOf(false)
	}

	// back press dismisses the prompt
	BackHandler {
		// Registered outside the if, so it is in effect while either sheet shows, and clears the
		// whole prompt.
		prompt.clear()
	}

	if (sheetShown) {
		// Dismissing the preview only resets the flag, returning to the prompt sheet rather than
		// clearing the prompt.
		PreviewContentActionSheetWithChoice(
			content = prompt.contentId(),
			onDismiss = {
				sheetShown = false
			},
			config = ActionButtonConfig(
				text = prompt.secondaryButtonText(),
				type = Cloud9ButtonOptions.Type.SecondaryDark,
				onClick = prompt::openPaywall,
			)
		)
	} else {
		// Unlike the preview sheet, dismissing this one clears the prompt itself.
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
				CarouselPreview(prompt)

				Text(
					modifier = Modifier.padding(top = 16.dp, bottom = 12.dp),
					text = resolve(prompt.titleText()),
					textAlign = TextAlign.Center,
					style = titleStyle(AppTheme.colors())
				)

				Text(
					text = resolve(prompt.bodyText()),
					textAlign = TextAlign.Center,
					style = bodyStyle(AppTheme.colors()),
				)

				// onContinue is the only path that sets sheetShown to true.
				Buttons(
					prompt = prompt,
					onContinue = {
						sheetShown = true
					}
				)
			}
		}
	}
}

@Composable
private fun CarouselPreview(prompt: EditPremiumPrompt) {
	Box(
		modifier = Modifier.padding(24.dp),
		contentAlignment = Alignment.Center
	) {
		// Fixed 155dp item inside the Box's 24dp padding.
		RenderItem(
			item = prompt.carouselItem(),
			containerSize = 155.dp,
		)
	}
}

@Composable
private fun Buttons(prompt: EditPremiumPrompt, onContinue: () -> Unit) {
	// Only reports through onContinue and leaves the prompt untouched.
	Cloud9Button(
		modifier = Modifier
			.padding(top = 16.dp, bottom = 12.dp)
			.padding(horizontal = 24.dp)
			.fillMaxWidth(),
		text = StringSource.of(StringResNames.previewButtonText),
		type = Cloud9ButtonOptions.Type.Primary,
		onClick = { onContinue() }
	)

	// Same text and action as the preview sheet's config button, so the paywall can be opened from
	// either sheet.
	Cloud9Button(
		modifier = Modifier
			.padding(bottom = 48.dp)
			.padding(horizontal = 24.dp)
			.fillMaxWidth(),
		text = prompt.secondaryButtonText(),
		type = Cloud9ButtonOptions.Type.SecondaryDark,
		onClick = prompt::openPaywall,
	)
}
