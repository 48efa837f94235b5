/*
 * Declares the Apollo object type for GraphQL LorviRenTagListTagsCollection, with no interfaces
 * listed.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class LorviRenTagListTagsCollectionSchema {
    companion object {
        val lorviRenTagListTagsCollectionType: ObjectType = ObjectType.Builder("LorviRenTagListTagsCollection").build()
    }
}
