/*
 * Builds a default routine step whose name, color, intensity and sound depend on whether the
 * subscriber has a premium subscription. invoke checks the subscription, picks the name, intensity
 * and content ids, then fetches the color and the sound through the repository, each as an async
 * job in invoke's coroutine scope. The color is awaited before the sound job starts, so the two
 * lookups run one after the other. A lookup that throws or returns null falls back to a fixed
 * default id, and if that also yields null, invoke ends with an IllegalArgumentException.
 */
package app.obvalor

import app.api.ProductDataSource
import app.common.toRawValue
import app.logging.LoggerHolder
import app.routine.Step2
import app.routine.StepColor2
import app.routine.StepSound2
import app.flow.timeout.normalizeFailure
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.intrinsicDefaultDuration
import co.vallenor.rest.domain.model.stepType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import paywall2.GetSubscriberInfo

/**
 * Responsible for providing the default bedtime step.
 */
class GetDefaultBedtimeZalteLio(
    private val superContentRepository: ProductDataSource,
    private val getSubscriberInfo: GetSubscriberInfo,
) {

    /**
     * Computed once from 0.5, 0.05 and 0.2: premium steps get halfDp intensity, standard steps
     * tinyDp, and every step gets fifthDp volume.
     */
    companion object {
        private val halfDp = toRawValue(0.5f)
        private val tinyDp = toRawValue(0.05f)
        private val fifthDp = toRawValue(0.2f)
    }

    suspend operator fun invoke(
        colorStepNamePremium: String,
        colorStepNameStandard: String,
    ) = coroutineScope<Step2> {
        val isPremiumUser = getSubscriberInfo.hasPremiumSubscription()

        val stepName = if (isPremiumUser) {
            colorStepNamePremium
        } else {
            colorStepNameStandard
        }

        val defaultIntensity = when {
            isPremiumUser -> halfDp
            else -> tinyDp
        }

        val defaultColorColId = if (isPremiumUser) {
            34L
        } else {
            206L
        }

        // This call finishes, fallback included, before the sound job below is launched.
        val item = getDefaultColorContent(this, defaultColorColId)

        val defaultSoundId = if (isPremiumUser) {
            50003L
        } else {
            10040L
        }

        val defaultSoundContentJob = async {
            superContentRepository.getContentOfType(
                ContentId.HatchContentId(defaultSoundId),
                SoundContent2::class
            )
        }

        // If the sound is not found (null) or the lookup fails, SoundContent2.defaultId is used instead.
        // If that also returns null, creating the step fails.
        val soundItem = runCatching {
            // Turning null into an exception sends both a missing sound and a thrown lookup error
            // to the same fallback in getOrElse.
            defaultSoundContentJob.await()
                ?: throw IllegalArgumentException("Default sound not found, can't create new step entry")
        }.normalizeFailure().getOrElse { e ->
            LoggerHolder.instance.logDebug(e) { "Unable to get default sound" }

            // This fallback call sits outside runCatching, so an exception it throws propagates
            // out of invoke.
            superContentRepository.getContentOfType(
                SoundContent2.defaultId,
                SoundContent2::class
            ) ?: throw IllegalArgumentException("Required value was null.")
        }

        // Duration and step type come from the resolved sound, so a fallback sound also changes
        // them.
        Step2(
            name = stepName,
            enabled = true,
            colorWithContent = StepColor2(
                content = item,
                intensity = defaultIntensity,
            ),
            soundWithContent = StepSound2(
                content = soundItem,
                volume = fifthDp,
            ),
            duration = soundItem.intrinsicDefaultDuration(),
            stepType = soundItem.stepType(),
        )
    }

    /**
     * Takes invoke's scope so the async job runs as its child, and resolves the color with the
     * same null-or-failure fallback as the sound.
     */
    private suspend fun getDefaultColorContent(
        coroutineScope: CoroutineScope,
        colorId: Long,
    ): ColorItem {
        // fetch the color by its content ID; on failure fall back to the default color
        val defaultColorContentJob = coroutineScope.async {
            // Shadows the Long parameter with its wrapped content id.
            val colorId = ContentId.HatchContentId(colorId)
            superContentRepository.getContentOfType(
                colorId,
                ColorItem::class
            )
        }

        return runCatching {
            defaultColorContentJob.await() ?: throw IllegalArgumentException("Default color not found")
        }.normalizeFailure().getOrElse { e ->
            LoggerHolder.instance.logDebug(e) { "Unable to get default color" }

            superContentRepository.getContentOfType(
                ColorItem.SPECIAL_ID,
                ColorItem::class
            ) ?: throw IllegalArgumentException("Required value was null.")
        }
    }
}
