/*
 * Holds one option's label, click handler and enabled flag, all reassignable.
 */
package app.editform

import app.ui5.StringSource

data class MomentOption(
    var label: StringSource,
    var onClick: () -> Unit,
    var enabled: Boolean,
)
