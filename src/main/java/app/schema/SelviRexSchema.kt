/*
 * Builds the SelviRex object type, declared as implementing the Entry interface type.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class SelviRexSchema {
    companion object {
        val selviRexType: ObjectType = ObjectType.Builder("SelviRex")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
