/*
 * Declares the Apollo object type for GraphQL AppView, which implements EntrySchema's entry type.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class AppViewSchema {
    companion object {
        val appViewType: ObjectType = ObjectType.Builder("AppView")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
