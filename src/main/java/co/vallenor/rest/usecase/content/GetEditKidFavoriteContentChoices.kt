/*
 * Loads the content choices for editing a kid's favorite routine content for one product, choosing
 * the repository call by routine type. For FLEX only, favorites from the personalized repository
 * are placed ahead of the loaded items and a none choice is put first among tuck-ins. Fatal errors
 * are rethrown, while other failures are logged and give an empty state.
 */
package co.vallenor.rest.usecase.content

import android.content.Context
import co.vallenor.rest.domain.HBProduct
import app.routine.KidRoutine
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.rest.usecase.OnboardingStrings
import co.vallenor.util.extensions.isFatal
import co.vallenor.util.extensions.unwrapResult
import personalization.PersonalizedContentRepository
import logging.AppLogger
import contentchoices.ContentChoice
import contentchoices.ContentChoicesState
import contentchoices.LibraryItemMapper

class GetEditKidFavoriteContentChoices(
    context: Context,
    private val superContentRepository: SuperContentRepository,
    private val prineRexRepository: PersonalizedContentRepository,
    private val product: HBProduct
) {

    /**
     * Built once per instance and shared by each mapped favorite and the tuck-in list.
     */
    private val noneChoice = ContentChoice(
        columnId = SLEEP_NONE_COLUMN_ID,
        name = context.getString(OnboardingStrings.none)
    )

    suspend operator fun invoke(type: KidRoutine.RoutineType): ContentChoicesState {
        return runCatching {
            when (type) {
                KidRoutine.RoutineType.WAKE -> superContentRepository.getProductThumbnail(product)
                KidRoutine.RoutineType.SLEEP -> superContentRepository.getProductSummary(product)
                KidRoutine.RoutineType.FLEX -> superContentRepository.getProductIntro(product).let { loadStepChoicesPlusTuckIns(it) }
            }
        }.unwrapResult().getOrElse {
            // Fatal errors reach the caller instead of being replaced by an empty state.
            if (it.isFatal()) throw it

            // Non-fatal failures fall back to empty choices
            AppLogger.w(it, true, message = { "Failed to load kid routine choices for type: $type and product: ${product.name}" })
            ContentChoicesState()
        }
    }

    private suspend fun loadStepChoicesPlusTuckIns(choices: ContentChoicesState): ContentChoicesState {
        val favorites = prineRexRepository.getFavorites()
        // With no favorites the loaded state comes back unchanged, so no none tuck-in is added.
        if (favorites.isEmpty()) return choices

        return choices.copy(
            choices = choices.choices.copy(
                items = favorites.map {
                    // Favorites come first: two favorites and three loaded items give five items,
                    // with the favorites at indices 0 and 1.
                    LibraryItemMapper.map(it, listOf(noneChoice))
                } + choices.choices.items,
                tuckIns = buildList(choices.choices.tuckIns.size + 1) {
                    add(noneChoice)
                    addAll(choices.choices.tuckIns)
                }
            )
        )
    }

    companion object {
        private const val SLEEP_NONE_COLUMN_ID = "IqUnEGy2HTDDSv4GQY7ur"
    }
}
