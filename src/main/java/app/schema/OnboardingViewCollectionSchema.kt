/*
 * Declares the Apollo object type for GraphQL OnboardingViewCollection, with no interfaces listed.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class OnboardingViewCollectionSchema {
    companion object {
        val onboardingViewCollectionType: ObjectType = ObjectType.Builder("OnboardingViewCollection").build()
    }
}
