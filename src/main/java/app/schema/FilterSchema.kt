/*
 * Builds the Filter object type as an implementer of the Entry interface type.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class FilterSchema {
    companion object {
        val filterType: ObjectType = ObjectType.Builder("Filter")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
