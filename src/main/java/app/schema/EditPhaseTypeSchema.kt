/*
 * Declares the Apollo object type for GraphQL EditPhaseType, implementing EntrySchema's entry
 * interface type.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class EditPhaseTypeSchema {
    companion object {
        val editPhaseTypeType: ObjectType = ObjectType.Builder("EditPhaseType")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
