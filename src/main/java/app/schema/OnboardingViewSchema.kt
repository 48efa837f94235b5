/*
 * Builds the OnboardingView object type implementing Entry; reading entryType initializes
 * EntrySchema's companion first.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class OnboardingViewSchema {
    companion object {
        val onboardingViewType: ObjectType = ObjectType.Builder("OnboardingView")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
