/*
 * Gathers a persona's suggested unwind, sleep and morning moment combos from ProductDataSource
 * into one SuggestedRoutines.
 */
package onboarding3

import app.api.ProductDataSource
import app.routine.SleepProfile

class GetSuggestedRoutineByPersona constructor(
    private val superContentRepository: ProductDataSource,
) {
    /**
     * The three calls run one after another, with no error handling here.
     */
    internal suspend fun fetchSuggestedRoutine(persona: SleepProfile): SuggestedRoutines {
        return SuggestedRoutines(
            superContentRepository.getPersonaUnwindCombos(persona),
            superContentRepository.getPersonaSleepCombos(persona),
            superContentRepository.getPersonaMorningMomentCombos(persona)
        )
    }
}
