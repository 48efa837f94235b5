/*
 * Defines the Apollo object type CategoryChannelsCollection, shared as one companion value,
 * without interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class CategoryChannelsCollectionSchema {
    companion object {
        val categoryChannelsCollectionType: ObjectType = ObjectType.Builder("CategoryChannelsCollection").build()
    }
}
