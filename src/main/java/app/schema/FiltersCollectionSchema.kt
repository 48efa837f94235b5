/*
 * Declares the Apollo object type for GraphQL FiltersCollection, without interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class FiltersCollectionSchema {
    companion object {
        val filtersCollectionType: ObjectType = ObjectType.Builder("FiltersCollection").build()
    }
}
