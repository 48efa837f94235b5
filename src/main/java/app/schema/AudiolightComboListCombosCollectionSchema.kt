package app.schema

import graphql.scalars.m0_2

class AudiolightComboListCombosCollectionSchema {
    companion object {
        /**
         * Held as a single companion value, so every reader gets the same object.
         */
        val audiolightComboListCombosCollectionType: m0_2 = m0_2.a_2("AudiolightComboListCombosCollection").a()
    }
}
