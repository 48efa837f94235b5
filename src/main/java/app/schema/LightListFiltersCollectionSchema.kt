/*
 * Provides the LightListFiltersCollection object type as a companion value, built without
 * interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class LightListFiltersCollectionSchema {
    companion object {
        val lightListFiltersCollectionType: ObjectType = ObjectType.Builder("LightListFiltersCollection").build()
    }
}
