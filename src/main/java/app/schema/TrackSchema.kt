/*
 * Builds the Track object type implementing Entry, read from EntrySchema's companion at
 * initialization.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class TrackSchema {
    companion object {
        val trackType: ObjectType = ObjectType.Builder("Track")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
