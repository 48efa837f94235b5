/*
 * Builds Material alert dialogs from plain strings and button configs. alertDialog wraps a
 * non-null title or body string in DialogTitle or DialogBody, turns each optional
 * DialogButtonConfig into a textButton call, and passes these slots to alertDialogLayout.
 * alertDialogLayout hands the slots to the Material AlertDialog. It lays the buttons out in a
 * padded, end-aligned row under a text style tinted with the content color. The caller's colors
 * reach both the dialog background and the button text.
 */
package app.ui.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.composables.button.textButton

import app.theme.TextStyles

/**
 * The display-large style is forced to bold and start alignment, and the modifier goes straight to
 * the Text.
 */
@Composable
fun DialogTitle(
    modifier: Modifier =Modifier,
    text: String
) {
    Text(
        text = text,
        modifier = modifier,
        style = TextStyles.displayLargeStyle.copy(
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start
        )
    )
}


/**
 * Unlike DialogTitle, it takes no modifier and only overrides alignment on the body-large style.
 */
@Composable
fun DialogBody(
    text: String,

    ) {
    Text(
        text = text,
        style = TextStyles.bodyLargeStyle.copy(
            textAlign = TextAlign.Start
        )
    )
}
/**
 * The contentColor default is derived from containerColor, so passing only a new containerColor
 * also changes the default content color.
 */
@Composable
fun alertDialog(
    modifier: Modifier=Modifier,
    onDismissRequest: () -> Unit = {},
    title: String? = null,
    text:String? = null,
    confirmButton: DialogButtonConfig? = null,
    dismissButton: DialogButtonConfig? = null,
    containerColor:Color = MaterialTheme.colors.background,
    contentColor:Color = contentColorFor(containerColor)

) {
    // A null title or text becomes a null slot rather than an empty lambda, so AlertDialog gets no
    // composable for that area.
    alertDialogLayout(
      onDismissRequest = onDismissRequest,
      containerColor = containerColor,
        contentColor  = contentColor,
        title= if (title != null) {
            {
                DialogTitle(
                    text = title
                )
            }
        } else null,
        modifier = modifier,
        text = if (text != null) {
            {
                DialogBody(text = text)
            }
        } else null,
        buttons = {
            if (dismissButton != null) {
                // Dismiss is emitted before confirm, so with end arrangement the confirm button
                // sits rightmost. If both configs are null, the row stays empty but keeps its
                // padding.
                textButton(
                    onClick = dismissButton.onClick,
                    text = dismissButton.text
                )
            }
            if (confirmButton != null) {
                textButton(
                    onClick = confirmButton.onClick,
                    text = confirmButton.text
                )
            }
        }
    )
}

@Composable
fun alertDialogLayout(
    modifier: Modifier=Modifier,
    onDismissRequest: () -> Unit = {},
    title: (@Composable () -> Unit)? = null,
    text: (@Composable () -> Unit)? = null,
    buttons: @Composable RowScope.() -> Unit,
    containerColor:Color = MaterialTheme.colors.background,
    contentColor:Color = contentColorFor(containerColor)

) {
    // The button row fills the width with 16dp start, end and bottom padding. spacedBy(16.dp,
    // Alignment.End) packs the buttons to the end with 16dp gaps.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        buttons = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.End),
                verticalAlignment = Alignment.CenterVertically

            ) {
                // Buttons use the heading style tinted with the dialog's content color
                CompositionLocalProvider (
                    LocalTextStyle provides TextStyles.headingStyle.copy(
                        color = contentColor
                    )
                ) {
                    // Any Text inside buttons that reads LocalTextStyle gets the heading style in
                    // contentColor rather than the theme default.
                    buttons()
                }
            }
        },
        modifier = modifier,
        title = title,
        text = text,
        backgroundColor = containerColor ,
        contentColor = contentColor
    )
}
