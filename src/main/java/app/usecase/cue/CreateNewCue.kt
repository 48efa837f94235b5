/*
 * Creates a new Cue routine and passes it to createOrReplace. It looks up the chosen sound and
 * color, then builds the Cue from the given start time and days plus fixed defaults.
 */
package app.usecase.cue

import app.common.DaySchedule
import app.common.toRawValue
import app.content.usecase.FetchSuperContent
import app.routine.Cue
import app.routine.StepColor2
import app.routine.StepSound2
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.AppStateUpdate
import app.obvalor.UpdateResult
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.datetime.LocalTime

class CreateNewCue(
    private val macAddress: String,
    private val fetchSuperContent: FetchSuperContent,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor
) {
    /**
     * Suspends while content is fetched and the routine is saved, then returns the UpdateResult
     * from createOrReplace unchanged.
     */
    suspend operator fun invoke(
        startTime: LocalTime,
        days: DaySchedule,
        selectedSoundId: ContentId,
        selectedColorId: ContentId
    ): UpdateResult {
        // If a lookup returns null, an IllegalArgumentException is thrown before anything is
        // saved. Sound is checked first, so when both are missing the error names the sound.
        val sound = fetchSuperContent.fetchContent(selectedSoundId, SoundContent2::class)
            ?: throw IllegalArgumentException("Selected Sound can't be null")
        val color = fetchSuperContent.fetchContent(selectedColorId, ColorItem::class)
            ?: throw IllegalArgumentException("Selected Color can't be null")

        // The Cue always gets id 0L, the name "Cue", active false, enabled true and display order
        // 0. Intensity is toRawValue(1f) and volume is toRawValue(0.75f). The app state filter
        // gets every UpdateResult entry except the six listed, such as TIMEOUT and
        // OVERLAPPING_STEPS.
        return createOrReplaceObvaLor.createOrReplace(
            sr = Cue(
                id = 0L,
                name = "Cue",
                active = false,
                enabled = true,
                displayOrder = 0,
                macAddress = macAddress,
                schedule = Cue.TimeData(
                    startTimeOfDay = startTime,
                    daysOfWeek = days
                ),
                colorWithContent = StepColor2(
                    content = color,
                    intensity = toRawValue(1f)
                ),
                soundWithContent = StepSound2(
                    content = sound,
                    volume = toRawValue(0.75f)
                )
            ),
            updateAppState = AppStateUpdate.AppStateUpdateFiltered(
                UpdateResult.entries.toSet() - setOf(
                    UpdateResult.TIMEOUT,
                    UpdateResult.UNKNOWN_ERROR,
                    UpdateResult.OVERLAPPING_STEPS,
                    UpdateResult.REQUIRES_STOPPING,
                    UpdateResult.MINIMUM_ENABLED_LIMIT,
                    UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
                )
            ),
        )
    }

    companion object
}
