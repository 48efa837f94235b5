/*
 * Turns a duration into text by truncating it to whole seconds and passing them to formatDuration,
 * with seconds shown only when requested.
 */
package app.core

import android.content.Context
import app.ui5.StringSource
import kotlin.time.Duration

data class StringSourceFromDuration(
    private val duration: Duration,
    private val includeSeconds: Boolean
) : StringSource.ContextOperation.Operation {
    override fun resolve(context: Context): String {
        return duration.inWholeSeconds.toInt().formatDuration(context, includeSeconds)
    }
}
