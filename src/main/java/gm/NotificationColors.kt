package gm

import androidx.compose.ui.graphics.toArgb
import theme.notificationBackgroundColor

/** Colours of the inline notifications, as ARGB values. */
object NotificationColors {
    /** The info notifications' background. */
    val defaultColor: Long = notificationBackgroundColor.toArgb().toLong()
}
