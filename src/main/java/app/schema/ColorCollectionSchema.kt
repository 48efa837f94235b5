/*
 * Declares the Apollo object type for GraphQL ColorCollection, without interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class ColorCollectionSchema {
    companion object {
        val colorCollectionType: ObjectType = ObjectType.Builder("ColorCollection").build()
    }
}
