/*
 * Holds the TrackFiltersCollection object type, built once with no interfaces declared.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class TrackFiltersCollectionSchema {
    companion object {
        val trackFiltersCollectionType: ObjectType = ObjectType.Builder("TrackFiltersCollection").build()
    }
}
