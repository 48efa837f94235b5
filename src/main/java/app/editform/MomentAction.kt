/*
 * One moment action's label, enabled state, optional icon and button text, and its type.
 */
package app.editform

import app.ui5.ImageSource
import app.ui5.StringSource

data class MomentAction(
    val label:StringSource,
    val enabled:Boolean,
    val icon:ImageSource? = null,
    val buttonText:StringSource? = null,
    val type: MomentActionType,
)
