/*
 * Builds a default routine object for one device, picked by the requested routine class. invoke
 * dispatches on the exact KClass: favorites and programs are assembled from the first colour and
 * sound in the content choices for their filter, then resolved to full content objects. Beacons
 * start from the device's own defaults, with only intensity and volume reset, and cues and alarms
 * come straight from their repositories. A missing device default, or a type the app must not
 * create, yields null, while an unknown type throws. The result is cast to the requested type
 * before it is returned.
 */
package app.obvalor

import app.api.DeviceSnapshotSource
import app.api.DeviceStateSource
import app.api.DeviceStatusSource
import app.api.ProductDataSource
import app.api.ObvaLorRepository
import app.common.DaySchedule
import app.common.PlaybackDuration
import app.common.toRawValue
import app.content.usecase.RoutineFilter
import app.content.usecase.SingleStepContentChoices
import app.flow.timeout.runSuspendCatching
import app.logging.LoggerHolder
import app.routine.AbstractCue
import app.routine.Alarm
import app.routine.BaseRoutine
import app.routine.BedtimeBeacon
import app.routine.Cue
import app.routine.KidRoutine
import app.routine.MorningRoutine
import app.routine.Program2
import app.routine.Routine2
import app.routine.RoutineKind
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.WakeBeacon
import app.util.kotlin.localDateTimeAt
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import kotlin.reflect.KClass
import kotlin.reflect.cast

/**
 * Every default built here is tied to the macAddress given at construction; each repository lookup
 * and each new routine uses that same value.
 */
