/*
 * Declares suspending lookups for library pieces, each wrapped in a DataResult: personalization
 * variants and details by id with an image flag, and sounds, lights, playlists and components by
 * id alone. Page containers are fetched per product and per container type.
 */
package co.vallenor.rest.domain.data.library.v2

import co.vallenor.rest.domain.HBProduct
import library.ComponentData
import library.DetailItem
import library.LightItem
import library.PageContainer
import library.PersonalizationVariantSource
import library.PlaylistItem
import library.SoundItem
import result.DataResult

interface LibraryDataSource {
    suspend fun fetchPersonalizationVariant(
        id: String,
        hasImage: Boolean
    ): DataResult<PersonalizationVariantSource>

    suspend fun fetchSound(id: String): DataResult<SoundItem>
    suspend fun fetchLight(id: String): DataResult<LightItem>
    suspend fun fetchDetail(
        id: String,
        hasImage: Boolean
    ): DataResult<DetailItem>

    suspend fun fetchPlaylist(id: String): DataResult<PlaylistItem>
    /**
     * Returns a list of separate results rather than one result around a list, so each container
     * can succeed or fail on its own.
     */
    suspend fun fetchContainers(
        product: HBProduct,
        type: LibraryContainerType
    ): List<DataResult<PageContainer>>

    suspend fun fetchComponent(id: String): DataResult<ComponentData>

    enum class LibraryContainerType {
        Main,
        UnwindSound,
        UnwindLight,
        SleepSound,
        SleepLight,
        AlarmSound,
        AlarmLight,
        CueSound,
        CueLight,
        WakeSound,
        WakeLight,
        PlayerSound,
        PlayerLight,
        RiotSeeMoreSound
    }
}
