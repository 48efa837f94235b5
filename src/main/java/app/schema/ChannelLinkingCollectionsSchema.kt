/*
 * Holds the ChannelLinkingCollections object type, created once with no interfaces declared.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class ChannelLinkingCollectionsSchema {
    companion object {
        val channelLinkingCollectionsType: ObjectType = ObjectType.Builder("ChannelLinkingCollections").build()
    }
}
