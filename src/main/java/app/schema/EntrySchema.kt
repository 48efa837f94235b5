/*
 * Defines the Entry interface type, which several object types here declare as theirs.
 */
package app.schema

import com.apollographql.apollo3.api.InterfaceType

class EntrySchema {
    companion object {
        val entryType: InterfaceType = InterfaceType.Builder("Entry").build()
    }
}
