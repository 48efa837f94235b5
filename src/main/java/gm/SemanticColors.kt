package gm

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.Cloud9Theme

/** Colours of the current theme that carry a meaning. */
object SemanticColors {
    val error: Color
        @Composable get() = Cloud9Theme.colors.error
}
