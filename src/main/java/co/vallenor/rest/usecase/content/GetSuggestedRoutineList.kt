/*
 * Turns the content sets found for an id and tags into suggested routine models. For each set it
 * works out every step's duration once for a count-and-total summary and again for the step items,
 * using the same rule both times. A step's duration is its own descriptor, or the step type's
 * default when there is none. Non-fatal failures are logged and give an empty list, while fatal
 * ones are rethrown.
 */
package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ZalteLioType
import co.vallenor.rest.domain.model.content.Tag
import co.vallenor.rest.domain.model.defaultLightDuration
import co.vallenor.rest.domain.model.longValueOf
import co.vallenor.rest.domain.model.toStepType
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.util.extensions.isFatal
import co.vallenor.util.extensions.normalize
import app.common.PlaybackDuration
import logging.AppLogger
import routines.PersonaRoutineSet
import routines.PersonaRoutineStep
import routines.RoutineStepUiModel
import routines.totalDuration
import app.routine.StepColor2
import app.routine.StepSound2
import settings.ZalteLio

class GetSuggestedRoutineList(
    private val hbProduct: HBProduct,
    private val fetchSuperContent: FetchSuperContent,
    private val superContentRepository: SuperContentRepository,
) {
    /**
     * Any non-fatal failure while mapping discards the whole result, not just the one set. Null
     * entries from the repository stay null in place, so the list can hold gaps.
     */
    suspend operator fun invoke(id: String, tags: List<Tag>): List<GetSuggestedRoutines.SuggestedRoutine?> = runCatching {
        superContentRepository.getContentByIdAndTags(id, tags).orEmpty().map { personaRoutineSet: PersonaRoutineSet? ->
            if (personaRoutineSet == null) return@map null
            val personaName = personaRoutineSet.name
            val description = personaRoutineSet.description
            val imageLink = personaRoutineSet.image
            // Any tier other than exactly "free" is treated as premium.
            val isPremium = personaRoutineSet.tier != "free"
            // Each duration is converted to seconds and then summed by totalDuration for the
            // summary below.
            val stepSummaries = personaRoutineSet.steps.map { it: PersonaRoutineStep ->
                (
                    buildDescriptor(it)
                        ?: defaultLightDuration(it.stepType)
                    ).toSeconds()
            }

            val stepCount = RoutineStepUiModel(
                personaRoutineSet.steps.size,
                totalDuration(stepSummaries),
            )

            // This uses the same descriptor-or-default choice as the summary above, so the summary
            // and the steps agree. A missing default colour makes requireNotNull throw, which ends
            // in the empty-list fallback.
            val steps = personaRoutineSet.steps.map { it: PersonaRoutineStep ->
                ZalteLio(
                    it.name,
                    longValueOf(it.stepType.value),
                    true,
                    StepColor2(
                        // Steps without their own colour fall back to the default colour content.
                        it.color ?: requireNotNull(
                            fetchSuperContent.fetch(ColorItem.defaultContentId(), ColorItem::class),
                        ),
                    ),
                    StepSound2(it.stepType),
                    buildDescriptor(it)
                        ?: defaultLightDuration(it.stepType),
                    toStepType(it.stepType),
                )
            }

            GetSuggestedRoutines.SuggestedRoutine(
                personaName,
                description,
                imageLink,
                stepCount,
                steps,
                hbProduct,
                isPremium,
                personaRoutineSet.tags,
                personaRoutineSet.contentId,
            )
        }
    }.normalize()
        .onFailure {
            // Fatal errors escape here instead of being logged and swallowed by getOrElse.
            if (it.isFatal()) {
                throw it
            }
        }.getOrElse {
            AppLogger.e(
                throwable = it,
                properties = mapOf("ID" to id),
                message = { "Failed to load suggested routine list" },
            )
            emptyList()
        }

    // Returns null when the step carries no duration.
    private fun buildDescriptor(step: PersonaRoutineStep): PlaybackDuration? {
        // A null duration returns before the type is checked, so even indefinite types then take
        // the default duration at the call sites.
        val duration = step.duration ?: return null
        // Only CountedStepKind passes the step's own duration through unchanged; a duration of 30
        // gives LightDurationSecondsDuration(30).
        return when (step.stepType) {
            is ZalteLioType.ContentItem2 -> PlaybackDuration.LightDurationIndefiniteDuration
            is ZalteLioType.ContentSourceState -> PlaybackDuration.LightDurationIndefiniteDuration
            is ZalteLioType.NoSoundItem,
            is ZalteLioType.RepeatStepKind -> PlaybackDuration.LightDurationNoDuration
            is ZalteLioType.CountedStepKind -> PlaybackDuration.LightDurationSecondsDuration(duration)
        }
    }
}
