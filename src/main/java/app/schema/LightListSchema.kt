/*
 * Builds the LightList object type declaring Entry, which initializes EntrySchema's companion
 * first.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class LightListSchema {
    companion object {
        val lightListType: ObjectType = ObjectType.Builder("LightList")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
