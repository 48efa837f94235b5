/*
 * Declares the Apollo object type for GraphQL ChannelEditPhaseTypeCollection, with no interfaces
 * listed.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class EditPhaseTypeCollectionSchema {
    companion object {
        val editPhaseTypeCollectionType: ObjectType = ObjectType.Builder("ChannelEditPhaseTypeCollection").build()
    }
}
