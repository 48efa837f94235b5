package app.api

import app.quiz.DeviceInfoBundle
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.ColorRecord
import co.vallenor.rest.domain.model.ContentLibrary
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.Counters
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.Routine2
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/** Repository for content library sections, alarms and routines. */
interface ContentLibraryRepository {
    /** Observes the content sections with the given ids. */
    fun observeContentList(ids: List<Long>): Flow<List<Content2>>

    /**
     * Defaults fetch with no device library version and without saving the library to the device,
     * so callers must opt in to both.
     */
    suspend fun fetchContentLibraryBy(
        contentTypes: List<Preset2.PresetType>,
        product: Product,
        deviceLibraryVersion: LocalDate? = null,
        saveLibraryToDevice: Boolean = false
    ): ContentLibrary

    /** Returns the content related to [superContent]. */
    suspend fun getRelatedContent(superContent: Content2): List<Content2>

    suspend fun fetchContentCounts(): Counters

    /** A finite series gives its first episode, a rotating series its first mix; null when the id is unknown. */
    suspend fun getContentByHatchId(hatchId: Long): Content2?

    /** A rotating series (mix) gives its first mix, anything else itself; null when the id is unknown. */
    suspend fun fetchContentByHatchId(hatchId: Long): Content2?

    suspend fun getRoutineDetail(id: Long): Routine2.WithContent

    /**
     * Returns alarms without their content, not the same alarm objects that were passed in.
     */
    suspend fun updateAlarms(alarms: List<Alarm>): List<Alarm.WithoutContent>

    suspend fun getContentById(id: Long): Content2?

    suspend fun getAlarmSummary(): Alarm.WithoutContent

    suspend fun findMatchingAlarms(alarm: Alarm): List<Alarm.WithoutContent>

    suspend fun getAlarmsForDevice(macAddress: String): List<Alarm.WithoutContent>


    /** Returns the routine assigned to a device. */
    suspend fun getRoutineForDevice(macAddress: String): Routine2.WithoutContent

    /**
     * Always returns a plain routine, whatever kind of routine was passed in.
     */
    suspend fun saveRoutineForDevice(macAddress: String, routine: Routine2): Routine2.WithoutContent

    /** Array variant of [observeContentList]. */
    fun observeContentArray(ids: LongArray): Flow<List<Content2>> {
        // toList copies the array, so every call allocates a new list before delegating.
        return observeContentList(ids.toList())
    }

    suspend fun getDeviceInfoBundle(id: Long): DeviceInfoBundle

    /**
     * May return null, so callers must handle a missing record.
     */
    suspend fun getClockDefaults(): ColorRecord?

    suspend fun getParentContentId(id: Long): Long?
}
