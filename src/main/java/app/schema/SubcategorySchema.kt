/*
 * Builds the Subcategory object type implementing Entry, so EntrySchema's companion initializes
 * before this one.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class SubcategorySchema {
    companion object {
        val subcategoryType: ObjectType = ObjectType.Builder("Subcategory")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
