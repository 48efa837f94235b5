/*
 * Stores a one-time event for a member's device as an enum name string, which is turned back into
 * a ScreenFlag when read.
 */
package co.vallenor.rest.data.db.model

import co.vallenor.rest.domain.model.ScreenFlag
import app.flow.timeout.rethrowIfError

data class PendingOneTimeEventEntity(
            val memberId: Long,
            val macAddress : String,
            val eventName : String
) {
    // Unknown event names resolve to null
    fun getEvent() : ScreenFlag? = runCatching {
        // valueOf throws for a name with no matching constant, and runCatching with getOrNull
        // turns that failure into null.
        ScreenFlag.valueOf(eventName)
    }.rethrowIfError().getOrNull()
}
