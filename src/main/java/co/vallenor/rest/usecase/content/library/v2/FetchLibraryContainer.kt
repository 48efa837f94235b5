/*
 * Maps a library mode and content filter to one repository container type, then returns that
 * container's page stream. Any upstream error is logged and replaced with a single empty list, so
 * collectors still receive a value.
 */
package co.vallenor.rest.usecase.content.library.v2

import co.vallenor.rest.domain.data.library.v2.LibraryDataSource.LibraryContainerType
import co.vallenor.rest.domain.model.library.LibraryMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import logging.AppLogger
import u5.PageContainer
import y5.LibraryContainerRepository

/**
 * Use case to fetch the library container for the given mode and content filter.
 */
class FetchLibraryContainer(
    private val libraryContainerRepository: LibraryContainerRepository,
) {

    fun fetchLibrary(
        mode: LibraryMode,
        contentFilter: LibraryContentFilter,
    ): Flow<List<PageContainer>> {
        // Sound selection and the two color modes each map the six filters one-to-one. EXPLORE
        // ignores the filter and always uses Main. For example, SELECT_COLOR with ALARM gives
        // AlarmLight, and SELECT_SOUND with ALL gives PlayerSound.
        val type = when (mode) {
            LibraryMode.SELECT_SOUND -> when (contentFilter) {
                LibraryContentFilter.UNWIND -> LibraryContainerType.UnwindSound
                LibraryContentFilter.SLEEP -> LibraryContainerType.SleepSound
                LibraryContentFilter.ALARM -> LibraryContainerType.AlarmSound
                LibraryContentFilter.WAKE -> LibraryContainerType.WakeSound
                LibraryContentFilter.CUE -> LibraryContainerType.CueSound
                LibraryContentFilter.ALL -> LibraryContainerType.PlayerSound
            }

            LibraryMode.PLAYER_COLORS, LibraryMode.SELECT_COLOR -> when (contentFilter) {
                LibraryContentFilter.UNWIND -> LibraryContainerType.UnwindLight
                LibraryContentFilter.SLEEP -> LibraryContainerType.SleepLight
                LibraryContentFilter.ALARM -> LibraryContainerType.AlarmLight
                LibraryContentFilter.WAKE -> LibraryContainerType.WakeLight
                LibraryContentFilter.CUE -> LibraryContainerType.CueLight
                LibraryContentFilter.ALL -> LibraryContainerType.PlayerLight
            }

            LibraryMode.EXPLORE -> LibraryContainerType.Main
        }

        // catch only handles errors thrown upstream of it. After emitting the empty list the flow
        // completes, so no later pages arrive from the repository.
        return libraryContainerRepository.getLibraryContainer(type).catch { e ->
            AppLogger.error(e, message = { "Unable to load Library" })
            emit(emptyList())
        }
    }
}
