/*
 * Declares the Apollo object type for GraphQL AudiolightCombo, implementing EntrySchema's entry
 * interface type.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class AudiolightComboSchema {
    companion object {
        val audiolightComboType: ObjectType = ObjectType.Builder("AudiolightCombo")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
