/*
 * Defines the sealed ObvaLor base shared by Program, Favorite, BedtimeRoutine and Alarm, along
 * with extensions that work on those types. The merge functions look up each step's color and
 * sound ids through a suspending loader that the caller supplies. They fold the loaded
 * ContentItem's fields into copies of the steps. The change-list functions compare two versions
 * field by field and return a display label for each difference.
 */
package com.lornerel.lib.domain.model.data

import com.lornerel.lib.util.Days
import java.time.LocalDateTime
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.rgbColor
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import java.util.LinkedList
import kotlin.reflect.KClass

/**
 * Holds the common shape of the runnable items; every property is abstract, so each subclass
 * supplies its own values.
 */
sealed class ObvaLor {

    abstract val id: Long
    abstract val name: String
    abstract val active: Boolean
    abstract val enabled: Boolean
    abstract val steps: List<Step>
    abstract val displayOrder: Int
    abstract val macAddress: String

    /**
     * Throws NoSuchElementException when steps is empty, since List.first() has no element to
     * return.
     */
    val firstStep: Step
        get() = this.steps.first()

    open val isSleepScene: Boolean
        get() = false

    /**
     * Implemented by types that run on a schedule; endTime is nullable, so a schedule need not
     * have an end.
     */
    sealed interface ScheduledTimeData {
        val startTime: LocalDateTime
        val endTime: LocalDateTime?
        val daysOfWeek: Days
    }

    sealed interface SleepSceneSupport {
        val followBySleepScene: Boolean
    }
}

/**
 * Loads color and sound content concurrently: each async calls loadFunction for its own id, and
 * coroutineScope returns only after both finish, so a failure in one cancels the other and reaches
 * the caller.
 */
internal suspend inline fun Step.mergeInContentDetails(
    crossinline loadFunction: suspend (Long) -> ContentItem?
): Step = coroutineScope {
    val step = this@mergeInContentDetails
    val mergedColor = async {
        var stepColor = step.color
        val item = loadFunction(stepColor.id)
        // Custom colors keep their own values; other colors take over the loaded item's details
        if (!stepColor.isCustomColor() && item?.id != stepColor.contentItem?.id) {
            // Runs only when the loaded item's id differs from the attached one; e.g. attached id
            // 3 and loaded id 7 gives a copy where each non-null field of item 7 replaces the
            // step's value. A null item with an attached one still enters, but every ?: falls
            // back, so the values stay.
            stepColor = stepColor.copy(
                duration = item?.duration ?: stepColor.duration,
                color = item?.rgbColor?.value ?: stepColor.color,
                white = item?.white ?: stepColor.white,
                until = item?.until ?: stepColor.until
            )
        }
        // The loaded item, null included, is passed on whichever branch ran.
        stepColor.setOrResetContentItem(item)
    }
    val mergedSound = async {
        var stepSound = step.sound
        val item = loadFunction(stepSound.id)
        // Sound has no custom case, so every sound goes through the id check.
        if (item?.id != stepSound.contentItem?.id) {
            stepSound = stepSound.copy(
                url = item?.soundUrl ?: stepSound.url,
                duration = item?.duration ?: stepSound.duration,
                until = item?.until ?: stepSound.until
            )
        }
        stepSound.setOrResetContentItem(item)
    }
    // Both deferred results are awaited before copying; only color and sound are replaced, and the
    // other step fields carry over.
    step.copy(color = mergedColor.await(), sound = mergedSound.await())
}

/**
 * map handles steps one after another; only the color and sound lookups within a single step
 * overlap.
 */
internal suspend fun List<Step>.mergeInContentItemDetails(
    loadFunction: suspend (Long) -> ContentItem?
): List<Step> = map { step ->
    step.mergeInContentDetails(loadFunction)
}

/**
 * Creates a copy of the current [SR] item
 *
 * @param active if the ObvaLor is possible to be run (regardless if its enabled)
 * @param enabled if the ObvaLor enabled currently
 */
@Suppress("UNCHECKED_CAST")
fun <SR : ObvaLor> SR.copy(
  active: Boolean = this.active,
  enabled: Boolean = this.enabled
): SR = when(this) {
  is Program -> copy(active = active, enabled = enabled)
  is Favorite -> copy(active = active, enabled = enabled)
  is BedtimeRoutine -> copy(active = active, enabled = enabled)
  is Alarm -> copy(active = active, enabled = enabled)
  else -> throw IllegalStateException("Unsupported ObvaLor type: " + javaClass.simpleName)
} as SR

/**
 * Data class backing the given [ObvaLorType], or null for an unknown type
 */
val ObvaLorType.dataClass: KClass<out ObvaLor>?
  get() = when (this) {
    // The when must cover every enum value, so adding a ObvaLorType fails to compile
    // until it is mapped here.
    ObvaLorType.PROGRAM -> Program::class
    ObvaLorType.FAVORITE -> Favorite::class
    ObvaLorType.ALARM -> Alarm::class
    ObvaLorType.ROUTINE -> BedtimeRoutine::class
    ObvaLorType.UNKNOWN -> null
  }

/**
 * Compares only the first step of each Favorite. A null side turns every ?. chain into null, so
 * two nulls give an empty list, and one null lists each field that is non-null on the other side.
 */
