/*
 * Provides the CategorySoundsCollection object type as a companion value, without interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class CategorySoundsCollectionSchema {
    companion object {
        val categorySoundsCollectionType: ObjectType = ObjectType.Builder("CategorySoundsCollection").build()
    }
}
