/*
 * Builds the edit-form rows for a colour carousel and a sound carousel. Both carousels share one
 * CarouselState, so see-more logging, navigation and event clearing use the same product, phase
 * and form-type context. The public item methods pass their arguments unchanged to the matching
 * carousel's createItems, and the nested parameter classes carry per-step selection data into
 * those builders.
 */
package com.lornerel.rest.feature.edit.support.componentSupport

import app.editform.EditFormItem
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.usecase.logging.LogSeeMoreUseCase
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.feature.edit.EditNavigationEvent
import com.lornerel.rest.feature.edit.configs.EditFormType
import p5.ColorItem
import p5.ContentChoicesState.Choices
import p5.LibraryItem
import app.ui5.ConsumableEvent

class CarouselSupportWithUnselect(
  logSeeMore: LogSeeMoreUseCase,
  product: HBProduct,
  editPhaseType: EditPhaseType,
  onNavigationEvent: (ConsumableEvent<EditNavigationEvent>) -> Unit,
  clearEvent: () -> Unit,
  updateConfirmationMessages: ((List<Prompt>) -> Unit) -> Unit,
  confirmMessage: (Prompt) -> Unit,
  editFormType: EditFormType,
  showStarForPremiumContent: Boolean
) : ComponentSupport() {
  /**
   * Both carousels below receive this one instance, so it must be declared before them for their
   * initialisers to compile.
   */
  private val state = CarouselState(
    logSeeMore,
    product,
    editPhaseType,
    SeeMoreType.LegacyNavigationListener(onNavigationEvent),
    clearEvent,
    editFormType
  )
  /**
   * The sound carousel's step type comes from getStepType(), which is called once here while the
   * object is being constructed.
   */
  private val soundCarousel = SoundCarousel(
    getStepType(),
    state
  )

  /**
   * The confirmation-message callbacks and the premium-star flag go only to the colour carousel,
   * not the sound one.
   */
  private val colorCarousel = ColorCarousel(
    updateConfirmationMessages,
    confirmMessage,
    showStarForPremiumContent,
    state
  )

  /**
   * Returns whatever the colour carousel builds; expandCollapseAction may be null here and is
   * passed along as it is.
   */
  fun colorItems(
    params: ColorCarouselParams,
    colorChoices: Choices<ColorItem>,
    updateColorSelectionInfo: (ColorSelectionInfo) -> Unit,
    updateLightIntensity: (Float) -> Unit,
    showItems: Boolean,
    expandCollapseAction: (() -> Unit)?
  ): List<EditFormItem> {
    return colorCarousel.createItems(
      params,
      colorChoices,
      updateColorSelectionInfo,
      updateLightIntensity,
      showItems,
      expandCollapseAction
    )
  }

  /**
   * Sound counterpart of colorItems, where expandCollapseAction is required and the icon-tap and
   * keep-playing callbacks are added.
   */
  fun soundItems(
    params: SoundCarouselParams,
    soundChoices: Choices<LibraryItem>,
    onSoundChanged: (ContentId) -> Unit,
    updateVolume: (Float) -> Unit,
    selectFilter: (String) -> Unit,
    showItems: Boolean,
    expandCollapseAction: () -> Unit,
    onIconTap: () -> Unit,
    updateKeepPlaying: (Boolean) -> Unit
  ): List<EditFormItem> {
    return soundCarousel.createItems(
      params,
      soundChoices,
      onSoundChanged,
      updateVolume,
      selectFilter,
      showItems,
      expandCollapseAction,
      onIconTap,
      updateKeepPlaying
    )
  }

  enum class EditStepType {
    TimeToRise, StayInBed
  }

  /**
   * Equality and hashing are written out by hand over all nine fields, in declaration order.
   */
  data class SoundCarouselParams(
    val stepIndex: Int,
    val selectedSoundContent: SoundContent2,
    val selectedFilterId: String,
    val optionalDescription: StringSource?,
    val volume: Float,
    val keepPlayingEnabled: Boolean,
    val showKeepPlaying: Boolean,
    val editStepType: EditStepType,
    val promptPaywallFromInlineLink: (() -> Unit)?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as SoundCarouselParams

      if (stepIndex != other.stepIndex) return false
      if (selectedSoundContent != other.selectedSoundContent) return false
      if (selectedFilterId != other.selectedFilterId) return false
      if (optionalDescription != other.optionalDescription) return false
      // Volume is compared with Float.compareTo rather than the == operator.
      if (volume.compareTo(other.volume) != 0) return false
      if (keepPlayingEnabled != other.keepPlayingEnabled) return false
      if (showKeepPlaying != other.showKeepPlaying) return false
      if (editStepType != other.editStepType) return false
      // The paywall callback is compared with the function object's own equals, so two separately
      // created lambdas can make otherwise identical params unequal.
      if (promptPaywallFromInlineLink != other.promptPaywallFromInlineLink) return false

      return true
    }

    override fun hashCode(): Int {
      // Each step multiplies by 31 and adds the next field's hash, and a null field adds 0. For
      // stepIndex 2, the value starts at 2 and becomes 62 plus the sound content's hash.
      var result = stepIndex
      result = 31 * result + selectedSoundContent.hashCode()
      result = 31 * result + selectedFilterId.hashCode()
      result = 31 * result + (optionalDescription?.hashCode() ?: 0)
      result = 31 * result + volume.hashCode()
      result = 31 * result + keepPlayingEnabled.hashCode()
      result = 31 * result + showKeepPlaying.hashCode()
      result = 31 * result + editStepType.hashCode()
      result = 31 * result + (promptPaywallFromInlineLink?.hashCode() ?: 0)
      return result
    }
  }

  /**
   * Relies on generated data-class equality, which also compares the selectFilter lambda.
   */
  data class ColorCarouselParams(
    val stepIndex: Int,
    val selectedSoundContent: SoundContent2,
    val selectedColorContent: ColorItem,
    val selectedColorInfo: ColorSelectionInfo,
    val selectedFilterId: String?,
    val selectFilter: (String) -> Unit,
    val noSelectionText: StringSource?,
    val optionalDescription: StringSource?,
    val brightnessFraction: Float,
    val keepPlayingEnabled: Boolean,
    val promptPaywallFromInlineLink: (() -> Unit)?
  )
}
