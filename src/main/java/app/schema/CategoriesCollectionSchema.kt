/*
 * Declares the Apollo object type for GraphQL CategoryCollection, with no interfaces listed.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class CategoriesCollectionSchema {
    companion object {
        val categoriesCollectionType: ObjectType = ObjectType.Builder("CategoryCollection").build()
    }
}
