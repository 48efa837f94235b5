/*
 * Holds the ChannelFiltersCollection object type, built once with no interfaces declared.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class ChannelFiltersCollectionSchema {
    companion object {
        val channelFiltersCollectionType: ObjectType = ObjectType.Builder("ChannelFiltersCollection").build()
    }
}
