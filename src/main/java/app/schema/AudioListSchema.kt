/*
 * Declares the Apollo object type for GraphQL AudioList, which implements EntrySchema's entry
 * type.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class AudioListSchema {
    companion object {
        val audioListType: ObjectType = ObjectType.Builder("AudioList")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
