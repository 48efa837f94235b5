package app.schema

import graphql.scalars.m0_2

class OnboardingViewChannelsCollectionSchema {
    companion object {
        /**
         * A single shared instance, created on first access to this companion.
         */
        val onboardingViewChannelsCollectionType: m0_2 = m0_2.a_2("OnboardingViewChannelsCollection").a()
    }
}
