/*
 * Builds the Category object type declaring Entry, so EntrySchema's companion initializes first.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class CategorySchema {
    companion object {
        val categoryType: ObjectType = ObjectType.Builder("Category")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
