package app.editform

import a40.a_2

/**
 * Only durationUpdate is required, and the item starts hidden because show defaults to false.
 */
internal data class EditFormDurationLength(
    val show: Boolean = false,
    val enabled: Boolean = true,
    val duration: a_2 = a_2.b(),
    val durationUpdate: (a_2) -> Unit,
    val maxDuration: a_2 = a_2.a(),
) : EditFormItem
