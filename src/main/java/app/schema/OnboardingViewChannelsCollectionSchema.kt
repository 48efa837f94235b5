/*
 * Holds the OnboardingViewChannelsCollection object type, created once by its builder without
 * interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class OnboardingViewChannelsCollectionSchema {
    companion object {
        val onboardingViewChannelsCollectionType: ObjectType = ObjectType.Builder("OnboardingViewChannelsCollection").build()
    }
}
