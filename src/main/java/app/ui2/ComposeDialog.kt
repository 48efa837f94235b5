package app.ui2

import android.content.Context
import androidx.activity.ComponentDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView

/**
 * A dialog whose whole content is composed; the content gets the dialog's dismiss as its argument.
 */
class ComposeDialog(
    context: Context,
    content: @Composable (dismiss: () -> Unit) -> Unit,
) : ComponentDialog(context) {

    init {
        // setContentView also sets the dialog as the view tree's lifecycle and saved-state owner,
        // which the composition needs.
        setContentView(ComposeView(context).apply {
            setContent { content(::dismiss) }
        })
    }
}
