/*
 * Declares the Apollo object type for GraphQL Defaults, which implements EntrySchema's entry type.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class DefaultsSchema {
    companion object {
        val defaultsType: ObjectType = ObjectType.Builder("Defaults")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
