/*
 * Declares the Apollo object type for GraphQL ColorFiltersCollection, with no interfaces listed.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class ColorFiltersCollectionSchema {
    companion object {
        val colorFiltersCollectionType: ObjectType = ObjectType.Builder("ColorFiltersCollection").build()
    }
}
