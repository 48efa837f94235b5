package gm

import androidx.compose.ui.text.TextStyle
import app.theme.TextStyles

/** Text styles of the inline notifications. */
object NotificationTextStyles {
    /** The notification's message. */
    val body: TextStyle = TextStyles.labelStyle
}
