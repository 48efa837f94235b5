/*
 * Base class for edit-form view models that merges the confirmation message store, the save status
 * and one pending view event into a single EditFormState flow. Two lazily built
 * CarouselItemsBuilder instances, for color and sound, get callbacks that write into the same
 * event flow and message store, so anything they raise reaches state. selectColor and
 * onSoundChanged wrap raw Long ids as HatchContentId and hand them to the apply hooks that
 * subclasses implement. Subclasses also supply resourceProvider and actions.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.analytics.SeeMoreAnalytics
import app.device.settings.DurationComponentSupport
import app.device.settings.EditFormScreenViewState
import app.device.settings.EditFormState
import app.device.settings.EditStepType
import app.device.settings.SaveState
import app.preview.TooltipVisibilityController
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.ui5.ConsumableEvent
import app.ui5.MessageItem2
import app.ui5.OperationResult
import app.ui5.StringSource
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R
import confirmation.ConfirmationMessageStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.sync.Mutex
import prompt.ConfirmationPrompt

sealed class EditFormStateSupport(
    protected val logSeeMore: SeeMoreAnalytics,
    protected val product: Product,
    val editPhaseType: EditPhaseType,
    val routineType: EditStepType,
) {
    abstract val resourceProvider: TooltipVisibilityController

    open val durationComponentSupport = DurationComponentSupport(editPhaseType)

    /**
     * Holds at most one pending event, and null means none. The builders' clear callback resets it
     * to null.
     */
    protected val eventFlow = MutableStateFlow<ConsumableEvent<ViewEvent>?>(null)

    protected val saveState = MutableStateFlow<SaveState>(SaveState.None)

    protected val confirmationMessages = ConfirmationMessageStore()

    /**
     * Emits a new EditFormState whenever the messages, the save status or the event changes.
     * EditFormState takes the event before the status, which is the reverse of the combine order.
     */
    protected val state =
        combine(confirmationMessages.state, saveState, eventFlow) { messages, loadStatus, event ->
            EditFormState(
                messages,
                event,
                loadStatus,
            )
        }

    abstract val actions: Flow<EditFormScreenViewState>

    protected val mutex = Mutex()

    private fun clearEvent() {
        eventFlow.value = null
    }

    abstract fun applyColorSelection(
        colorId: ContentId,
        stepIndex: Int,
    )

    /**
     * Lazy construction runs after the base constructor has set up eventFlow and
     * confirmationMessages, which the callbacks capture.
     */
    val colorHolder by lazy {
        CarouselItemsBuilder(
            logSeeMore,
            product,
            editPhaseType,
            { eventFlow.value = it },
            { clearEvent() },
            { confirmationMessages.updateConfirmationMessages(it) },
            { confirmationMessages.removePrompt(it) },
            routineType,
        )
    }
    /**
     * Takes the same arguments as colorHolder but is a separate instance, visible only to
     * subclasses.
     */
    protected val soundHolder by lazy {
        CarouselItemsBuilder(
            logSeeMore,
            product,
            editPhaseType,
            { eventFlow.value = it },
            { clearEvent() },
            { confirmationMessages.updateConfirmationMessages(it) },
            { confirmationMessages.removePrompt(it) },
            routineType,
        )
    }

    abstract fun applySoundSelection(
        soundId: ContentId,
        stepIndex: Int,
    )

    /**
     * Removes this result from the confirmation message store.
     */
    protected fun OperationResult.applyConfirmationMessages() {
        confirmationMessages.removeMessage(this)
    }

    /**
     * The button always removes its prompt from the store first, then runs additionalAction with
     * the prompt as receiver. The default no-op gives a plain dismiss button.
     */
    protected fun createConfirmationMessageButtonConfig(
        buttonType: ConfirmationPrompt.ButtonType = ConfirmationPrompt.ButtonType.PRIMARY,
        text: StringSource,
        additionalAction: ConfirmationPrompt.() -> Unit = {},
    ) =
        ConfirmationPrompt.ButtonConfig(
            type = buttonType,
            text = text,
            action = { prompt ->
                confirmationMessages.removePrompt(prompt)
                additionalAction(prompt)
            },
        )

    /**
     * Appends a generic error with Error status to the store, so it surfaces through state.
     * Subclasses may override this.
     */
    open fun showUnexpectedErrorMessage() {
        confirmationMessages.updateMessages {
            it.add(
                MessageItem2(
                    message = StringSource.fromResource(R.string.unexpected_error_body),
                    messageType = OperationResult.Status.Error,
                    markMessageRead = { applyConfirmationMessages() },
                ),
            )
        }
    }

    fun selectColor(
        colorId: Long,
        stepIndex: Int
    ) {
        // Ids from the UI arrive as raw Long values and are wrapped before they reach the subclass
        // hook.
        applyColorSelection(ContentId.HatchContentId(colorId), stepIndex)
    }

    fun onSoundChanged(
        soundId: Long,
        stepIndex: Int = 0
    ) {
        // stepIndex defaults to 0 here, unlike selectColor, which requires it.
        applySoundSelection(ContentId.HatchContentId(soundId), stepIndex)
    }
}
