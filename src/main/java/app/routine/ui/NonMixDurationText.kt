/*
 * Defers duration text until resolve time, when a Context exists, and formats it through
 * formatDuration.
 */
package app.routine.ui

import android.content.Context
import app.ui5.StringSource

internal data class NonMixDurationText(
    private val durationSeconds: Int?
) : StringSource.ContextOperation.Operation {
    override fun resolve(context: Context): String {
        return formatDuration(durationSeconds, context)
    }
}
