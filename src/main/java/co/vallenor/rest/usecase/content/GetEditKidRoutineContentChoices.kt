/*
 * Builds the content choices for editing a kid routine's normal and special steps, choosing which
 * repository loaders to call by routine type. For sleep and flex routines, the normal step also
 * gets the personalized tuck-ins placed ahead of the library items. Every load runs inside
 * runCatching, so a non-fatal failure yields an empty choices state rather than an exception.
 */
package co.vallenor.rest.usecase.content

import android.content.Context
import app.routine.KidRoutine
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.rest.usecase.OnboardingStrings
import co.vallenor.util.extensions.handleFailure
import co.vallenor.util.extensions.isFatal
import app.sounds.ChoiceItem
import choices.ContentChoicesState
import choices.toLibraryItem
import personalized.PersonalizedContentRepository

class GetEditKidRoutineContentChoices(
    context: Context,
    private val superContentRepository: SuperContentRepository,
    private val prineRexRepository: PersonalizedContentRepository,
) {

    /**
     * specialStep defaults to normalStep, so building with only one state gives both steps that
     * same state, as the empty fallback does.
     */
    data class StepChoices(
        val normalStep: ContentChoicesState,
        val specialStep: ContentChoicesState = normalStep
    )

    /**
     * A single shared "none" option: each tuck-in item gets it as its only option, and it is also
     * prepended to the library's option list.
     */
    private val noneChoice = ChoiceItem(
        "IqUnEGy2HTDDSv4GQY7ur",
        context.getString(OnboardingStrings.noneChoiceLabel)
    )

    /**
     * Returns choices unchanged when there are no tuck-ins. Otherwise, for example, 2 tuck-ins and
     * 3 existing items give 5 library items with the tuck-ins first, and noneChoice goes at the
     * front of the options.
     */
    private suspend fun loadStepChoicesPlusTuckIns(choices: ContentChoicesState): ContentChoicesState {
        return prineRexRepository
            .getTuckIns()
            .takeUnless { it.isEmpty() }
            ?.let { tuckIns ->
                choices.copy(
                    library = choices.library.copy(
                        tuckIns.map { it.toLibraryItem(listOf(noneChoice)) } + choices.library.items,
                        listOf(noneChoice) + choices.library.options
                    )
                )
            } ?: choices
    }

    suspend operator fun invoke(type: KidRoutine.RoutineType): StepChoices {
        val result = runCatching {
            when (type) {
                KidRoutine.RoutineType.WAKE -> StepChoices(
                    normalStep = superContentRepository.getDefaultContentSimple(),
                    specialStep = superContentRepository.getLatestContent()
                )
                // Only the normal step gets tuck-ins; the special step keeps the product content
                // as the repository returns it.
                KidRoutine.RoutineType.SLEEP -> StepChoices(
                    normalStep = loadStepChoicesPlusTuckIns(superContentRepository.getFallbackContent()),
                    specialStep = superContentRepository.getDefaultProductContent()
                )
                // The default content is fetched once and merged with tuck-ins once, and the same
                // state is then used for both steps.
                KidRoutine.RoutineType.FLEX -> {
                    val choices = superContentRepository.getDefaultContent()
                    val choicesWithTuckIns = loadStepChoicesPlusTuckIns(choices)
                    StepChoices(
                        normalStep = choicesWithTuckIns,
                        specialStep = choicesWithTuckIns
                    )
                }
            }
        }.handleFailure()
        // Fatal errors are rethrown; any other failure falls back to empty choices
        result.exceptionOrNull()?.let { if (it.isFatal()) throw it }
        // The empty state also fills specialStep through its default value.
        return result.getOrElse { StepChoices(normalStep = ContentChoicesState()) }
    }

    companion object
}