class CreateDefaultRoutineUseCase(
  private val macAddress: String,
  private val scheduledRoutinesRepository: ObvaLorRepository,
  private val getEditSingleStepRoutineContentChoices: SingleStepContentChoices,
  private val defaultBeaconRepository: DeviceSnapshotSource,
  private val defaultSunriseAlarmRepository: DeviceStateSource,
  private val defualtCueRepository: DeviceStatusSource,
  private val superContentRepository: ProductDataSource,
) {
  /**
   * Returns null when the device has no default bedtime beacon. Otherwise it keeps that beacon and
   * resets only colour intensity and sound volume.
   */
  private suspend fun createDefaultBedtimeBeacon(): BedtimeBeacon? {
    // Inside run, color and sound refer to the fetched beacon's own fields, so the copy keeps
    // every other property of the device default unchanged.
    return defaultBeaconRepository.getDefaultBedtimeBeacon(macAddress)?.run {
      copy(
        color = color.copy(intensity = toRawValue(.5f)),
        sound = sound.copy(volume = toRawValue(.3f)),
      )
    }
  }

  private suspend fun createDefaultFavorite(): AbstractCue {
    // Existing favorites are optional; only a real cancellation is propagated.
    val favorites = runSuspendCatching {
      // If this fetch fails, favorites is null and the new favorite gets display order 0, as it
      // would with no favorites at all.
      scheduledRoutinesRepository.fetchAllRoutines(AbstractCue::class)
    }.getOrNull()

    val contentChoices = getEditSingleStepRoutineContentChoices.getChoices(RoutineFilter.FAVORITE)
    // The choices are loaded and checked after the fetch; an empty sound or colour list throws
    // IllegalArgumentException with both sizes in the message.
    require(contentChoices.soundList.isNotEmpty() && contentChoices.colorList.isNotEmpty()) {
      "Not enough content for default.  Sounds(${contentChoices.soundList.size}), " +
        "Colors(${contentChoices.colorList.size})"
    }

    // The new favorite is placed after the highest existing order: orders 0, 2 and 5 give 6, and
    // an empty list gives -1 + 1 = 0.
    val newDisplayOrder = (favorites?.maxOfOrNull { it.displayOrder } ?: -1) + 1

    // The id is 0, and the first colour and sound choices are looked up by id; requireNotNull
    // throws if the repository has no content of that type for the id.
    return AbstractCue.UnscheduledCue(
      id = 0,
      name = "New Favorite",
      duration = PlaybackDuration.IndefiniteDuration,
      isSleepScene = false,
      colorWithContent = StepColor2(
        content = requireNotNull(
          superContentRepository.getContentOfType(contentChoices.colorList.first().id, ColorItem::class)
        ),
        intensity = toRawValue(.5f),
      ),
      soundWithContent = StepSound2(
        content = requireNotNull(
          superContentRepository.getContentOfType(contentChoices.soundList.first().id, SoundContent2::class)
        ),
        volume = toRawValue(.3f),
      ),
      macAddress = macAddress,
      active = false,
      enabled = true,
      displayOrder = newDisplayOrder,
      followBySleepScene = false,
    )
  }

  /**
   * This builder repeats the unscheduled favorite's steps instead of calling it, so a change to
   * default content or levels must be made in both.
   */
  private suspend fun createDefaultScheduledFavorite(): AbstractCue.ScheduledCue {
    // Existing favorites are optional; only a real cancellation is propagated.
    val favorites = runSuspendCatching {
      scheduledRoutinesRepository.fetchAllRoutines(AbstractCue::class)
    }.getOrNull()

    val contentChoices = getEditSingleStepRoutineContentChoices.getChoices(RoutineFilter.FAVORITE)
    require(contentChoices.soundList.isNotEmpty() && contentChoices.colorList.isNotEmpty()) {
      "Not enough content for default.  Sounds(${contentChoices.soundList.size}), " +
        "Colors(${contentChoices.colorList.size})"
    }

    val newDisplayOrder = (favorites?.maxOfOrNull { it.displayOrder } ?: -1) + 1

    // Same content and display-order rules as the unscheduled favorite. It also gets an every-day
    // schedule from 07:00 today, local time, with no end time.
    return AbstractCue.ScheduledCue(
      id = 0,
      name = "New Favorite",
      duration = PlaybackDuration.IndefiniteDuration,
      isSleepScene = false,
      colorWithContent = StepColor2(
        content = requireNotNull(
          superContentRepository.getContentOfType(contentChoices.colorList.first().id, ColorItem::class)
        ),
        intensity = toRawValue(.5f),
      ),
      soundWithContent = StepSound2(
        content = requireNotNull(
          superContentRepository.getContentOfType(contentChoices.soundList.first().id, SoundContent2::class)
        ),
        volume = toRawValue(.3f),
      ),
      macAddress = macAddress,
      active = false,
      enabled = true,
      displayOrder = newDisplayOrder,
      followBySleepScene = false,
      schedule = AbstractCue.ScheduledCue.TimeData(
        startTime = localDateTimeAt(7, 0),
        endTime = null,
        daysOfWeek = DaySchedule.everyDay(),
      ),
    )
  }

  private suspend fun createDefaultProgram(): Program2 {
    // Programs use the PROGRAM filter, so their first choices can differ from a favorite's.
    val contentChoices = getEditSingleStepRoutineContentChoices.getChoices(RoutineFilter.PROGRAM)
    require(contentChoices.soundList.isNotEmpty() && contentChoices.colorList.isNotEmpty()) {
      "Not enough content for default.  Sounds(${contentChoices.soundList.size}), " +
        "Colors(${contentChoices.colorList.size})"
    }

    // Unlike favorites, the display order is fixed at 0 and existing routines are not read; the
    // schedule starts at 12:00 local time every day with no end time.
    return Program2(
      id = 0,
      name = "Custom",
      active = false,
      enabled = true,
      displayOrder = 0,
      macAddress = macAddress,
      followBySleepScene = false,
      schedule = Program2.TimeData(
        startTime = localDateTimeAt(12, 0),
        endTime = null,
        daysOfWeek = DaySchedule.everyDay(),
      ),
      colorWithContent = StepColor2(
        content = requireNotNull(
          superContentRepository.getContentOfType(contentChoices.colorList.first().id, ColorItem::class)
        ),
        intensity = toRawValue(.5f),
      ),
      soundWithContent = StepSound2(
        content = requireNotNull(
          superContentRepository.getContentOfType(contentChoices.soundList.first().id, SoundContent2::class)
        ),
        volume = toRawValue(.3f),
      ),
      duration = PlaybackDuration.IndefiniteDuration,
    )
  }

  /**
   * Returns null when the device has no default wake beacon. Otherwise only colour intensity and
   * sound volume are changed.
   */
  private suspend fun createDefaultWakeBeacon(): WakeBeacon? {
    // A wake beacon's colour lives in timeToRiseColor, so that field gets the intensity reset here
    // rather than a color field.
    return defaultBeaconRepository.getDefaultWakeBeacon(macAddress)?.run {
      copy(
        timeToRiseColor = timeToRiseColor.copy(intensity = toRawValue(.5f)),
        sound = sound.copy(volume = toRawValue(.3f)),
      )
    }
  }
  suspend operator fun <T : BaseRoutine> invoke(type: KClass<T>): T? {
    // The base class is rejected up front with IllegalArgumentException before any repository is
    // touched.
    require(type != BaseRoutine::class) { "Must use specific scheduled routine type for this call" }

    // The when compares KClass values by equality, so only the exact classes listed match; any
    // other subclass reaches the else branch and throws.
    val routine = when (type) {
      // A request for AbstractCue itself gets an unscheduled favorite.
      AbstractCue::class, AbstractCue.UnscheduledCue::class -> createDefaultFavorite()
      AbstractCue.ScheduledCue::class -> createDefaultScheduledFavorite()
      Program2::class -> createDefaultProgram()
      BedtimeBeacon::class -> createDefaultBedtimeBeacon()
      WakeBeacon::class -> createDefaultWakeBeacon()
      Cue::class -> defualtCueRepository.getDefaultCue(macAddress)
      Alarm::class -> defaultSunriseAlarmRepository.getDefaultAlarm(macAddress)
      // These types are logged as errors and answered with null instead of an exception, so
      // callers must handle a null result.
      KidRoutine::class, BaseRoutine::class, Routine2::class, MorningRoutine::class -> {
        LoggerHolder.instance.logError {
          "Tried to get a default for a routine that should never be created by the app, something is wrong" +
            " (RoutineType: ${routineTypeValue(type)})"
        }
        null
      }
      else -> throw IllegalArgumentException("${type.simpleName} scheduled routine types not supported")
    }
    // cast checks that the built object is an instance of T. For example, an UnscheduledCue passes
    // for an AbstractCue request because it is a subclass, and a mismatch would throw
    // ClassCastException.
    return routine?.let { type.cast(it) }
  }

  /**
   * Gives the label used in the error log. It is a fixed string for BaseRoutine, the simple name
   * for KidRoutine, and the RoutineKind value for every other listed type.
   */
  private fun <T : BaseRoutine> routineTypeValue(type: KClass<T>): String {
    return when (type) {
      BaseRoutine::class -> "ObvaLor"
      KidRoutine::class -> "${type.simpleName}"
      Routine2::class -> RoutineKind.ROUTINE.value
      MorningRoutine::class -> RoutineKind.MORNING_ROUTINE.value
      Cue::class -> RoutineKind.CUE.value
      // All three favorite classes share the FAVORITE label, matching how invoke treats them as
      // one kind.
      AbstractCue::class, AbstractCue.UnscheduledCue::class, AbstractCue.ScheduledCue::class ->
        RoutineKind.FAVORITE.value
      Program2::class -> RoutineKind.PROGRAM.value
      BedtimeBeacon::class -> RoutineKind.BEDTIME_BEACON.value
      WakeBeacon::class -> RoutineKind.WAKE_BEACON.value
      Alarm::class -> RoutineKind.ALARM.value
      else -> throw IllegalArgumentException("${type.simpleName} scheduled routine types not supported")
    }
  }
}
