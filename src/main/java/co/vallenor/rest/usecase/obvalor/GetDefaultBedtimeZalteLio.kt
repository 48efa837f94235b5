/*
 * Builds a default bedtime routine step whose name, color, sound and color duration depend on
 * whether the user has a premium subscription. invoke picks one of two sets of content IDs, then
 * resolves the color and then the sound through the content repository. When a lookup throws or
 * returns null, the repository's default ID is used instead. The resolved sound also supplies the
 * step's content ID and key, and the sound duration is the same for both tiers.
 */
package co.vallenor.rest.usecase.obvalor

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.util.extensions.propagateCancellation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import logging.AppLogger
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.Step2
import time.Duration

class GetDefaultBedtimeZalteLio(
    private val superContentRepository: SuperContentRepository,
    private val getSubscriberInfo: GetSubscriberInfo
) {
    suspend operator fun invoke(
        defaultPremiumStepName: String,
        defaultFreeStepName: String
    ): Step2 = coroutineScope {
        // These vals are declared without values, so Kotlin requires both branches below to assign
        // all four before Step2 is built.
        val name: String
        val colorContent: ColorItem
        val duration: Duration
        val soundContent: SoundContent2
        val hasPremiumSubscription = getSubscriberInfo.hasPremiumSubscription()
        if (!hasPremiumSubscription) {
            name = defaultFreeStepName
            duration = tinySpacing
            // Each helper awaits its lookup before returning, so the color lookup finishes before
            // the sound lookup starts.
            colorContent = getDefaultColorContent(this, 206)
            soundContent = getDefaultSoundContent(this, 10040)
        } else {
            name = defaultPremiumStepName
            duration = halfSpacing
            colorContent = getDefaultColorContent(this, 34)
            soundContent = getDefaultSoundContent(this, 50003)
        }
        // The step is always enabled, and its content ID and key come from the sound rather than
        // the color.
        Step2(
            name = name,
            enabled = true,
            color = StepColor2(
                color = colorContent,
                duration = duration
            ),
            sound = StepSound2(
                sound = soundContent,
                duration = smallSpacing
            ),
            contentId = ContentIdConverter.toContentId(soundContent),
            contentIdKey = ContentIdConverter.toContentIdKey(soundContent)
        )
    }

    private suspend fun getDefaultSoundContent(
        coroutineScope: CoroutineScope,
        defaultSoundId: Long
    ): SoundContent2 {
        val defaultSoundContentJob = coroutineScope.async {
            superContentRepository.getContentOfType(
                id = ContentId.HatchContentId(defaultSoundId),
                contentClass = SoundContent2::class,
                null
            )
        }
        return runCatching {
            // requireNotNull turns a missing item into an IllegalArgumentException inside
            // runCatching, so a null result takes the same fallback path as a thrown error.
            requireNotNull(defaultSoundContentJob.await()) {
                "Default sound not found, can't create new step entry"
            }
        }.propagateCancellation().getOrElse {
            // Falls back to the repository's default sound when the lookup fails
            AppLogger.e(it) { "Unable to get default sound" }
            // If the default ID also yields null, this throws out of invoke and fails the whole
            // step creation.
            requireNotNull(
                superContentRepository.getContentOfType(
                    id = SoundContent2.defaultId(),
                    contentClass = SoundContent2::class,
                    null
                )
            )
        }
    }

    private suspend fun getDefaultColorContent(
        coroutineScope: CoroutineScope,
        defaultColorId: Long
    ): ColorItem {
        val defaultColorContentJob = coroutineScope.async {
            superContentRepository.getContentOfType(
                id = ContentId.HatchContentId(defaultColorId),
                contentClass = ColorItem::class,
                null
            )
        }
        return runCatching {
            // As with sound, a null color result is turned into an exception so it reaches the
            // fallback below.
            requireNotNull(defaultColorContentJob.await()) { "Default color not found" }
        }.propagateCancellation().getOrElse {
            // Falls back to the repository's default color when the lookup fails
            AppLogger.e(it) { "Unable to get default color" }
            requireNotNull(
                superContentRepository.getContentOfType(
                    id = ColorItem.defaultId(),
                    contentClass = ColorItem::class,
                    null
                )
            )
        }
    }

    companion object {
        /**
         * halfSpacing is the premium color duration, tinySpacing the free one, and smallSpacing is
         * used for the sound in both tiers.
         */
        private val halfSpacing = Duration.of(0.5f)
        private val tinySpacing = Duration.of(0.05f)
        private val smallSpacing = Duration.of(0.2f)
    }
}
