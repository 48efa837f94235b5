/*
 * Declares the Apollo object type for the GraphQL type AssetCollection, built once.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class AdditionalPhotosCollectionSchema {
    companion object {
        val additionalPhotosCollectionType: ObjectType = ObjectType.Builder("AssetCollection").build()
    }
}
