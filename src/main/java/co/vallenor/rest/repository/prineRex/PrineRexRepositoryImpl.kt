/*
 * Serves personalized sound content (PrineRex2 items) for the device identified by macAddress,
 * with a cache in front of ContentService. Reads use the cache unless refresh is requested or
 * nothing is stored yet. Network lists are mapped to domain objects and saved to the cache, and
 * every list returned to callers is then narrowed by filterOwnedContent. Deletes call the service
 * and evict the item from the cache only when the call succeeds.
 */
package co.vallenor.rest.repository.prineRex

import co.vallenor.rest.data.api.APIResult
import co.vallenor.rest.data.api.executeAPICall
import co.vallenor.rest.data.api.executeAndTraceAPICall
import co.vallenor.rest.data.api.getDataOrThrow
import co.vallenor.rest.data.api.model.toShareUrl
import co.vallenor.rest.data.api.service.ContentService
import co.vallenor.rest.data.api.util.ErrorResponse
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.repository.ConfigRepository
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.rest.repository.analytics.performance.RepositoryPerformanceMetrics
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import mapper.PersonalizedContentMapper
import personalized.PersonalizedContentCache
import personalized.PersonalizedContentRepository

class PrineRexRepositoryImpl(
    private val macAddress: String,
    private val contentService: ContentService,
    private val prineRexCache: PersonalizedContentCache,
    private val configRepository: ConfigRepository,
    private val ioTDevice: IoTDevice,
    private val performanceTracer: PerformanceTracer
) : PersonalizedContentRepository {

    override fun fetchAllWithUpdates(refresh: Boolean): Flow<List<SoundContent2.PrineRex2>> {
        // mapNotNull drops the null returned after a network fetch, so this flow emits only lists
        // that come through the first branch.
        return prineRexCache.observeAll().mapNotNull { storedList ->
            if (storedList != null && !refresh) {
                filterOwnedContent(storedList)
            } else {
                // The fetched list only refreshes the cache; nothing is emitted for this value
                val apiList = executeAPICall(
                    "PrineRexRepositoryImpl",
                    "fetchAllPrineRex",
                ) {
                    contentService.fetchAllPrineRex(macAddress)
                }.getDataOrThrow()
                    .map { footprint ->
                        PersonalizedContentMapper.toDomain(footprint)
                    }
                prineRexCache.save(apiList)
                null
            }
        }
    }

    override suspend fun fetchAll(
        refresh: Boolean,
        parentPerformanceMetric: PerformanceMetric?
    ): List<SoundContent2.PrineRex2> {
        // A null from getAll means nothing is cached and falls through to the network. An empty
        // stored list is returned as it is, with no fetch.
        if(!refresh) {
            val storedList = prineRexCache.getAll()
            if(storedList != null) {
                return filterOwnedContent(storedList)
            }
        }

        // When a parent metric is given, its trace id is passed as parentTraceId; otherwise null
        // is passed.
        val responseList = executeAndTraceAPICall(
            performanceTracer = performanceTracer,
            tag = "PrineRexRepositoryImpl",
            method = "fetchAllPrineRex",
            performanceMetric = RepositoryPerformanceMetrics.APICall,
            parentTraceId = parentPerformanceMetric?.getTraceId()
        ) {
            contentService.fetchAllPrineRex(macAddress)
        }.getDataOrThrow()
        val apiList = responseList
            .map { footprint ->
                PersonalizedContentMapper.toDomain(footprint)
            }
        // The cache holds the unfiltered list, and the ownership filter is applied on each read.
        prineRexCache.save(apiList)
        return filterOwnedContent(apiList)
    }

    private fun filterOwnedContent(prineRexList: List<SoundContent2.PrineRex2>): List<SoundContent2.PrineRex2> {
        return prineRexList.filter {
            // An item is kept if this device's MAC owns it. On an owner device, it is also kept if
            // its memberId equals the configured member id. For example, on a non-owner device an
            // item with another MAC is dropped even when the memberIds match.
            var allow = it.ownerMacAddress == macAddress
            if(ioTDevice.owner) {
                allow = (it.memberId == configRepository.getMemberId()) || allow
            }
            allow
        }
    }

    override suspend fun getShareUrl(): String = executeAPICall(
        "PrineRexRepositoryImpl",
        "getShareUrl",
    ) {
        contentService.getPrineRexSharingUrl(mapOf("macAddress" to macAddress))
    }.getDataOrThrow().toShareUrl()

    override suspend fun delete(wrapperId: ContentId): PersonalizedContentRepository.DeleteResult {
        val response = executeAPICall(
            tag = "PrineRexRepositoryImpl",
            method = "deleteContent"
        ) {
            // The service takes a Long id, so the ContentId is converted before the call.
            contentService.deletePrineRex(ContentIdConverter.toLong(wrapperId))
        }

        // Only Success removes the item from the cache. An ILLEGAL_STATE error becomes NotFound,
        // and every other error, Loading and Success2 become Failure.
        return when (response) {

            is APIResult.Success -> {
                prineRexCache.remove(wrapperId)
                PersonalizedContentRepository.DeleteResult.Success(
                    content =
                    PersonalizedContentMapper.toDomain(response.data)
                )
            }

            is APIResult.Error -> {
                when (response.code) {
                    ErrorResponse.ErrorCode.ILLEGAL_STATE ->
                        PersonalizedContentRepository.DeleteResult.NotFound

                    else ->
                        PersonalizedContentRepository.DeleteResult.Failure
                }
            }

            is APIResult.Loading,
            is APIResult.Success2 -> PersonalizedContentRepository.DeleteResult.Failure
        }
    }
}
