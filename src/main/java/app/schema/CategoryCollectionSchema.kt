/*
 * Builds the CategoryCollection object type once, in the companion, with no interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class CategoryCollectionSchema {
    companion object {
        val categoryCollectionType: ObjectType = ObjectType.Builder("CategoryCollection").build()
    }
}
