package app.schema

import graphql.scalars.m0_2

class OnboardingViewSchema {
    companion object {
        /**
         * Reading EntrySchema.entryType here initializes EntrySchema's companion first.
         */
        val onboardingViewType: m0_2 = m0_2.a_2("OnboardingView")
            .b(listOf(EntrySchema.entryType))
            .a()
    }
}
