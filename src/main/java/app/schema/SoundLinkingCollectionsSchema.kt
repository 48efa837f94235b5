/*
 * Holds the SoundLinkingCollections object type, created once with no interfaces declared.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class SoundLinkingCollectionsSchema {
    companion object {
        val soundLinkingCollectionsType: ObjectType = ObjectType.Builder("SoundLinkingCollections").build()
    }
}
