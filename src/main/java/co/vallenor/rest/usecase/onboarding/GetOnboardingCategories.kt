/*
 * Loads onboarding categories by id and warms an image cache for their items. preCache reuses
 * invoke, then launches one coroutine per image URL inside withContext, which returns only after
 * all of them finish.
 */
package co.vallenor.rest.usecase.onboarding

import co.vallenor.rest.domain.repository.ContentImageCacheRepository
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapResult
import d5.OnboardingDataSource
import d5.dataOrThrow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import q5.OnboardingCategory

class GetOnboardingCategories(
    private val onboardingDataSource: OnboardingDataSource,
    private val contentImageCacheRepository: ContentImageCacheRepository
) {

    /**
     * Returns null instead of throwing on failure, after logging it; cancellation is rethrown.
     */
    suspend operator fun invoke(categoryIds: List<String>): List<OnboardingCategory>? = runCatching {
        onboardingDataSource.getCategories(categoryIds).dataOrThrow
    }.unwrapResult().onFailure { error ->
        if (error.isCancellation()) throw error

        AppLogger.logError(error, properties = mapOf("CategoryIds" to categoryIds)) { "Unable to load categories" }
    }.getOrNull()

    suspend fun preCache(categoryIds: List<String>) {
        runCatching {
            // Load images on a background thread.
            withContext(Dispatchers.b()) {
                // Null here means loading failed and was already logged, so nothing is cached.
                invoke(categoryIds)?.forEach { category ->
                    val libraryItemImageUrls = category.contentItems.map { it.imageUrl }
                    val featuredItemImageUrls = category.libraryItems.map { it.imageUrl }

                    // Two content items and three library items give five URLs, so five cache
                    // coroutines are launched.
                    val allContent = libraryItemImageUrls + featuredItemImageUrls

                    allContent.forEach { imageUrl ->
                        launch(Dispatchers.b()) {
                            contentImageCacheRepository.cache(imageUrl = imageUrl)
                        }
                    }
                }
            }
        }.unwrapResult().onFailure { error ->
            if (error.isCancellation()) throw error

            // Other failures stop pre-caching without reaching the caller.
            AppLogger.e(error) { "Onboarding categories pre-catch failed" }
        }
    }
}
