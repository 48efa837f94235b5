/*
 * Builds the default step for a kid routine from the routine type and from whether the routine has
 * no steps yet. Sleep and wake steps look up preferred colour and sound ids in the product data
 * source. If an id isn't found, they fall back to the first filter-matching item from a sleep,
 * wake or flex choice list, picked by step count. Flex steps use the source's no-colour and
 * no-sound content for one hour. Only the sleep path reads the premium flag, and only to pick the
 * wind-down sound for later steps.
 */
package app.obvalor

import app.api.ProductDataSource
import app.common.PlaybackDuration
import app.common.toRawValue
import app.routine.KidRoutine.RoutineType
import app.routine.Step2
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.StepType
import app.sounds.ChoiceItem
import app.sounds.FilterableChoiceContent
import app.sounds.FilterableChoiceContent.ChoiceList
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.stepType
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.single
import paywall2.GetSubscriberInfo

/**
 * Callers use invoke; every other member is a private helper it reaches.
 */
class GetDefaultKidZalteLio(
  private val superContentRepository: ProductDataSource,
  getSubscriberInfo: GetSubscriberInfo
) {
  private data class DefaultContent(
    val colorContent: ColorItem,
    val soundContent: SoundContent2
  )

  /**
   * Read only by invoke for sleep routines, through single().
   */
  private val premiumMemberFlow: Flow<Boolean> = getSubscriberInfo.hasPremiumFlow

  /**
   * Ids come from each list's first filter-matching item; if the repository lacks either id, this
   * throws IllegalArgumentException instead of returning partial content.
   */
  private suspend fun getDefaultContent(availableChoices: FilterableChoiceContent): DefaultContent {
    val availableColors = availableChoices.colors
    val colorIdFilterValue = availableColors.selectFirstMatchingItem().id

    val availableSounds = availableChoices.sounds
    val soundIdFilterValue = availableSounds.selectFirstMatchingItem().id

    return DefaultContent(
      colorContent = superContentRepository.getContentOfType(colorIdFilterValue, ColorItem::class)
        ?: throw IllegalArgumentException("Color from defaults not available from repository"),
      soundContent = superContentRepository.getContentOfType(soundIdFilterValue, SoundContent2::class)
        ?: throw IllegalArgumentException("Sound from defaults not available from repository")
    )
  }

  // First item carrying one of the list's filters, checked in filter order
  private fun <T : ChoiceItem> ChoiceList<T>.selectFirstMatchingItem(): T {
    // The sequence is lazy, so filters are scanned in order until one yields a match; if no filter
    // matches any choice, first() throws NoSuchElementException.
    return filters.asSequence().flatMap { filter ->
      choices.filter { item ->
        item.filters.contains(filter)
      }
    }.first()
  }

  /**
   * A step count of zero makes an indefinite "Sleep" step; any other count makes a 30-minute "Wind
   * Down" step.
   */
  private suspend fun defaultForSleep(currentStepCount: Int, isPremiumSubscriber: Boolean): Step2 {
    val isFirstStep = currentStepCount == 0
    val availableContents = if (isFirstStep) {
      superContentRepository.getKidRoutineSleepChoices()
    } else {
      superContentRepository.getKidRoutineFlexChoices()
    }
    // Computed before the preferred ids are tried, so a list with no matching item throws here
    // even when both preferred ids resolve.
    val defaultContent = getDefaultContent(availableContents)

    val defaultSleepColorId = if (isFirstStep) {
      sleepColorId
    } else {
      windDownColorId
    }

    val defaultSleepSoundId =
      if (isFirstStep) {
        sleepSoundId
      } else {
        // Premium status affects only wind-down steps; first sleep steps use one sound id for
        // everyone.
        if (isPremiumSubscriber) {
          premiumWindDownSoundId
        } else {
          freeWindDownSoundId
        }
      }

    // The step's stepType is derived from this resolved sound, so falling back to the default
    // sound can change the step type.
    val soundContent =
      superContentRepository.getContentOfType(defaultSleepSoundId, SoundContent2::class) ?: defaultContent.soundContent
    val colorContent =
      superContentRepository.getContentOfType(defaultSleepColorId, ColorItem::class) ?: defaultContent.colorContent

    val name = if (isFirstStep) "Sleep" else "Wind Down"
    val color = StepColor2(
      content = colorContent,
      intensity = toRawValue(0.4f),
    )
    val duration = if (isFirstStep) {
      PlaybackDuration.IndefiniteDuration
    } else {
      PlaybackDuration.FiniteDuration(30.minutes)
    }

    return Step2(
      name = name,
      enabled = true,
      colorWithContent = color,
      soundWithContent = StepSound2(soundContent, toRawValue(0.45f)),
      duration = duration,
      stepType = soundContent.stepType(),
    )
  }

  private suspend fun defaultForFlex(): Step2 {
    val subscription = superContentRepository.getNoColor()
    return Step2(
      name = "Custom",
      enabled = true,
      colorWithContent = StepColor2(requireNotNull(subscription), toRawValue(0.4f)),
      soundWithContent = StepSound2(superContentRepository.getNoSound(), toRawValue(0.2f)),
      duration = PlaybackDuration.FiniteDuration(1.hours),
      stepType = StepType.SLEEP
    )
  }

  /**
   * Zero steps gives a one-hour "Time-to-Rise" step, otherwise a 30-minute "Stay-in-Bed" step; the
   * sound is always the no-sound content and stepType is always SLEEP.
   */
  private suspend fun defaultForWake(currentStepCount: Int): Step2 {
    val isFirstStep = currentStepCount == 0
    val availableContents = if (isFirstStep) {
      superContentRepository.getKidRoutineWakeChoices()
    } else {
      superContentRepository.getKidRoutineFlexChoices()
    }
    val defaultContent = getDefaultContent(availableContents)

    val defaultColorId = if (isFirstStep) {
      timeToRiseColorId
    } else {
      stayInBedColorId
    }


    val name = if (isFirstStep) "Time-to-Rise" else "Stay-in-Bed"
    val soundContent = superContentRepository.getNoSound()
    val sound = StepSound2(
      content = soundContent,
      triggerOnDevice = !isFirstStep
    )
    val colorContent =
      superContentRepository.getContentOfType(defaultColorId, ColorItem::class) ?: defaultContent.colorContent
    val color = StepColor2(
      content = colorContent,
      intensity = toRawValue(0.4f)
    )
    val duration = if (isFirstStep) {
      PlaybackDuration.FiniteDuration(1.hours)
    } else {
      PlaybackDuration.FiniteDuration(30.minutes)
    }

    return Step2(
      name = name,
      enabled = true,
      colorWithContent = color,
      soundWithContent = sound,
      duration = duration,
      stepType = StepType.SLEEP
    )
  }

  /**
   * currentStepCount is only compared with zero, so any nonzero value, negative included, yields
   * the later-step default; FLEX ignores it.
   */
  suspend operator fun invoke(type: RoutineType, currentStepCount: Int): Step2 {
    return when (type) {
      RoutineType.WAKE -> defaultForWake(currentStepCount)
      RoutineType.SLEEP -> defaultForSleep(
        currentStepCount,
        premiumMemberFlow.single()
      )

      RoutineType.FLEX -> defaultForFlex()
    }
  }
}
