/*
 * Builds an ordered map from the active device's phase content tags to the library items that use
 * them, and wraps the outcome in an OperationResult. getTagIdList chooses tag ids by the device's
 * premium phase, and fetchContentMap loads the library only when ids exist. Real cancellations
 * escape as exceptions, while other failures become OperationResult.failure carrying the message
 * and throwable.
 */
package app.content.usecase

import app.api.AppPreferences
import app.api.ContentLibraryRepository
import app.api.DeviceRepository
import app.device3.ShadowDeviceFlow
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.util.kotlin.OperationResult
import co.vallenor.rest.domain.isKidsSecondGen
import co.vallenor.rest.domain.model.ContentItem3
import co.vallenor.rest.domain.model.Preset2

/**
 * Loads the phase tag→content map for the active device's phase.
 */
class LorvoTixContentUseCase(
    private val contentRepository: ContentLibraryRepository,
    private val configRepository: AppPreferences,
    private val nightlightRepository: DeviceRepository,
    private val deviceManager: ShadowDeviceFlow<*, *>,
) {
    suspend fun getContentMap(): OperationResult<LinkedHashMap<ContentItem3, List<Preset2>>> {
        // fetchContentMap runs inside runCatching so that a failed library or premium-info call
        // becomes a failure value instead of a thrown exception.
        val result = runCatching { fetchContentMap() }.rethrowIfError()
        result.exceptionOrNull()?.let { e -> if (e.isRealCancellation()) throw e }
        return result.fold(
            onSuccess = { OperationResult.success(it) },
            onFailure = { OperationResult.failure(it.message, it, null) },
        )
    }

    private suspend fun fetchContentMap(): LinkedHashMap<ContentItem3, List<Preset2>> {
        val product = deviceManager.stateMachine.config
        val phaseTagIds = getTagIdList()

        return linkedMapOf<ContentItem3, List<Preset2>>().apply {
            // A null id list skips the library fetch, and an empty map is returned; this is always
            // the case for products that are not kids second gen.
            phaseTagIds?.let {
                val library =
                    contentRepository.fetchContentLibraryBy(
                        contentTypes = getPhaseTypes(),
                        product = product,
                        deviceLibraryVersion = deviceManager.state.libraryVersion,
                    )

                // Keys follow library.tags order, not phaseTagIds order: ids [3, 7] against tags
                // 7, 5, 3 give keys tag 7 then tag 3.
                val libraryTags = library.tags.filter { tag -> phaseTagIds.contains(tag.id) }

                // An item whose stepIds hold both 3 and 7 is listed under both tags, and an item
                // matching no tag appears nowhere.
                libraryTags.forEach { libraryTag ->
                    put(
                        libraryTag,
                        library.allItems.filter { item ->
                            libraryTag.id in item.stepIds
                        },
                    )
                }
            }
        }
    }

    private fun getPhaseTypes(): List<Preset2.PresetType> =
        if (deviceManager.stateMachine.config.isKidsSecondGen()) {
            // Only kids second gen products reach the fetch with a non-null id list, so the empty
            // list below is never sent from fetchContentMap.
            listOf(Preset2.PresetType.WIND_DOWN)
        } else {
            emptyList()
        }

    private suspend fun getTagIdList(): List<Long>? {
        // need to check type here to determine if product is kids 2nd gen or not
        with(deviceManager.stateMachine) {
            // Other products get an empty tag-id map, so the lookup below returns null for them.
            val tagIdsByPhase = if (config.isKidsSecondGen()) {
                configRepository.riotHomeTagIds
            } else {
                null
            }.orEmpty()

            // With tag ids {"default" to [1], "p2" to [4, 5]}, phase code "p2" gives [4, 5], while
            // a missing code or one absent from the map gives [1].
            val phaseCode = nightlightRepository.getDevicePremiumInfo(macAddress)?.phase?.code

            // Falls back to the "default" entry when the phase has no tag list
            return phaseCode?.let { tagIdsByPhase[it] } ?: tagIdsByPhase["default"]
        }
    }
}
