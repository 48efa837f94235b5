/*
 * Duration editor settings, hidden by default; new values go to durationUpdate and maxDuration
 * defaults to INFINITE.
 */
package app.editform

import kotlin.time.Duration

internal data class EditFormDurationLength(
    val show: Boolean = false,
    val enabled: Boolean = true,
    val duration: Duration = Duration.ZERO,
    val durationUpdate: (Duration) -> Unit,
    val maxDuration: Duration = Duration.INFINITE,
) : EditFormItem
