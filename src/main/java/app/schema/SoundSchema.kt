/*
 * Declares the GraphQL Sound object type with the entry interface; the audio and pair unions
 * include it.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class SoundSchema {
    companion object {
        val soundType: ObjectType = ObjectType.Builder("Sound")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
