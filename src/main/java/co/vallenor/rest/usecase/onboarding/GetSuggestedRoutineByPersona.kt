/*
 * Builds an onboarding tracker for a persona from three repository reads, each awaited before the
 * next starts.
 */
package co.vallenor.rest.usecase.onboarding

import co.vallenor.rest.domain.model.data.Persona
import co.vallenor.rest.domain.repository.SuperContentRepository

class GetSuggestedRoutineByPersona(
    private val superContentRepository: SuperContentRepository
) {

    suspend operator fun invoke(persona: Persona): OnboardingTracker {
        val favorites = superContentRepository.getPersonaFavorites(persona)
        val contents = superContentRepository.getPersonaContents(persona)
        val history = superContentRepository.getPersonaHistory(persona)
        // Persona contents fill upNext and persona history fills newlyAdded.
        return OnboardingTracker(favorites = favorites, upNext = contents, newlyAdded = history)
    }
}
