/*
 * Builds the list of favorite presets for onboarding by looking up fixed sound and color content
 * IDs in SuperContentRepository. invoke checks each sound-and-color pair in a fixed order. For
 * each pair whose two items both resolve, it calls getFavoriteItem, which fetches the content
 * again, wraps it with volume and brightness settings and packs it into a ZalteLio step. If no
 * pair resolves, a single pink-noise item using the repository's no-sound and no-color content is
 * returned, so the result is never empty.
 */
package com.lornerel.rest.feature.restbabyOnboarding.usecase

import app.common.toRawValue
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.StringSource.Companion.stringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentReference.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.data.StepType
import co.vallenor.rest.domain.repository.SuperContentRepository
import app.routine.StepColor2
import app.routine.StepSound2
import r5.ZalteLio
import wk.OnboardingStrings

class LoadOnboardingFavorites(private val superContentRepository: SuperContentRepository) {

    /**
     * Pairs the onboarding texts with a ready-built step; soundVolume and colorBrightness default
     * to the same 0.3 and 0.35 that getFavoriteItem uses.
     */
    data class FavoriteDataItem(
        val title: StringSource,
        val description: StringSource,
        val step: ZalteLio,

        val soundVolume: Float = 0.3f,
        val colorBrightness: Float = 0.35f
    )

    /**
     * Makes up to six presence lookups, plus two more for each item added. The list keeps the
     * order pink noise, heartbeat, hush, and a missing pair is dropped without leaving a gap.
     */
    suspend operator fun invoke(): List<FavoriteDataItem> {
        val onboardingFavorites = buildList {

            // Every item must match the listed favorites exactly.
            // If a content ID is not found in the repo the item is skipped entirely.

            // First Favorite: Pink Noise + Amber Light
            val pinkNoiseSound = superContentRepository.getContentOfType(
                OnboardingContentIds.pinkNoiseSound(),
                SoundContent2::class,
                null
            )
            // The color is looked up only when the sound exists, so a missing sound skips the
            // second repository call.
            if (pinkNoiseSound != null) {
                val pinkNoiseColor = superContentRepository.getContentOfType(
                    OnboardingContentIds.pinkNoiseColor(),
                    ColorItem::class,
                    null
                )

                if (pinkNoiseColor != null) {
                    add(getFavoriteItem(
                        title = OnboardingStrings.pinkNoiseTitle.stringSource(),
                        description = OnboardingStrings.pinkNoiseDescription.stringSource(),
                        stepName = "Pink Noise & Amber Light",
                        soundId = OnboardingContentIds.pinkNoiseSound(),
                        colorId = OnboardingContentIds.pinkNoiseColor()
                    ))
                }
            }

            // Second Favorite: Heartbeat + Crimson Light
            val heartbeatSound = superContentRepository.getContentOfType(
                OnboardingContentIds.heartbeatSound(),
                SoundContent2::class,
                null
            )
            if (heartbeatSound != null) {
                val heartbeatColor = superContentRepository.getContentOfType(
                    OnboardingContentIds.heartbeatColor(),
                    ColorItem::class,
                    null
                )

                // Heartbeat raises the sound volume to 0.70 and keeps the 0.35 brightness; pink
                // noise and hush use both defaults, 0.3 and 0.35.
                if (heartbeatColor != null) {
                    add(getFavoriteItem(
                        title = OnboardingStrings.heartbeatTitle.stringSource(),
                        description = OnboardingStrings.heartbeatDescription.stringSource(),
                        stepName = "Heartbeat & Crimson Light",
                        soundId = OnboardingContentIds.heartbeatSound(),
                        colorId = OnboardingContentIds.heartbeatColor(),
                        soundVolume = 0.70f
                    ))
                }
            }

            // Third Favorite: Hush + Harvest Moon Light
            val hushSound = superContentRepository.getContentOfType(
                OnboardingContentIds.hushSound(),
                SoundContent2::class,
                null
            )
            if (hushSound != null) {
                val hushColor = superContentRepository.getContentOfType(
                    OnboardingContentIds.hushColor(),
                    ColorItem::class,
                    null
                )

                if (hushColor != null) {
                    add(getFavoriteItem(
                        title = OnboardingStrings.hushTitle.stringSource(),
                        description = OnboardingStrings.hushDescription.stringSource(),
                        stepName = "Hush & Harvest Moon Light",
                        soundId = OnboardingContentIds.hushSound(),
                        colorId = OnboardingContentIds.hushColor()
                    ))
                }
            }
        }

        // If none of the listed favorites are available,
        // return the first favorite (Pink Noise) without sound or color so the onboarding always has something
        return onboardingFavorites.ifEmpty {
            // No IDs are passed, so getFavoriteItem falls back to getNoSound and getNoColor, and
            // this path makes no content-ID lookups.
            listOf(getFavoriteItem(
                title = OnboardingStrings.pinkNoiseTitle.stringSource(),
                description = OnboardingStrings.pinkNoiseDescription.stringSource(),
                stepName = "Pink Noise & Amber Light"
            ))
        }
    }

    /**
     * Builds one item from optional content IDs; a null ID selects the repository's no-sound or
     * no-color content instead of a lookup.
     */
    private suspend fun getFavoriteItem(
        title: StringSource,
        description: StringSource,
        stepName: String,
        soundId: ContentId? = null,
        colorId: ContentId? = null,
        soundVolume: Float = 0.3f,
        colorBrightness: Float = 0.35f
    ): FavoriteDataItem {
        // A non-null soundId must resolve to SoundContent2, because !! throws NullPointerException
        // on null; invoke meets this by checking the same ID just before the call.
        val actualSound = if (soundId != null) {
            superContentRepository.getContentOfType(soundId, SoundContent2::class, null)!!
        } else {
            superContentRepository.getNoSound()
        }
        // The float volume is converted by toRawValue before StepSound2 stores it, and brightness
        // goes through the same conversion below.
        val soundSetting = StepSound2(actualSound, toRawValue(soundVolume))

        val actualColor = if (colorId != null) {
            superContentRepository.getContentOfType(colorId, ColorItem::class, null)!!
        } else {
            superContentRepository.getNoColor()
        }
        val colorSetting = StepColor2(actualColor, toRawValue(colorBrightness))

        // Every favorite becomes a SLEEP step with a Forever duration and the 24-hour clock,
        // whatever content it holds.
        val step = ZalteLio(
            name = stepName,
            use24hrClock = true,
            color = colorSetting,
            sound = soundSetting,
            maxDuration = PlaybackDuration.Forever,
            stepType = StepType.SLEEP
        )
        // Only title, description and step are passed, so the item's own soundVolume and
        // colorBrightness fields keep their defaults; the applied values exist only inside step.
        return FavoriteDataItem(title, description, step)
    }
}
