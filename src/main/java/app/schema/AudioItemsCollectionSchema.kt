/*
 * Declares the Apollo object type for GraphQL AudioListAudioItemsCollection, with no interfaces
 * listed.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class AudioItemsCollectionSchema {
    companion object {
        val audioItemsCollectionType: ObjectType = ObjectType.Builder("AudioListAudioItemsCollection").build()
    }
}
