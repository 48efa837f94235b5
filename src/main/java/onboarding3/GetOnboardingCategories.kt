/*
 * Loads onboarding categories from ProductApi and warms the image cache for them. fetchCategories
 * returns null instead of throwing for any failure except a real cancellation. preCache calls
 * fetchCategories, gathers each category's color and sound image URLs and caches each URL in its
 * own IO coroutine, logging failures instead of throwing them.
 */
package onboarding3

import app.api.ContentAvailabilityChecker
import app.common.UrlProvider
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import onboarding5.OnboardingCategory
import app.remote2.ProductApi
import app.remote2.getOrThrow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GetOnboardingCategories constructor(
    private val onboardingDataSource: ProductApi,
    private val contentImageCacheRepository: ContentAvailabilityChecker,
) {
    suspend fun fetchCategories(categoryIds: List<String>): List<OnboardingCategory>? {
        // A real cancellation is rethrown so the coroutine stops; any other failure is logged at
        // debug level with the requested ids, and null is returned.
        return runCatching {
            onboardingDataSource.getOnboardingCategories(categoryIds).getOrThrow()
        }
            .normalizeFailure()
            .onFailure { fatalCause -> if (fatalCause.isRealCancellation()) throw fatalCause }
            .onFailure { cause -> if (cause.isRealCancellation().not()) LoggerHolder.logDebug(cause, properties = mapOf("CategoryIds" to categoryIds)) { "Unable to load categories" } }
            .getOrNull()
    }

    @Suppress("TooGenericExceptionCaught", "InstanceOfCheckForException")
    suspend fun preCache(categoryIds: List<String>) {
        runCatching {
            withContext(Dispatchers.IO) {
                // A null result from fetchCategories ends the block early, so nothing is cached
                // when loading failed.
                val categoryImageUrlList: List<List<UrlProvider>> = fetchCategories(categoryIds)
                    ?.map {
                        val categoryImageUrls = buildList<UrlProvider> {
                            addAll(it.colors.map { it.imageUrl })
                            addAll(it.sounds.map { it.imageUrl })
                        }
                        categoryImageUrls
                    }
                    ?: return@withContext
                // Each launch is a child of the withContext scope, so preCache returns only when
                // every cache call has finished; a failing child cancels its siblings, and its
                // error reaches the outer failure handling.
                categoryImageUrlList.forEach { categoryImageUrls ->
                    categoryImageUrls.map { imageUrl ->
                        launch(Dispatchers.IO) {
                            contentImageCacheRepository.cache(imageUrl)
                        }
                    }
                }
            }
        }
            .normalizeFailure()
            .onFailure { cause -> if (cause.isRealCancellation()) throw cause }
            .onFailure { cause -> LoggerHolder.logError(cause) { "Onboarding categories pre-catch failed" } }
    }
}
