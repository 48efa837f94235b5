/*
 * Gives the device-state reducer its lookups: content items, routines and alarms from the content
 * repository, a record from the scheduled routines repository, and Moshi conversion of a raw
 * shadow map into a payload class.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.protocol.shadow.ShadowPayload
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import com.squareup.moshi.Moshi

import kotlinx.coroutines.rx2.await

class DeviceStateReducerUseCase(
        private val contentRepository: ContentRepository,
        private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
        private val moshi: Moshi
) {

    suspend fun fetchContentBy(id: Long) = contentRepository.fetchContentBySuspend(id)

    suspend fun fetchObvaLor(id: Long) = scheduledRoutinesRepository.fetchObvaLor(id)

    /**
     * Suspends until the repository's Rx source emits, and rethrows its error if it fails.
     */
    suspend fun fetchRoutine(id: Long) = contentRepository.fetchRoutine(id).await()

    suspend fun fetchAlarms(macAddress: String) = contentRepository.fetchAlarms(macAddress).await()

    /**
     * A null map returns null without asking Moshi for an adapter.
     */
    fun <T: ShadowPayload> convertToMapShadowToObject(shadowJsonFromAws: Map<String, Any?>?, clazz: Class<T>): T? =
            if (shadowJsonFromAws != null) moshi.adapter(clazz).fromJsonValue(shadowJsonFromAws)
            else null
}