fun Favorite?.getChangedParametersList(newFavorite: Favorite?): List<String> {

  // Insertion order is kept, so labels come out in the order they are checked: Name, Sleep Sound,
  // Sound, Volume, Color, Brightness.
  val changedParams = LinkedList<String>()
  val currentStep = this?.steps?.first()
  val newStep = newFavorite?.steps?.first()
  //name
  if (this?.name != newFavorite?.name)
    changedParams.add("Name")

  if (this?.followBySleepScene != newFavorite?.followBySleepScene)
    changedParams.add("Sleep Sound")

  //sound
  val currentSoundId = currentStep?.sound?.id
  val newSoundId = newStep?.sound?.id

  // Sounds are compared by id only, so two sounds with the same id but a different url do not add
  // Sound.
  if (currentSoundId != newSoundId)
    changedParams.add("Sound")

  if (currentStep?.sound?.volume != newStep?.sound?.volume)
    changedParams.add("Volume")


  //color
  val currentColorId = currentStep?.color?.id
  val newColorId = newStep?.color?.id

  if (currentColorId != newColorId)
    changedParams.add("Color")

  if (currentStep?.color?.intensity != newStep?.color?.intensity)
    changedParams.add("Brightness")

  return changedParams
}

/**
 * Returns the names of the parameters that differ from [newProgram]
 */
fun Program?.getChangedParametersList(newProgram: Program?): List<String> {
  // Works like the Favorite version, with Days, Start Time and End Time checked after Sleep Sound.
  val changedParams = LinkedList<String>()
  val currentStep = this?.steps?.first()
  val newStep = newProgram?.steps?.first()
  //name
  if (this?.name != newProgram?.name)
    changedParams.add("Name")

  if (this?.followBySleepScene != newProgram?.followBySleepScene)
    changedParams.add("Sleep Sound")

  if (this?.daysOfWeek != newProgram?.daysOfWeek)
    changedParams.add("Days")

  if (this?.startTime != newProgram?.startTime)
    changedParams.add("Start Time")

  if (this?.endTime != newProgram?.endTime)
    changedParams.add("End Time")

  //sound
  val currentSoundId = currentStep?.sound?.id
  val newSoundId = newStep?.sound?.id

  if (currentSoundId != newSoundId)
    changedParams.add("Sound")

  if (currentStep?.sound?.volume != newStep?.sound?.volume)
    changedParams.add("Volume")


  //color
  val currentColorId = currentStep?.color?.id
  val newColorId = newStep?.color?.id

  if (currentColorId != newColorId)
    changedParams.add("Color")

  if (currentStep?.color?.intensity != newStep?.color?.intensity)
    changedParams.add("Brightness")

  return changedParams
}

/**
 * indexOf matches by equals, so the first step equal to originalStep is replaced; if none matches,
 * editedStep is appended. The result is a new list built by toMutableList.
 */
fun List<Step>.replace(originalStep: Step, editedStep: Step): List<Step> {
  val editableSteps = toMutableList()
  val index = editableSteps.indexOf(originalStep)
  if (index >= 0) {
    editableSteps[index] = editedStep
  } else {
    editableSteps.add(editedStep)
  }
  return editableSteps
}

/**
 * Merges the results retrieved via the
 * [loadFunction] into the given [ObvaLor]
 *
 * @param loadFunction the load function used to resolve the given steps [ContentItem]'s
 */
suspend fun ObvaLor.mergeInContentItemDetails(
  loadFunction: suspend (Long) -> ContentItem?
): ObvaLor = when(this) {
  is Favorite ->
    copy(steps = steps.map { step -> step.mergeInContentDetails(loadFunction) })

  is Program ->
    copy(steps = steps.map { step -> step.mergeInContentDetails(loadFunction) })

  is BedtimeRoutine ->
    copy(steps = steps.map { step -> step.mergeInContentDetails(loadFunction) })

  is Alarm -> {
    // Alarm keeps its sound and light outside steps, so they are merged here one after the other,
    // not concurrently, using the same id rules as mergeInContentDetails.
    val merged = alarmSound.run {
      val contentItem = loadFunction(id)
      val merged = if (contentItem?.id != this.contentItem?.id) {
        copy(
          url = contentItem?.soundUrl ?: this.url,
          duration = contentItem?.duration ?: this.duration,
          until = contentItem?.until ?: this.until,
        )
      } else this

      merged.setOrResetContentItem(contentItem)
    }

    val lightMerged = sunriseColor.let {
      val contentItem = loadFunction(it.id)
      // A custom sunrise color keeps its values, and only the content item is updated below.
      val merged = if (!it.isCustomColor()) {
        if (contentItem?.id != it.contentItem?.id) {
          it.copy(
            duration = contentItem?.duration ?: it.duration,
            color = contentItem?.rgbColor?.value ?: it.color,
            white = contentItem?.white ?: it.white,
            until = contentItem?.until ?: it.until
          )
        } else it
      } else it

      merged.setOrResetContentItem(contentItem)
    }

    // Both merged values replace the alarm's own, and all other fields carry over.
    copy(sunriseColor = lightMerged, alarmSound = merged)
  }
}
