/*
 * Shows a modal dialog where the user picks one unwind from a list and then confirms or cancels.
 * ShowReplaceUnwindPrompt unpacks a ReplaceUnwindPrompt into ReplaceUnwindDialog, which wraps
 * PromptBody in a surface. PromptBody stacks the title, the message, the option list and the two
 * action buttons. No selection state lives here: each UnwindOption carries its own selected flag
 * and onSelect callback, so the highlight changes only when the caller supplies new options.
 */
package com.lornerel.rest.feature.routineDetail.replaceUnwindDialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.ActionButtonConfig
import com.lornerel.rest.feature.routineDetail.replaceUnwindDialog.ReplaceUnwindPrompt.UnwindOption
import theme.AppColors
import gm.AppShapes
import theme.AppTextStyles
import theme.AppTheme
import gm.ControlContainer
import gm.SemanticColors
import gm.SurfaceColors
import app.bottomnav.Cloud9Surface
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import mg.Cloud9RadioButton
import ng.CircularProgress
import cloud9.card.Cloud9Card

@Composable
private fun ReplaceUnwindDialog(title: StringSource, message: StringSource, unwinds: List<UnwindOption>, confirm: ActionButtonConfig, cancel: ActionButtonConfig, onDismiss: () -> Unit = {}, properties: DialogProperties = DialogProperties()) {
    // Compose's default DialogProperties dismiss on a back press or an outside tap, and either one
    // runs onDismiss.
    Dialog(onDismissRequest = onDismiss, properties = properties) {
        Cloud9Surface(
            Modifier.wrapContentSize(),
            AppShapes.dialog(AppTheme.shapes),
            SurfaceColors.background,
            AppTheme.colors.accent
        ) { PromptBody(title, message, confirm, cancel, unwinds) }
    }
}

/**
 * No properties are passed here, so the prompt always uses the default DialogProperties, and any
 * dismissal goes to prompt.dismiss().
 */
@Composable
fun ShowReplaceUnwindPrompt(prompt: ReplaceUnwindPrompt) = ReplaceUnwindDialog(
    title = prompt.title,
    message = prompt.message,
    unwinds = prompt.unwinds,
    confirm = prompt.confirm,
    cancel = prompt.cancel,
    onDismiss = { prompt.dismiss() }
)

/**
 * A null onClick serves as the disabled state: the button is disabled, and the safe call turns any
 * tap that still arrives into a no-op.
 */
@Composable
fun ActionButtonConfig.ActionButton(modifier: Modifier = Modifier) = Cloud9Button(
    text = text,
    type = type,
    enabled = onClick != null,
    onClick = { onClick?.invoke() },
    modifier = modifier
)

@Composable
private fun PromptBody(title: StringSource, message: StringSource, confirm: ActionButtonConfig, cancel: ActionButtonConfig, unwinds: List<UnwindOption>) {
    // The width is fixed at 330dp while the height follows the content, so long option lists make
    // the dialog taller rather than wider.
    Column(modifier = Modifier.width(330.dp).wrapContentHeight(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        Spacer(Modifier.height(24.dp))
        Text(
            text = title.resolve(),
            color = AppTheme.colors.textPrimary,
            style = AppTextStyles.headline(AppTheme.typography),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 24.dp)
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = message.resolve(),
            color = AppTheme.colors.textSecondary,
            style = AppTextStyles.body(AppTheme.typography),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 24.dp)
        )
        Spacer(Modifier.height(16.dp))
        // The list's own 24dp bottom padding separates it from the buttons, so no Spacer is needed
        // here.
        ReplaceableUnwinds(unwinds)
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            confirm.ActionButton(Modifier.fillMaxWidth().padding(horizontal = 24.dp))
            cancel.ActionButton(Modifier.fillMaxWidth().padding(horizontal = 24.dp))
        }
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
private fun ReplaceableUnwinds(unwinds: List<UnwindOption>) {
    // The highlight goes to the first option flagged selected. If none is flagged, no row is
    // marked; if several are, only the first is marked.
    val currentlySelectedUnwind = unwinds.firstOrNull { it.selected }
    LazyColumn(modifier = Modifier
        .fillMaxWidth()
        .padding(bottom = 24.dp)
    ) { items(unwinds) { item -> UnwindOptionRow(option = item, selected = currentlySelectedUnwind) } }
}

@Composable
private fun UnwindOptionRow(option: UnwindOption, selected: UnwindOption?) {
    // Each lazy item emits this spacer before its card, so every row, the first included, gets an
    // 8dp gap above it.
    Spacer(Modifier.height(8.dp))

    // Rows are matched with UnwindOption's equals, so the border and the radio state follow
    // whatever equality that type defines.
    Cloud9Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .clickable { option.onSelect() },
        border = if (selected == option) BorderStroke(width = 2.dp, color = AppTheme.colors.accent) else null
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            ControlContainer {
                // The radio button only reflects the state; taps on it reach the card's clickable,
                // not a handler of its own.
                Cloud9RadioButton(Modifier.padding(14.dp), selected == option)
            }
            UnwindDetails(option)
            CircularProgress(
                Modifier
                    .size(64.dp)
                    .padding(end = 4.dp),
                5.dp,
                1.5.dp,
                option.unwind.color
            )
        }
    }
}

// Name, description and optional subtitle of an unwind, taking the remaining row width.
@Composable
private fun RowScope.UnwindDetails(option: UnwindOption) {
    // weight(1f) gives the text column the width left between the radio button and the 64dp
    // progress, so long names are cut off instead of pushing the progress out of the row.
    Column(
        modifier = Modifier.padding(vertical = 16.dp).weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Color.Unspecified lets the text take its color from the style or from the surrounding
        // content color.
        Text(
            text = option.unwind.name.resolve(),
            color = Color.Unspecified,
            style = AppTextStyles.body(AppTheme.typography),
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // The description is held to one line with the default overflow, so it is clipped without
        // an ellipsis.
        Text(
            text = option.unwind.description.resolve(),
            color = AppTheme.colors.textSecondary,
            style = AppTextStyles.caption(AppTheme.typography),
            textAlign = TextAlign.Start,
            maxLines = 1,
            modifier = Modifier.padding(top = 4.dp)
        )

        // The subtitle alone decides whether this row appears; the icon is optional inside it and
        // never shows without a subtitle.
        if (option.unwind.subtitle != null) {
            Row(modifier = Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                val painter = option.unwind.icon?.resolve()
                if (painter != null) {
                    // The 4dp end padding sits inside the 16dp size, which leaves the glyph 12dp
                    // wide and places the gap before the subtitle text.
                    Icon(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .padding(end = 4.dp),
                        tint = AppColors.primary
                    )
                }
                Text(
                    text = option.unwind.subtitle?.resolve() ?: "",
                    color = AppColors.primary,
                    style = AppTextStyles.label(AppTheme.typography),
                    textAlign = TextAlign.Start,
                    maxLines = 1
                )
            }
        }
    }
}
