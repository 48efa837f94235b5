/*
 * Builds a new cue routine from a start time, a day schedule and a chosen sound and color, then
 * saves it through the routine save use case. Both content ids are resolved first, and a missing
 * one aborts with IllegalArgumentException before anything is saved. The cue is created disabled
 * with id 0 and is bound to the device address given at construction.
 */
package co.vallenor.rest.usecase.cue

import app.common.DaySchedule
import c6.Duration
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.Cue
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.rest.usecase.obvalor.RoutineSaveMode
import kotlinx.datetime.LocalTime
import app.routine.StepColor2
import app.routine.StepSound2

class CreateNewCue(
    private val macAddress: String,
    private val fetchSuperContent: FetchSuperContent,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
) {
    suspend fun createCue(
        startTime: LocalTime,
        days: DaySchedule,
        selectedSoundId: ContentId,
        selectedColorId: ContentId,
    ): RoutineResult {
        val sound = fetchSuperContent.fetchContent(
            selectedSoundId,
            SoundContent2::class
        ) ?: throw IllegalArgumentException(
            "Selected Sound can't be null"
        )

        val color = fetchSuperContent.fetchContent(
            selectedColorId,
            ColorItem::class
        ) ?: throw IllegalArgumentException(
            "Selected Color can't be null"
        )

        // The color fades in over Duration(1.0f) and the sound over Duration(0.75f), so the light
        // starts slightly ahead of the sound finishing its fade.
        val cue = Cue(
            id = 0L,
            name = "Cue",
            enabled = false,
            saved = true,
            priority = 0,
            macAddress = macAddress,
            schedule = Cue.TimeData(startTime, days),
            alarmColorSetting = StepColor2(
                color = color,
                fadeInDuration = Duration(1.0f)
            ),
            alarmSoundSetting = StepSound2(
                sound = sound,
                fadeInDuration = Duration(0.75f)
            )
        )

        // The six listed results are passed as the updateAppState save mode, and the RoutineResult
        // from saveRoutine is returned unchanged to the caller.
        return createOrReplaceObvaLor.saveRoutine(
            cue,
            updateAppState = RoutineSaveMode.of(
                RoutineResult.FailedResult,
                RoutineResult.SkippedResult,
                RoutineResult.InProgressResult,
                RoutineResult.CancelledResult,
                RoutineResult.StartedResult,
                RoutineResult.TimedOutResult
            )
        )
    }

    /**
     * The empty companion object lets extension members be declared on the class itself.
     */
    companion object
}
