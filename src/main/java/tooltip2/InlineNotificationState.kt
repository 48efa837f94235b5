/*
 * Bundles a notification's text, dismissibility, and its shown, dismissed and optional click
 * callbacks.
 */
package tooltip2

import app.ui5.StringSource

data  class InlineNotificationState(val onShown: () -> Unit, val onDismissed: () -> Unit, val text : StringSource, val dismissible : Boolean = true, val onClicked: (() -> Unit)? = null)
