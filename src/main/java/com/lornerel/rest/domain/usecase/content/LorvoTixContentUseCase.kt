/*
 * Builds an ordered map from content tags to their items for the connected nightlight and wraps
 * any failure in an OperationResult. The work picks the tag ids configured for the device's
 * current phase. It then fetches the content library for the device's product and library version,
 * and keeps only the matching tags. Only RIOT and RIOT_PLUS get configured ids and the WIND_DOWN
 * type filter.
 */
package com.lornerel.rest.domain.usecase.content

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.ContentTag
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.util.OperationResult
import com.lornerel.lib.domain.repository.ContentRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.rx2.await

class LorvoTixContentUseCase(
    private val contentRepository: ContentRepository,
    private val configRepository: ConfigRepository,
    private val nightlightRepository: NightlightRepository,
    private val deviceManager: IoTNightlightDeviceManager<*>
) {
    suspend fun getContentMap(): OperationResult<LinkedHashMap<ContentTag, List<ContentItem>>> {
        return runCatching {
            fetchContentMap()
        }.fold(
            onSuccess = { OperationResult.success(it) },
            onFailure = { throwable ->
                if (throwable is CancellationException && throwable !is TimeoutCancellationException) {
                    // Plain coroutine cancellation is rethrown so the caller's scope stops. A
                    // timeout is reported as an error result instead.
                    throw throwable
                }
                OperationResult.error(
                    throwable.message,
                    throwable,
                    null
                )
            }
        )
    }

    private suspend fun fetchContentMap(): LinkedHashMap<ContentTag, List<ContentItem>> {
        val productCategory = deviceManager.device.product
        val tagIds = getTagIdList()
        val map = LinkedHashMap<ContentTag, List<ContentItem>>()
        // When no tag ids are configured, the library is never requested and an empty map is
        // returned.
        if (tagIds == null) return map
        val library = contentRepository.fetchContentLibraryBy(
            getContentTypes(),
            productCategory,
            true,
            (deviceManager.device.state as NightlightDevice.State).libraryVersion
        ).await()
        // Tags keep the library's order. Each tag maps to the items whose tagIds contain it, which
        // may be an empty list.
        library.tags.filter { it.id in tagIds }.associateWithTo(map) {
            library.contentItems.filter { item -> it.id in item.tagIds }
        }
        return map
    }

    /**
     * Gets the [Type] values that should be filtered when content items are fetched.
     */
    private fun getContentTypes(): List<Type> {
        val productCategory = deviceManager.device.product
        return when (productCategory) {
            HBProduct.RIOT, HBProduct.RIOT_PLUS -> listOf(Type.WIND_DOWN)
            else -> emptyList()
        }
    }

    private suspend fun getTagIdList(): List<Long>? {
        val productCategory = deviceManager.device.product
        val macAddress = deviceManager.device.macAddress
        val tagIdMap: Map<String, List<Long>> = when (productCategory) {
            HBProduct.RIOT, HBProduct.RIOT_PLUS -> configRepository.riotContentCategories ?: mapOf()
            else -> mapOf()
        }
        val phase = nightlightRepository.getLorvoTix(macAddress)
        // A phase code with its own entry gets that list. A missing phase, or a code with no
        // entry, falls back to the DEFAULT key, and the result is null if that key is absent too.
        return phase?.phase?.code?.let { tagIdMap[it] } ?: tagIdMap[DEFAULT]
    }
}
