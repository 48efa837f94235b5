/*
 * Declares the Apollo object type for the GraphQL TrackCollection, without interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class TrackEntryCollectionSchema {
    companion object {
        val trackEntryCollectionType: ObjectType = ObjectType.Builder("TrackCollection").build()
    }
}
