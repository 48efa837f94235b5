/*
 * Declares the Apollo object type for GraphQL AudiolightComboList, which implements EntrySchema's
 * entry interface type.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class AudiolightComboListSchema {
    companion object {
        val audiolightComboListType: ObjectType = ObjectType.Builder("AudiolightComboList")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
