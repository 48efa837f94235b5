/*
 * Turns stored names into OnboardingStep values, silently dropping any name that matches no
 * constant; duplicates collapse.
 */
package app.di

import co.vallenor.rest.domain.model.OnboardingStep

fun Set<String>.toRegionSet(): Set<OnboardingStep> {
    return this
        .mapNotNull { tagName ->
            try {
                OnboardingStep.valueOf(tagName)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
        .toSet()
}
