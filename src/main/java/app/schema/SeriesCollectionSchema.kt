/*
 * Declares the Apollo object type for GraphQL SeriesCollection, without interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class SeriesCollectionSchema {
    companion object {
        val seriesCollectionType: ObjectType = ObjectType.Builder("SeriesCollection").build()
    }
}
