/*
 * Declares the Apollo object type for GraphQL LorviRenTag, implementing EntrySchema's entry
 * interface type.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class LorviRenTagSchema {
    companion object {
        val lorviRenTagType: ObjectType = ObjectType.Builder("LorviRenTag")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
