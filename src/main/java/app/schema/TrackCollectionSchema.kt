/*
 * Holds the TrackCollection object type, built once with no interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class TrackCollectionSchema {
    companion object {
        val trackCollectionType: ObjectType = ObjectType.Builder("TrackCollection").build()
    }
}
