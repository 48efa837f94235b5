/*
 * Declares the Apollo object type for GraphQL OnboardingViewColorsCollection, with no interfaces
 * listed.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class ColorsCollectionSchema {
    companion object {
        val colorsCollectionType: ObjectType = ObjectType.Builder("OnboardingViewColorsCollection").build()
    }
}
