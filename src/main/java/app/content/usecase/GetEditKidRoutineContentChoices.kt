/*
 * Chooses the step content that the routine editor shows for each RoutineType. FLEX merges cached
 * tuck-ins into the flex choices, and WAKE uses the wake choices for both slots. SLEEP pairs the
 * flex choices with sleep choices whose see-more is turned off. Real cancellations propagate, and
 * any other failure gives empty content.
 */
package app.content.usecase

import android.content.Context
import app.api.ProductDataSource
import app.content2.ContentCache
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.resources.R
import app.routine.KidRoutine.RoutineType
import app.sounds.ColorFilter2
import app.sounds.FilterableChoiceContent
import app.sounds.toSoundMetadata

class GetEditKidRoutineContentChoices(
    context: Context,
    private val superContentRepository: ProductDataSource,
    private val prineRexCache: ContentCache,
) {

    /**
     * One filter instance is both prepended to the filter list and set as each tuck-in's only
     * filter, so the two always match.
     */
    private val tuckInStep =
        ColorFilter2(TUCK_IN_FILTER_ID, context.getString(R.string.filterName))

    private suspend fun loadStepChoicesPlusTuckIns(): FilterableChoiceContent {
        var content = superContentRepository.getKidRoutineFlexChoices()
        // Tuck-ins go before the kid step choices, and their filter goes first. An empty
        // cache leaves the content unchanged.
        prineRexCache.getAll().takeIf { it.isNotEmpty() }?.let { tuckIns ->
            content.sounds.copy(
                choices = tuckIns.map {
                    it.toSoundMetadata(null).copy(filters = listOf(tuckInStep))
                } + content.sounds.choices,
                filters = buildList<ColorFilter2> {
                    add(tuckInStep)
                    addAll(content.sounds.filters)
                }
            ).let {
                // The var is replaced only when the cache has tuck-ins; otherwise the repository
                // content is returned as is.
                content = content.copy(sounds = it)
            }
        }
        return content
    }

    /**
     * Each type reads the repository on every call, and nothing is cached between calls.
     */
    suspend operator fun invoke(type: RoutineType): StepChoices = runCatching {
        when (type) {
            RoutineType.FLEX -> {
                loadStepChoicesPlusTuckIns().let {
                    StepChoices(it)
                }
            }

            RoutineType.WAKE -> {
                superContentRepository.getKidRoutineWakeChoices()
                    .let { StepChoices(it, it) }
            }

            RoutineType.SLEEP -> {
                superContentRepository.getKidRoutineFlexChoices().let {
                    StepChoices(
                        normalStep = it,
                        specialStep = superContentRepository.getKidRoutineSleepChoices().withSeeMore(
                            soundsShowSeeMore = false
                        )
                    )
                }
            }
        }
    }.rethrowIfError().onFailure {
        // Only real cancellations are thrown again here, while other failures fall through to the
        // empty default below.
        if (it.isRealCancellation()) throw it
    }.getOrElse { StepChoices(FilterableChoiceContent()) }

    /**
     * When only one content is given, both steps show the same choices.
     */
    data class StepChoices(
        val normalStep: FilterableChoiceContent,
        val specialStep: FilterableChoiceContent = normalStep
    )

    companion object {
        private const val TUCK_IN_FILTER_ID = "IqUnEGy2HTDDSv4GQY7ur"
    }
}
