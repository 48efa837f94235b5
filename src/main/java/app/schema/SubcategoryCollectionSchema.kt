/*
 * Holds the SubcategoryCollection object type, built once with no interfaces declared.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class SubcategoryCollectionSchema {
    companion object {
        val subcategoryCollectionType: ObjectType = ObjectType.Builder("SubcategoryCollection").build()
    }
}
