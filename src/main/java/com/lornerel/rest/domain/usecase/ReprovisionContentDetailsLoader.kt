package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.model.sleepQuiz.ReprovisionData
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Resolves the content details of every step in the reprovision data:
 * first the premium favorites, then the free favorites, and finally the programs.
 * Steps are resolved one after another; within a program step the color and
 * the sound are loaded concurrently.
 */
internal class ReprovisionContentDetailsLoader(
    private val useCase: DeviceProvisioningUseCase
) {
    suspend operator fun invoke(data: ReprovisionData): ReprovisionData {
        // Each step waits for the previous one, so any failing step aborts the whole call.
        val premium = data.premiumFavorites.map { favorite ->
            favorite.copy(steps = favorite.steps.map { step ->
                coroutineScope { resolvePremiumStep(step, useCase) }
            })
        }
        val free = data.freeFavorites.map { favorite ->
            favorite.copy(steps = favorite.steps.map { step ->
                coroutineScope { resolveFreeStep(step, useCase) }
            })
        }
        val programs = data.programs.map { program ->
            program.copy(steps = program.steps.map { step -> coroutineScope { loadStep(step) } })
        }
        // Fields other than these three lists are carried over unchanged.
        return data.copy(
            premiumFavorites = premium,
            freeFavorites = free,
            programs = programs
        )
    }

    private suspend fun loadStep(step: Step): Step = coroutineScope {
        // Both loads run as children of this scope, so a failure in either cancels the other and
        // propagates out of invoke.
        val colorDeferred = async { resolveStepColor(step, useCase) }
        val soundDeferred = async { loadSound(step) }
        step.copy(
            color = colorDeferred.await(),
            sound = soundDeferred.await()
        )
    }

    private suspend fun loadSound(step: Step): Sound {
        val sound = step.sound
        val content = useCase.contentRepository.fetchContentBySuspend(sound.id)
        // Fall back to the sound's own values when the fetched content does not provide them
        val soundWithContent = if (content?.id != sound.contentItem?.id) {
            sound.copy(
                url = content?.soundUrl ?: sound.url,
                duration = content?.duration ?: sound.duration,
                until = content?.until ?: sound.until
            )
        } else {
            // Equal ids keep url, duration and until untouched; this includes both being null when
            // nothing was fetched and no item is set.
            sound
        }
        return soundWithContent.setOrResetContentItem(content)
    }
}
