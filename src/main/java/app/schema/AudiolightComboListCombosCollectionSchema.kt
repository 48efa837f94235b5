/*
 * Holds a single Apollo object type named AudiolightComboListCombosCollection, built with no
 * interfaces declared.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class AudiolightComboListCombosCollectionSchema {
    companion object {
        val audiolightComboListCombosCollectionType: ObjectType = ObjectType.Builder("AudiolightComboListCombosCollection").build()
    }
}
