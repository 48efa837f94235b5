/*
 * Declares the GraphQL Color object type with the entry interface; the PairContent union includes
 * it.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class ColorSchema {
    companion object {
        val colorType: ObjectType = ObjectType.Builder("Color")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
