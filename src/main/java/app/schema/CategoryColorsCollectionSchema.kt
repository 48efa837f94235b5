/*
 * Exposes the CategoryColorsCollection object type, built once with no interfaces declared.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class CategoryColorsCollectionSchema {
    companion object {
        val categoryColorsCollectionType: ObjectType = ObjectType.Builder("CategoryColorsCollection").build()
    }
}
