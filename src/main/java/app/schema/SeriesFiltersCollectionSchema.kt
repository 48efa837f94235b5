/*
 * Declares the Apollo object type for GraphQL SeriesFiltersCollection, with no interfaces listed.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class SeriesFiltersCollectionSchema {
    companion object {
        val seriesFiltersCollectionType: ObjectType = ObjectType.Builder("SeriesFiltersCollection").build()
    }
}
