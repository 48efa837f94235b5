/*
 * Renders private building blocks of the content details screen: a row of preview and play
 * buttons, a centred text block that can be tapped to expand or collapse, and a choice dialog
 * shown only while a dialog state is showing. Small helpers route a play action to playing or
 * previewing by its type, press back through an optional dispatcher, and run a host action's
 * lambda. Callers supply every callback, so these pieces hold no state except the text block's
 * remembered collapse state.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

import actions.ActionHost
import actions.PlayAction
import androidx.activity.OnBackPressedDispatcher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import buttons.Cloud9OutlinedButton
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.painter
import co.vallenor.compose.util.resources.text
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R
import com.lornerel.rest.composables.cloud9.button.Cloud9OutlinedButtonOptions
import com.lornerel.rest.composables.dialog.ChoiceDialog
import dialogs.DialogState
import theme.AppTheme
import theme.toTextStyle

@Composable
private fun PlayPreviewButtons(
    modifier: Modifier,
    play: StringSource?,
    onPlayClicked: () -> Unit,
    onPreviewClicked: (() -> Unit)?
) {
    // With both buttons present, each takes weight 1 between fixed gaps of 8, 12 and 12 dp, so
    // they split the remaining width evenly.
    Row(
        modifier = modifier
    ) {
        Spacer(Modifier.width(8.dp))

        // When one button is missing, a 0.5 spacer on each side leaves the lone weight-1 button
        // half of the free width, centred; with play only, the row is 8dp, 0.5, play, 12dp, 0.5.
        // If both are null, only the two spacers remain and the row shows no button.
        if (play == null || onPreviewClicked == null) {
            Spacer(Modifier.weight(0.5f))
        }

        if (onPreviewClicked != null) {
            Cloud9OutlinedButton(
                onClick = onPreviewClicked,
                text = StringSource.fromResource(R.string.preview),
                modifier = Modifier.weight(1F),
                size = Cloud9OutlinedButtonOptions.Size.Small
            )
        }

        if (play != null) {
            if (onPreviewClicked != null) {
                Spacer(Modifier.width(12.dp))
            }

            Cloud9OutlinedButton(
                onClick = onPlayClicked,
                text = play,
                modifier = Modifier.weight(1F),
                fillMaxWidth = true,
                size = Cloud9OutlinedButtonOptions.Size.Small
            )

            Spacer(Modifier.width(12.dp))
        }

        if (play == null || onPreviewClicked == null) {
            Spacer(Modifier.weight(0.5f))
        }
    }
}

@Composable
private fun CollapsableTextBlock(source: StringSource) {
    // Starts GONE; only the overflow check in onTextLayout moves it to COLLAPSED, so taps do
    // nothing until the text is actually cut off.
    val state = remember { mutableStateOf(CollapsableTextBlockState.GONE) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp)
            .composed {
                // composed gives the modifier a composition scope, so the interaction source can
                // be remembered; indication = null removes the press ripple.
                clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, enabled = true, onClick = {
                    if (state.value == CollapsableTextBlockState.COLLAPSED) {
                        state.value = CollapsableTextBlockState.EXPANDED
                    } else if (state.value == CollapsableTextBlockState.EXPANDED) {
                        state.value = CollapsableTextBlockState.COLLAPSED
                    }
                })
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val text = source.text
        Text(
            text = text,
            style = AppTheme.typography.toTextStyle(),
            textAlign = TextAlign.Center,
            maxLines = state.value.maxLines,
            overflow = TextOverflow.Ellipsis, //Avertis√ßa que faltam linhas para ler
            onTextLayout = { result ->
                if (result.hasVisualOverflow) {
                    // Writing state here triggers recomposition with the COLLAPSED line limit and
                    // its toggle row.
                    state.value = CollapsableTextBlockState.COLLAPSED
                }
            }
        )

        Spacer(Modifier.height(8.dp))

        // The label and icon row appears only for states whose buttonDetails is not null.
        state.value.buttonDetails?.run {
            Row(
                modifier = Modifier.wrapContentWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = label.text,
                    style = AppTheme.typography.toTextStyle(),
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.width(12.dp))
                Icon(
                    painter = icon.painter,
                    contentDescription = null
                )
            }
        }
    }
}

private fun goBack(dispatcher: OnBackPressedDispatcher?) {
    // With no dispatcher, nothing happens.
    dispatcher?.onBackPressed()
}

@Composable
private fun ShowDialogForState(
    dialogState: DialogState,
    onDismissDialog: () -> Unit,
    playContent: (contentId: ContentId) -> Unit
) {
    // Only Showing renders a dialog, and confirming plays the contentId carried by that state;
    // every other state draws nothing.
    when (dialogState) {
        is DialogState.Showing -> {
            ChoiceDialog(onDismiss = onDismissDialog, onConfirm = { playContent(dialogState.contentId) })
        }

        DialogState.Hidden,
        DialogState.Dismissed,
        is DialogState.Other -> Unit //ignored
    }
}

/**
 * The when is an expression with no else branch, so Play and Preview must be the only PlayAction
 * subtypes. Each branch passes the action's contentId to the matching callback.
 */
private fun dispatchPlayAction(
    playAction: PlayAction,
    playContent: (contentId: ContentId) -> Unit,
    navigateToPreview: (contentId: ContentId) -> Unit,
) = when (playAction) {
    is PlayAction.Play -> playContent(playAction.contentId)
    is PlayAction.Preview -> navigateToPreview(playAction.contentId)
}

/**
 * Runs the action lambda at once, each time it is called.
 */
private fun InvokeAction(navigationAction: ActionHost.Action) = navigationAction.action()
