/*
 * Declares the Apollo object type for GraphQL SoundCollection, without interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class SoundCollectionSchema {
    companion object {
        val soundCollectionType: ObjectType = ObjectType.Builder("SoundCollection").build()
    }
}
