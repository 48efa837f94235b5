/*
 * Declares the Apollo object type for GraphQL OnboardingViewSoundsCollection, built once, with no
 * interfaces listed.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class OnboardingViewSoundsCollectionSchema {
    companion object {
        val onboardingViewSoundsCollectionType: ObjectType = ObjectType.Builder("OnboardingViewSoundsCollection").build()
    }
}
