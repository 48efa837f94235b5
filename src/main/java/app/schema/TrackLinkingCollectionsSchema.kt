/*
 * Holds the TrackLinkingCollections object type, created once with no interfaces declared.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class TrackLinkingCollectionsSchema {
    companion object {
        val trackLinkingCollectionsType: ObjectType = ObjectType.Builder("TrackLinkingCollections").build()
    }
}
