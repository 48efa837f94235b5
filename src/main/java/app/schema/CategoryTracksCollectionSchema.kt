/*
 * Holds the CategoryTracksCollection object type, built with a bare builder and no interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class CategoryTracksCollectionSchema {
    companion object {
        val categoryTracksCollectionType: ObjectType = ObjectType.Builder("CategoryTracksCollection").build()
    }
}
