/*
 * Edit-form notice row with its notification type, text, whether it is dismissible and the dismiss
 * callback.
 */
package app.editform

import app.notification.InlineNotificationType
import app.ui5.StringSource

data class EditFormTooltip(
    val inlineNotificationType: InlineNotificationType,
    val infoCardText: StringSource,
    val dismissible: Boolean,
    val dismissInfoCard: () -> Unit
) : EditFormItem
