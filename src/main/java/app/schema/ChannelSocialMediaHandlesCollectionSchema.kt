/*
 * Provides the ChannelSocialMediaHandlesCollection object type as a companion value, built without
 * any interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class ChannelSocialMediaHandlesCollectionSchema {
    companion object {
        val channelSocialMediaHandlesCollectionType: ObjectType = ObjectType.Builder("ChannelSocialMediaHandlesCollection").build()
    }
}
