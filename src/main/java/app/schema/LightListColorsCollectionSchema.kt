/*
 * Holds the LightListColorsCollection object type, built once with no interfaces declared.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class LightListColorsCollectionSchema {
    companion object {
        val lightListColorsCollectionType: ObjectType = ObjectType.Builder("LightListColorsCollection").build()
    }
}
