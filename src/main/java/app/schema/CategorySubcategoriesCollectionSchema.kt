/*
 * Provides the CategorySubcategoriesCollection object type, built once per class load, without
 * interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class CategorySubcategoriesCollectionSchema {
    companion object {
        val categorySubcategoriesCollectionType: ObjectType = ObjectType.Builder("CategorySubcategoriesCollection").build()
    }
}
