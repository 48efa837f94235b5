/*
 * Base class that each edit form extends, holding the state the forms share and building the
 * helpers they use. Saving status, the pending navigation event and the message list are kept in
 * state flows and merged into uiState. Carousel, filter-carousel and preview helpers are built
 * lazily and given this class's private callbacks, so navigation and prompts all go through one
 * navigationEvent and one messageManager. requestPreview shows a prompt whose choice sets
 * previewType, which the preview wrapper receives, and then emits a Preview navigation. Subclasses
 * supply device state, edit events and the handling of color and sound changes.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.compose.util.clearable.ClearableMessage
import co.vallenor.compose.util.clearable.SimpleClearableMessage
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.usecase.device.CueSetupState
import co.vallenor.rest.usecase.logging.LogSeeMoreUseCase
import com.lornerel.rest.base.media.productImageRes
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.feature.edit.EditNavigationEvent
import com.lornerel.rest.feature.edit.EditViewState
import com.lornerel.rest.feature.edit.SavingStatus
import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.edit.support.componentSupport.CarouselSupportWithUnselect
import com.lornerel.rest.feature.edit.support.componentSupport.DurationComponentSupport
import com.lornerel.rest.feature.edit.support.componentSupport.SeeMoreType
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselWithFilterSupport
import com.lornerel.rest.feature.preview.PhonePreviewStateSupport
import com.lornerel.rest.feature.preview.PreviewOutputChoicePrompt
import com.lornerel.rest.feature.preview.PreviewStateHolder
import com.lornerel.rest.feature.preview.PreviewStateSupport
import com.lornerel.rest.feature.preview.PreviewStateWrapper
import messaging.MessageManager
import resources.StringResNames
import app.ui5.ConsumableEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

sealed class EditFormStateSupport(
  private val logSeeMore: LogSeeMoreUseCase,
  protected val product: HBProduct,
  val editPhaseType: EditPhaseType,
  val routineType: EditFormType,
  private val showStarForPremiumContent: Boolean = false,
  previewStateSupport: PreviewStateSupport,
  phonePreviewStateSupport: PhonePreviewStateSupport,
  private val supportScope: CoroutineScope
) {
  private val durationSupport = DurationComponentSupport(editPhaseType)

  /**
   * Null means no pending navigation; the carousel helpers, see-more actions and preview choices
   * all write this one flow, so a newer event replaces an unhandled older one.
   */
  protected val navigationEvent = MutableStateFlow<ConsumableEvent<EditNavigationEvent>?>(null)
  /**
   * Starts at Loading until a subclass sets another status.
   */
  protected val savingStatus = MutableStateFlow<SavingStatus>(SavingStatus.Loading)
  protected val messageManager = MessageManager()
  /**
   * combine emits nothing until every source has emitted once. savingStatus and navigationEvent
   * start with values, so the first FormState waits on the first message list.
   */
  protected val uiState = combine(messageManager.messages(), savingStatus, navigationEvent) { messages, savingStatus, navEvent ->
    FormState(messages, navEvent, savingStatus)
  }

  protected val mutex = Mutex()

  /**
   * Built on first use, so its callbacks point at this instance's navigationEvent and
   * messageManager; clearEvent sets the pending navigation back to null.
   */
  val carouselSupport: CarouselSupportWithUnselect by lazy {
    CarouselSupportWithUnselect(
      logSeeMore = logSeeMore,
      product = product,
      phaseType = editPhaseType,
      updateNavigationEvent = ::setCarouselNavigation,
      clearEvent = ::clearEvent,
      addFactoryResetConfirmation = messageManager::updateConfirmationMessages,
      onDismiss = ::dismissPrompt,
      formType = routineType,
      showStarForPremiumContent = showStarForPremiumContent
    )
  }

  /**
   * By default, see-more navigation is written straight into navigationEvent; a subclass may
   * override this.
   */
  open val seeMoreType: SeeMoreType = SeeMoreType.LegacyNavigationListener(::updateNavigationEvent)

  /**
   * Lazy, so seeMoreType is read on first use, after any subclass override has been set; an eager
   * read during base construction would see null there.
   */
  protected val carouselWithFilter
    by lazy {
      CarouselWithFilterSupport(
        logSeeMore = logSeeMore,
        product = product,
        phaseType = editPhaseType,
        seeMoreAction = seeMoreType,
        clearEvent = ::clearEvent,
        formType = routineType
      )
    }

  private val previewType = MutableStateFlow(PreviewStateWrapper.PreviewType.None)
  /**
   * Lazy because it calls the abstract observeDeviceState, which a subclass implements and may
   * back with its own fields, not yet set while the base constructor runs.
   */
  val previewState: PreviewStateHolder by lazy { createPreviewState(previewStateSupport, phonePreviewStateSupport) }

  abstract fun observeDeviceState(): Flow<CueSetupState?>
  abstract fun observeEditEvents(): Flow<EditViewState>

  abstract fun onColorChanged(colorId: ContentId, stepIndex: Int = 0)
  abstract fun onSoundChanged(soundId: ContentId, stepIndex: Int = 0)

  /**
   * Wraps the raw Long id in HatchContentId before passing it to the subclass handler; selectSound
   * below does the same.
   */
  fun selectColor(colorId: Long, stepIndex: Int) = onColorChanged(ContentId.HatchContentId(colorId), stepIndex)

  fun selectSound(soundId: Long, stepIndex: Int) = onSoundChanged(ContentId.HatchContentId(soundId), stepIndex)

  /**
   * Resetting to None first means a cancel or a dismissed prompt leaves the preview type at None.
   */
  fun requestPreview() {
    previewType.value = PreviewStateWrapper.PreviewType.None
    supportScope.launch {
      // first() takes one snapshot of the device state and does not keep observing.
      val currentState = observeDeviceState().first()
      // True only when the state is non-null, zalteLioType is non-null and it is not unset; a null
      // state gives false.
      val hasPlaying = currentState?.zalteLioType()?.takeIf { !it.isUnset() } != null
      val productIcon = IconResource.of(
        productImageRes(product),
        StringSource.of(StringResNames.productContentDescription, product.officialName)
      )
      // Lamp and Phone set the type, emit the Preview navigation and then dismiss the prompt;
      // Cancel sets None and emits no navigation.
      messageManager.showPrompt(
        cancelable = true,
        prompt = PreviewOutputChoicePrompt(
          hasPlaying = hasPlaying,
          onLampClicked = {
            previewType.value = PreviewStateWrapper.PreviewType.Lamp
            emitDefaultNavigation()
            messageManager.dismissPrompt(it)
          },
          onPhoneClicked = {
            previewType.value = PreviewStateWrapper.PreviewType.Phone
            emitDefaultNavigation()
            messageManager.dismissPrompt(it)
          },
          onCancelClicked = {
            previewType.value = PreviewStateWrapper.PreviewType.None
            messageManager.dismissPrompt(it)
          },
          deviceName = product.officialName,
          deviceIcon = productIcon
        )
      )
    }
  }

  private fun createPreviewState(
    previewStateSupport: PreviewStateSupport,
    phonePreviewStateSupport: PhonePreviewStateSupport,
  ):
    PreviewStateWrapper = PreviewStateWrapper(
    previewStateSupport = previewStateSupport,
    phonePreviewStateSupport = phonePreviewStateSupport,
    currentDeviceState = observeDeviceState(),
    previewType = previewType,
    supportScope = supportScope
  )

  protected fun ClearableMessage.dismissMessage() {
    messageManager.dismissMessage(this)
  }

  /**
   * Each button dismisses the prompt before it runs additionalAction on the same PromptConfig, so
   * the extra action cannot keep the prompt open.
   */
  protected fun createConfirmationMessageButtonConfig(
    buttonType: Prompt.ButtonType = Prompt.ButtonType.PRIMARY,
    text: StringSource,
    additionalAction: PromptConfig.() -> Unit = { }
  ): PromptConfig.ButtonConfig =
    PromptConfig.ButtonConfig(buttonType, text) {
      messageManager.dismissPrompt(this)
      additionalAction(this)
    }

  private fun updateNavigationEvent(event: ConsumableEvent<EditNavigationEvent>) {
    navigationEvent.value = event
  }

  /**
   * Same effect as updateNavigationEvent; this one is handed to the carousel helper and the other
   * is used by the default see-more action.
   */
  private fun setCarouselNavigation(event: ConsumableEvent<EditNavigationEvent>) {
    navigationEvent.value = event
  }

  private fun clearEvent() {
    navigationEvent.value = null
  }

  // The event removes itself once it has been handled, unless a newer one replaced it.
  private fun emitDefaultNavigation() {
    // compareAndSet clears the flow only while it still holds this same event.
    navigationEvent.value = ConsumableEvent(EditNavigationEvent.Preview) {
      navigationEvent.compareAndSet(this, null)
    }
  }

  private fun dismissPrompt(prompt: Prompt) {
    messageManager.dismissPrompt(prompt)
  }

  /**
   * The lambda adds a generic error message to the list; when its action runs it removes itself
   * through dismissMessage.
   */
  fun observeMessages() =
    messageManager.observeMessages { messages ->
      messages.add(
        SimpleClearableMessage(
          text = StringSource.of(StringResNames.genericErrorMessage),
          messageType = ClearableMessage.MessageType.Error
        ) {
          this.dismissMessage()
        }
      )
    }
}
