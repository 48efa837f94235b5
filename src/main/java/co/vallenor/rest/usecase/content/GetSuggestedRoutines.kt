/*
 * Turns routine content fetched by id into SuggestedRoutine models for display and playback.
 * invoke asks the repository for all ids at once and maps each result to a model, keeping null
 * results as nulls at their positions. Each step becomes a Step2 whose length comes from
 * resolveStepState, or from the step type's default when that yields null. The same rule gives the
 * per-step values that feed the total time. Any failure is logged and turns into an empty list,
 * except failures that isCancellation reports, which are rethrown.
 */
package co.vallenor.rest.usecase.content

import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.Step2
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.Tag
import co.vallenor.rest.domain.model.toLightDuration
import co.vallenor.rest.domain.model.toMillis
import co.vallenor.rest.domain.model.toStepType
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.normalize
import app.common.PlaybackDuration
import image.ImageSource
import logging.AppLogger
import routine.ActionButton
import routine.PersonaRoutineSet
import routine.RoutineStepUiModel

class GetSuggestedRoutines(
    private val hbProduct: HBProduct,
    private val fetchSuperContent: FetchSuperContent,
    private val superContentRepository: SuperContentRepository
) {
    /**
     * One per fetched content. stepAndMin holds the segment count and the total time, and every
     * instance carries the injected hbProduct.
     */
    data class SuggestedRoutine(
        val header: String,
        val description: String?,
        val bgImage: ImageSource?,
        val stepAndMin: RoutineStepUiModel?,
        val steps: List<Step2>,
        val product: HBProduct,
        val isPaid: Boolean,
        val tags: Set<Tag>?,
        val contentId: ContentId.ContentfulContentId? = null
    )
    
    // Only steps that carry their own minutes get a duration here; others fall back to their type's default.
    private fun PersonaRoutineSet.resolveStepState(): PlaybackDuration? =
        durationMinutes?.let { minutes ->
            when (type) {
                is SoundContent2.WindDown, is SoundContent2.PrineRex2 -> PlaybackDuration.IndefiniteDuration
                is SoundContent2.BasicSound, is SoundContent2.NoSound -> PlaybackDuration.NoDuration
                is SoundContent2.WindDownChannel -> PlaybackDuration.FiniteDuration(minutes)
            }
        }
    
    /**
     * The result matches the repository's order, with a null wherever content came back null. If a
     * step has no color and the default color lookup returns null, requireNotNull throws and the
     * whole call returns an empty list.
     */
    suspend operator fun invoke(ids: Array<String>): List<SuggestedRoutine?> {
        return runCatching {
            // Spreads the array into the vararg, so all ids go out in a single request.
            val response = superContentRepository.getContentsByIds(*ids)
            // A null response is treated as no contents and yields an empty list.
            response.orEmpty().map { content ->
                if (content == null) return@map null
                // Uses the same fallback as each step's length below, so the total agrees with the
                // steps. A WindDownChannel step with 10 minutes gives FiniteDuration(10).value,
                // while a step without minutes gives its type's toLightDuration().value.
                val stepsInMinutes = content.steps.map {
                    it.resolveStepState()?.value ?: it.type.toLightDuration().value
                }
                
                // isPaid is true for any kind other than exactly "free".
                SuggestedRoutine(
                    header = content.header,
                    description = content.description,
                    bgImage = content.bgImage,
                    steps = content.steps.map { item ->
                        Step2(
                            stepId = item.id,
                            hueId = item.type.getSoundId().toMillis(),
                            isColorEffectEnabled = true,
                            color = StepColor2(
                                item.color ?: requireNotNull(
                                    fetchSuperContent(ColorItem.defaultContentKey(), ColorItem::class)
                                )
                            ),
                            soundSetting = StepSound2(item.type),
                            length = item.resolveStepState() ?: item.type.toLightDuration(),
                            stepType = item.type.toStepType()
                        )
                    },
                    product = hbProduct,
                    isPaid = content.kind != "free",
                    tags = content.tags,
                    stepAndMin = RoutineStepUiModel(
                        numberOfSegments = content.steps.size,
                        totalTime = ActionButton.totalOf(stepsInMinutes)
                    )
                )
            }
        }.normalize()
            .onFailure { if (it.isCancellation) throw it }
            .getOrElse { e ->
                AppLogger.e(
                    throwable = e,
                    properties = mapOf("IDs" to ids.joinToString())
                ) { "Failed to load suggested routines" }
                // On failure the per-id positions are lost, and callers get no entries at all.
                emptyList()
            }
    }
}
