/*
 * Declares the Apollo object type for GraphQL AudioListCollection, with no interfaces listed.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class AudioListCollectionSchema {
    companion object {
        val audioListCollectionType: ObjectType = ObjectType.Builder("AudioListCollection").build()
    }
}
