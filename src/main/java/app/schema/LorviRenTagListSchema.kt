/*
 * Declares the Apollo object type for GraphQL LorviRenTagList, implementing EntrySchema's entry
 * interface type.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class LorviRenTagListSchema {
    companion object {
        val lorviRenTagListType: ObjectType = ObjectType.Builder("LorviRenTagList")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
