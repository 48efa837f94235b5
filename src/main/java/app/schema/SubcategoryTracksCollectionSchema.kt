/*
 * Provides the SubcategoryTracksCollection object type, created once by its builder without
 * interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class SubcategoryTracksCollectionSchema {
    companion object {
        val subcategoryTracksCollectionType: ObjectType = ObjectType.Builder("SubcategoryTracksCollection").build()
    }
}
