/*
 * Provides the ChannelEditPhaseTypeCollection object type, created once by its builder with no
 * interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class ChannelEditPhaseTypeCollectionSchema {
    companion object {
        val channelEditPhaseTypeCollectionType: ObjectType = ObjectType.Builder("ChannelEditPhaseTypeCollection").build()
    }
}
