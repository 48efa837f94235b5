/*
 * Declares the Apollo object type for GraphQL RoutineEditView, implementing EntrySchema's entry
 * interface type.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class RoutineEditViewSchema {
    companion object {
        val routineEditViewType: ObjectType = ObjectType.Builder("RoutineEditView")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
