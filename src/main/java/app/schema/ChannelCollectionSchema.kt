/*
 * Holds the ChannelCollection object type, built once with no interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class ChannelCollectionSchema {
    companion object {
        val channelCollectionType: ObjectType = ObjectType.Builder("ChannelCollection").build()
    }
}
