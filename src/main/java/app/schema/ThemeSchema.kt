/*
 * Builds the Theme object type, declared as an implementer of the Entry interface.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class ThemeSchema {
    companion object {
        val themeType: ObjectType = ObjectType.Builder("Theme")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
