/*
 * Provides the SubcategoryChannelsCollection object type as a companion value, built without
 * interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class SubcategoryChannelsCollectionSchema {
    companion object {
        val subcategoryChannelsCollectionType: ObjectType = ObjectType.Builder("SubcategoryChannelsCollection").build()
    }
}
