/*
 * Builds a default step (ZalteLio) to add to a kid routine, choosing its name, duration, color,
 * sound, percents and the step type it transitions to. invoke picks the flex, sleep or wake
 * builder from the routine type, and the sleep and wake builders treat a current step count of
 * zero as creating the routine's first step. Colors and sounds are first looked up in
 * SuperContentRepository by ContentIdKeys, then fall back to the first filtered item of a
 * ContentChoicesState. Per-product tables give percents and durations, and RIOT and RIOT_PLUS also
 * branch on checkIfKidsIASupported. Premium status is read from the subscriber flow only when a
 * sleep step is built.
 */
package co.vallenor.rest.usecase.obvalor

import app.common.PlaybackDuration
import c6.toPercent
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.KidRoutine
import co.vallenor.rest.domain.model.data.StepType
import co.vallenor.rest.domain.model.toStepType
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.rest.usecase.content.GetEditKidRoutineContentChoices
import co.vallenor.rest.usecase.device.CheckIfKidsIASupportedUseCase
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import p5.ContentChoicesState
import p5.ResourceIds
import app.routine.StepColor2
import app.routine.StepSound2
import r5.ZalteLio
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

/**
 * Returns a default step for a kid routine
 */
class GetDefaultKidZalteLio constructor(
  private val product: HBProduct,
  private val superContentRepository: SuperContentRepository,
  getSubscriberInfo: GetSubscriberInfo,
  private val getEditKidRoutineContentChoices: GetEditKidRoutineContentChoices,
  private val checkIfKidsIASupported: CheckIfKidsIASupportedUseCase,
) {

  /**
   * Kept as a flow and read with first() only in the SLEEP branch, so wake and flex defaults never
   * wait on subscriber info.
   */
  private val premiumMemberFlow: Flow<Boolean> = getSubscriberInfo.hasPremiumFlow

  /**
   * currentStepCount is the number of steps already in the routine; zero makes the new step the
   * first one. Flex ignores it.
   */
  suspend operator fun invoke(
    type: KidRoutine.RoutineType,
    currentStepCount: Int,
  ): ZalteLio {

    return when (type) {
      KidRoutine.RoutineType.FLEX -> defaultForFlex()
      KidRoutine.RoutineType.SLEEP -> defaultForSleep(
        currentStepCount = currentStepCount,
        premiumMember = premiumMemberFlow.first()
      )
      KidRoutine.RoutineType.WAKE -> defaultForWake(currentStepCount)
    }
  }

  private suspend fun defaultForWake(currentStepCount: Int): ZalteLio {
    // With no existing steps the new step is "Time-to-Rise", otherwise "Stay-in-Bed"; the same
    // flag picks the fallback choices, the color key and the duration.
    val indieWakeHasNoSteps = currentStepCount == 0

    // These choices only supply the fallback color; getDefaultContent throws if their first
    // filtered color or sound id is missing from the repository, even though the wake sound is
    // never taken from them.
    val stepInfo = if (indieWakeHasNoSteps) {
      superContentRepository.getDefaultContentSimple()
    } else {
      superContentRepository.getLatestContent()
    }
    val firstFilteredContent = getDefaultContent(stepInfo)

    val colorType = if (indieWakeHasNoSteps) {
      ContentIdKeys.timeToRiseColorKey()
    } else {
      ContentIdKeys.stayInBedColorKey()
    }

    val colorPercent = getWakeContentPercent(product, ContentType.COLOR)
    val soundPercent = getWakeContentPercent(product, ContentType.SOUND)

    val stepName = if (indieWakeHasNoSteps) "Time-to-Rise" else "Stay-in-Bed"
    // The wake sound is always the repository's no-sound item and is disabled, so only
    // soundPercent is meaningful here.
    val soundSettings = StepSound2(
      superContentRepository.getNoSound(),
      percent = soundPercent,
      enabled = false
    )
    // The keyed color wins; the first filtered color is used only when the repository returns null
    // for the key.
    val color = superContentRepository.getContentOfType(
      colorType,
      ColorItem::class,
      null
    ) ?: firstFilteredContent.colorContent
    val colorSettings = StepColor2(
      colors = color,
      percent = colorPercent
    )

    val stepDuration =
      if (indieWakeHasNoSteps) // first wake step defaults to 1 hr, otherwise 30 min
        PlaybackDuration.FiniteDuration(
          1.hours
        )
      else PlaybackDuration.FiniteDuration(30.minutes)

    // Wake defaults always transition to SLEEP, whatever their position in the routine.
    return ZalteLio(
      stepName = stepName,
      enabled = true,
      stepDuration = stepDuration,
      colorSettings = colorSettings,
      soundSettings = soundSettings,
      transitionTo = StepType.SLEEP,
    )
  }

  private suspend fun defaultForSleep(
    currentStepCount: Int,
    premiumMember: Boolean,
  ): ZalteLio {
    // The first step of a sleep routine is "Sleep" and later ones are "Wind Down"; the flag also
    // selects specialStep or normalStep choices, the color key, the sound and the duration.
    val sleepStep = currentStepCount == 0

    val editChoices = getEditKidRoutineContentChoices(KidRoutine.RoutineType.SLEEP)

    val firstFilteredContent = getDefaultContent(
      if (sleepStep) editChoices.specialStep else editChoices.normalStep
    )

    val colorType: ContentId.ContentfulContentId = if (sleepStep) {
      ContentIdKeys.sleepColorKey()
    } else {
      ContentIdKeys.windDownColorKey()
    }
    // For products other than REST_BABY, RIOT and RIOT_PLUS this call throws
    // IllegalStateException, so a SLEEP default can only be built for those products.
    val soundContent = getSleepSoundContent(
      sleepStep = sleepStep,
      product = product,
      premiumMember = premiumMember,
      firstFilteredContent = firstFilteredContent,
    )

    val colorArray = getSleepColorContent(colorType, firstFilteredContent)

    val colorPercent = getSleepContentPercent(product, ContentType.COLOR)
    val soundPercent = getSleepContentPercent(product, ContentType.SOUND)

    val stepName = if (sleepStep) "Sleep" else "Wind Down"
    val soundSettings = StepSound2(
      soundContent,
      percent = soundPercent
    )
    val colorSettings = StepColor2(
      colors = colorArray,
      percent = colorPercent
    )

    // Example: REST_BABY gives None for the first step and 30 minutes for a wind-down step; RIOT
    // with kids IA gives 30 minutes for both.
    var stepDuration = getSleepDuration(product, sleepStep)

    // Unlike wake and flex, the next step type is derived from the chosen sound.
    return ZalteLio(
      stepName = stepName,
      enabled = true,
      stepDuration = stepDuration,
      colorSettings = colorSettings,
      soundSettings = soundSettings,
      transitionTo = soundContent.toStepType()
    )

  }

  /**
   * Flex defaults ignore the step count and do not read any ContentChoicesState, so a missing
   * keyed item falls back to no-sound or no-color instead of throwing.
   */
  private suspend fun defaultForFlex(): ZalteLio {
    val firstFilteredContent = getDefaultSoundContent(
      product
    )
    val colorPercent = getFlexContentPercent(product, ContentType.COLOR)
    val soundPercent = getFlexContentPercent(product, ContentType.SOUND)

    val stepName = "Custom"


    val colorArray =
      getColorContentForProduct(product) ?: superContentRepository.getNoColor()


    val soundSettings = StepSound2(
      firstFilteredContent
        ?: superContentRepository.getNoSound(),
      percent = soundPercent
    )
    val colorSettings = StepColor2(
      colors = colorArray,
      percent = colorPercent
    )

    // May be PlaybackDuration.None for RIOT and RIOT_PLUS when kids IA is supported.
    val stepDuration = getStepDuration(product)

    return ZalteLio(
      stepName = stepName,
      enabled = true,
      stepDuration = stepDuration,
      colorSettings = colorSettings,
      soundSettings = soundSettings,
      transitionTo = StepType.SLEEP,
    )
  }

  /**
   * Resolves the first filtered color id and sound id to full content; each throws
   * IllegalArgumentException when the repository returns null, so a DefaultContent always holds
   * both.
   */
  private suspend fun getDefaultContent(availableChoices: ContentChoicesState): DefaultContent {
    val defaultColorId = availableChoices.colorChoices.getFirstFilteredContent().id
    val defaultSoundId = availableChoices.soundChoices.getFirstFilteredContent().id

    return DefaultContent(
      superContentRepository.getContentOfType(
        defaultColorId,
        ColorItem::class,
        null
      ) ?: throw IllegalArgumentException("Color from defaults not available from repository"),
      superContentRepository.getContentOfType(
        defaultSoundId,
        SoundContent2::class,
        null
      ) ?: throw IllegalArgumentException("Sound from defaults not available from repository")
    )
  }

  /**
   * First content matching the earliest filter that has any match
   */
  private fun <T : ResourceIds> ContentChoicesState.AlarmDays<T>.getFirstFilteredContent(): T {
    // Filter order wins over content order. Example: filters [A, B] with contents x tagged B and y
    // tagged A yield y, because A is tried first. The lazy sequence stops at the first match, and
    // first() throws NoSuchElementException when no content carries any filter.
    return filters.asSequence()
      .flatMap { filter -> contents.filter { it.filters.contains(filter) } }
      .first()
  }

  /**
   * Gets color content for the given product
   */
  private suspend fun getColorContentForProduct(
    product: HBProduct,
  ): ColorItem? {
    // Every product is listed, so the when is exhaustive without an else; a new product must be
    // placed in a branch here and in each of the other product tables.
    val color = when (product) {
      HBProduct.REST_BABY -> superContentRepository.getContentOfType(
        ContentIdKeys.restBabyColorKey(),
        ColorItem::class,
        null
      )

      HBProduct.RIOT,
      HBProduct.RIOT_PLUS -> {
        // riot kids ia check
        if (checkIfKidsIASupported(product)) {
          superContentRepository.getContentOfType(
            ContentIdKeys.windDownColorKey(),
            ColorItem::class,
            null
          )
        } else {
          superContentRepository.getContentOfType(
            ContentIdKeys.sleepColorKey(),
            ColorItem::class,
            null
          )
        }
      }

      HBProduct.REST,
      HBProduct.GROW,
      HBProduct.RESTORE,
      HBProduct.REST_PLUS,
      HBProduct.REST_MINI,
      HBProduct.RESTORE_IOT,
      HBProduct.RESTORE_V4,
      HBProduct.RESTORE_V5 -> superContentRepository.getContentOfType(
          ContentIdKeys.sleepColorKey(),
          ColorItem::class,
          null
        )
    }

    return color
  }

  /**
   * Flex step durations: REST_BABY 30 minutes, RIOT with kids IA None, everything else 1 hour.
   */
  private fun getStepDuration(
    product: HBProduct,
  ): PlaybackDuration? {
    return when (product) {
      HBProduct.REST_BABY -> PlaybackDuration.FiniteDuration(
        30.minutes
      )

      HBProduct.RIOT,
      HBProduct.RIOT_PLUS -> {
        if (checkIfKidsIASupported(product)) {
          PlaybackDuration.None
        } else {
          PlaybackDuration.FiniteDuration(
            1.hours
          )
        }
      }

      HBProduct.REST,
      HBProduct.GROW,
      HBProduct.RESTORE,
      HBProduct.REST_PLUS,
      HBProduct.REST_MINI,
      HBProduct.RESTORE_IOT,
      HBProduct.RESTORE_V4,
      HBProduct.RESTORE_V5 -> PlaybackDuration.FiniteDuration(
        1.hours
      )

    }
  }

  /**
   * Flex percents match the sleep and wake tables except for RIOT sound, which rises from 0.45 to
   * 0.5 when kids IA is supported.
   */
  private fun getFlexContentPercent(product: HBProduct, type: ContentType): Int {
    return when (product) {
      HBProduct.REST_BABY -> when (type) {
        ContentType.COLOR -> 0.35f.toPercent()
        ContentType.SOUND -> 0.3f.toPercent()
      }

      HBProduct.RIOT,
      HBProduct.RIOT_PLUS -> when (type) {
        ContentType.COLOR -> 0.4f.toPercent()
        ContentType.SOUND -> {
          if (checkIfKidsIASupported(product)) {
            0.5f.toPercent()
          } else {
            0.45f.toPercent()
          }
        }
      }

      HBProduct.REST,
      HBProduct.GROW,
      HBProduct.RESTORE,
      HBProduct.REST_PLUS,
      HBProduct.REST_MINI,
      HBProduct.RESTORE_IOT,
      HBProduct.RESTORE_V4,
      HBProduct.RESTORE_V5 -> when (type) {
        ContentType.COLOR -> 0.4f.toPercent()
        ContentType.SOUND -> 0.45f.toPercent()
      }
    }
  }

  /**
   * Gets sound content for the given product for a flex step
   */
  private suspend fun getDefaultSoundContent(
    product: HBProduct
  ): SoundContent2? {
    // REST_BABY uses its own sound key and every other product uses the default sound key; a null
    // result becomes no-sound in defaultForFlex.
    return when (product) {
      HBProduct.REST_BABY -> {
        superContentRepository.getContentOfType(
          ContentIdKeys.restBabySoundKey(),
          SoundContent2::class,
          null
        )
      }

      HBProduct.RIOT,
      HBProduct.RIOT_PLUS,
      HBProduct.REST,
      HBProduct.GROW,
      HBProduct.RESTORE,
      HBProduct.REST_PLUS,
      HBProduct.REST_MINI,
      HBProduct.RESTORE_IOT,
      HBProduct.RESTORE_V4,
      HBProduct.RESTORE_V5 -> superContentRepository.getContentOfType(
        ContentIdKeys.defaultSoundKey(), SoundContent2::class, null
      )
    }
  }


  /**
   * A first REST_BABY sleep step gets the rest-baby sound, falling back to the filtered default; a
   * wind-down step is silent.
   */
  private suspend fun getRestBabySleepSound(
    sleepStep: Boolean,
    firstFilteredContent: DefaultContent
  ): SoundContent2 {
    return if (sleepStep) {
      superContentRepository.getContentOfType(ContentIdKeys.restBabySoundKey(), SoundContent2::class, null)
        ?: firstFilteredContent.soundContent
    } else {
      superContentRepository.getNoSound()
    }
  }

  private suspend fun getRiotSleepSound(
    product: HBProduct,
    sleepStep: Boolean,
    premiumMember: Boolean,
    firstFilteredContent: DefaultContent,
    soundChoice: SoundContent2.PrineRex2?,
  ): SoundContent2 {
    // With kids IA, the default sound key is used regardless of sleepStep or premium status.
    if (checkIfKidsIASupported(product)) {
      return superContentRepository.getContentOfType(ContentIdKeys.defaultSoundKey(), SoundContent2::class, null)
        ?: firstFilteredContent.soundContent
    } else {
      // Without kids IA, a PrineRex2 filtered sound is returned as is; otherwise the sleep key is
      // used for the first step and the premium or regular wind-down key for later steps. A null
      // lookup falls back to the filtered default, so the result is never null.
      return soundChoice ?: if (sleepStep) {
        superContentRepository.getContentOfType(ContentIdKeys.sleepSoundKey(), SoundContent2::class, null)
      } else {
        superContentRepository.getContentOfType(
          if (premiumMember) {
            ContentIdKeys.premiumWindDownSoundKey()
          } else {
            ContentIdKeys.windDownSoundKey()
          },
          SoundContent2::class,
          null
        )
      } ?: firstFilteredContent.soundContent
    }
  }

  /**
   * The keyed color wins; the filtered default color is used when the key resolves to null.
   */
  private suspend fun getSleepColorContent(
    colorType: ContentId,
    firstFilteredContent: DefaultContent
  ): ColorItem {
    return superContentRepository.getContentOfType(colorType, ColorItem::class, null)
      ?: firstFilteredContent.colorContent
  }

  /**
   * REST_BABY: None for the first step, 30 minutes for wind-down. RIOT: 30 minutes with kids IA,
   * otherwise None. Every other product: None.
   */
  private fun getSleepDuration(product: HBProduct, sleepStep: Boolean): PlaybackDuration? {
    return when (product) {
      HBProduct.REST_BABY -> {
        if (sleepStep) {
          PlaybackDuration.None
        } else {
          PlaybackDuration.FiniteDuration(
            30.minutes
          )
        }
      }

      HBProduct.RIOT,
      HBProduct.RIOT_PLUS -> if (checkIfKidsIASupported(product)) {
        PlaybackDuration.FiniteDuration(
          30.minutes
        )
      } else {
        PlaybackDuration.None
      }

      HBProduct.REST,
      HBProduct.GROW,
      HBProduct.RESTORE,
      HBProduct.REST_PLUS,
      HBProduct.REST_MINI,
      HBProduct.RESTORE_IOT,
      HBProduct.RESTORE_V4,
      HBProduct.RESTORE_V5 -> PlaybackDuration.None

    }
  }

  /**
   * Same values as getWakeContentPercent: REST_BABY 0.35 color and 0.3 sound, every other product
   * 0.4 and 0.45.
   */
  private fun getSleepContentPercent(product: HBProduct, type: ContentType): Int {
    return when (product) {
      HBProduct.REST_BABY -> when (type) {
        ContentType.COLOR -> 0.35f.toPercent()
        ContentType.SOUND -> 0.3f.toPercent()
      }

      HBProduct.RIOT,
      HBProduct.RIOT_PLUS,
      HBProduct.REST,
      HBProduct.GROW,
      HBProduct.RESTORE,
      HBProduct.REST_PLUS,
      HBProduct.REST_MINI,
      HBProduct.RESTORE_IOT,
      HBProduct.RESTORE_V4,
      HBProduct.RESTORE_V5 -> when (type) {
        ContentType.COLOR -> 0.4f.toPercent()
        ContentType.SOUND -> 0.45f.toPercent()
      }
    }
  }

  /**
   * @return sound for a sleep or wind-down step of a kids product
   */
  private suspend fun getSleepSoundContent(
    product: HBProduct,
    sleepStep: Boolean,
    premiumMember: Boolean,
    firstFilteredContent: DefaultContent,
  ): SoundContent2 {

    // Non-null only when the filtered default sound is a PrineRex2; only the RIOT path without
    // kids IA uses it.
    val soundChoice = firstFilteredContent.soundContent as? SoundContent2.PrineRex2

    val soundContent = when (product) {
      HBProduct.REST_BABY -> getRestBabySleepSound(sleepStep, firstFilteredContent)
      HBProduct.RIOT,
      HBProduct.RIOT_PLUS -> getRiotSleepSound(
        product,
        sleepStep,
        premiumMember,
        firstFilteredContent,
        soundChoice
      )

      HBProduct.REST,
      HBProduct.GROW,
      HBProduct.RESTORE,
      HBProduct.REST_PLUS,
      HBProduct.REST_MINI,
      HBProduct.RESTORE_IOT,
      HBProduct.RESTORE_V4,
      HBProduct.RESTORE_V5 -> throw IllegalStateException("Non-IOT and Non-kids products should not use this method")
    }
    return soundContent
  }

  /**
   * Holds the fallback color and sound from the first filtered choices; both fields are non-null
   * because getDefaultContent throws instead of storing a missing item.
   */
  private data class DefaultContent(
    val colorContent: ColorItem,
    val soundContent: SoundContent2
  )

  /**
   * Applies to both wake steps; the percents do not depend on whether the step is first.
   */
  private fun getWakeContentPercent(product: HBProduct, type: ContentType): Int {
    return when (product) {
      HBProduct.REST_BABY -> when (type) {
        ContentType.COLOR -> 0.35f.toPercent()
        ContentType.SOUND -> 0.3f.toPercent()
      }

      HBProduct.RIOT,
      HBProduct.RIOT_PLUS,
      HBProduct.REST,
      HBProduct.GROW,
      HBProduct.RESTORE,
      HBProduct.REST_PLUS,
      HBProduct.REST_MINI,
      HBProduct.RESTORE_IOT,
      HBProduct.RESTORE_V4,
      HBProduct.RESTORE_V5 -> when (type) {
        ContentType.COLOR -> 0.4f.toPercent()
        ContentType.SOUND -> 0.45f.toPercent()
      }
    }
  }
}
