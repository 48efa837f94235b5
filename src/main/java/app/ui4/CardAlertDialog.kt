/*
 * Shows a modal dialog card: a Dialog window holds a wrap-content surface with the theme's dialog
 * shape, a blue-sky background and white content color. The body, title, image, extra content,
 * image shape, arrangement and buttons all go to promptContentColumnWithTitle, which lays them
 * out.
 */
package app.ui4

import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.bottomnav.Cloud9Surface
import app.prompt.layout.ContentArrangement
import app.prompt.layout.ImageShape
import app.prompt.layout.promptContentColumnWithTitle
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.dialog
import app.ui5.ImageSource2
import app.ui5.StringSource

/**
 * Title, image and all three buttons default to null, and content defaults to an empty composable.
 * How a null slot is shown is decided by promptContentColumnWithTitle.
 */
@Composable
fun CardAlertDialog(
    body: StringSource,
    title: StringSource? = null,
    image: ImageSource2? = null,
    content: @Composable () -> Unit = {},
    shape: ImageShape = ImageShape.Circle,
    arrangement: ContentArrangement = ContentArrangement.Stacked,
    neutralButton: DialogButton.NeutralButton? = null,
    positiveButton: DialogButton.PositiveButton? = null,
    negativeButton: DialogButton.NegativeButton? = null,
    onDismiss: () -> Unit = {},
    properties: DialogProperties = DialogProperties()) {
    // Compose calls onDismiss when the user tries to dismiss, as far as properties allow. The
    // dialog stays on screen until the caller stops composing it, so the default empty lambda
    // keeps it open.
    Dialog(onDismissRequest = onDismiss, properties = properties) {
        Cloud9Surface(
            modifier = Modifier.wrapContentSize(),
            shape = Cloud9Theme.shapes.dialog(),
            color = BrandPalette.blueSky,
            contentColor = Cloud9Theme.colors.white) {
            promptContentColumnWithTitle(
                body,
                image,
                extraContent = content,
                title = title,
                imageShape = shape,
                neutralButton = neutralButton,
                positiveButton = positiveButton,
                negativeButton = negativeButton,
                arrangement = arrangement)
        }
    }
}
