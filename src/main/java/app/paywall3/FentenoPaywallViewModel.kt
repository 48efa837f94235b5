/*
 * Runs a paywall screen backed by the Fenteno SDK. Setting a placement type switches to that
 * placement's presentation flow, and each presentation is wrapped in a view creator. A single
 * State flow combines that creator with the purchase state and any pending purchase request.
 * Purchase actions from the placement holder become requests that the UI fulfils by calling
 * purchase with an Activity. Restore actions run directly and move purchaseState through
 * IN_PROGRESS to an outcome. Page views are logged when the SDK reports a loaded presentation, and
 * dismissals are logged on appScope.
 */
package app.paywall3

import android.app.Activity
import android.content.Context
import android.view.View
import app.analytics.LogPaywallDismissed
import app.analytics.ScreenName
import app.analytics.LogPageViewed
import app.analytics.ScreenSourceId
import app.events.ClearPendingEvent
import app.routine4.IoTDevice
import co.vallenor.rest.domain.model.ScreenFlag
import app.util.kotlin.OperationResult
import io.fenteno.ext.EventListener
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYPresentation
import io.fenteno.ext.PLYPresentationViewProperties
import io.fenteno.ext.Fenteno
import io.fenteno.views.presentation.PLYPresentationView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import paywall2.RestorePurchasesUseCase
import paywall3.OperationOutcome
import paywall3.PlacementType
import paywall3.FentenoManager.FentenoAction
import paywall3.FentenoPlacementHolder
import paywall3.SubmitPurchase
import paywall3.placementFor

class FentenoPaywallViewModel(
    private val submitPurchase: SubmitPurchase,
    private val restorePurchasesUseCase: RestorePurchasesUseCase,
    private val clearPendingEvent: ClearPendingEvent,
    private val logPageViewed: LogPageViewed,
    private val logPaywallDismissed: LogPaywallDismissed,
    private val ioTDevice: IoTDevice,
    private val fentenoPlacementHolder: FentenoPlacementHolder,
    private val pageViewSource: ScreenSourceId,
    private val appScope: CoroutineScope
) {

    /**
     * Implemented by PresentationViewCreator, so State can carry a builder that the UI calls with
     * its own Context.
     */
    interface PaywallViewCreator {
        fun createView(context: Context): View
    }

    /**
     * LOADING appears only in State's default before the combined flow first emits. The internal
     * purchaseState flow starts at PENDING and is reset to it.
     */
    enum class PurchaseState {
        LOADING,
        PENDING,
        IN_PROGRESS,
        USER_CANCELLED,
        ERROR,
        DONE,
        NO_PURCHASES_TO_RESTORE
    }

    /**
     * While clear has not been called, every State emission carries this same request. Calling
     * clear sets purchaseRequest back to null.
     */
    data class PurchaseRequest(
        val productId: String,
        val clear: () -> Unit
    )

    data class State(
        val paywallViewCreator: PaywallViewCreator? = null,
        val purchaseState: PurchaseState = PurchaseState.LOADING,
        val purchaseRequest: PurchaseRequest? = null,
    )

    /**
     * The SupervisorJob keeps one failed launch, such as a requireNotNull throwing in the
     * page-view log, from cancelling the scope's other jobs.
     */
    private val viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val placementType = MutableStateFlow<PlacementType?>(null)
    private val purchaseState = MutableStateFlow(PurchaseState.PENDING)
    private val purchaseRequest = MutableStateFlow<PurchaseRequest?>(null)
    /**
     * Null until a presentation loads. Both the page-view log and the dismissal log read it as the
     * variant.
     */
    private val displayedPresentation = MutableStateFlow<String?>(null)

    private val eventListener: EventListener = object : EventListener {
        override fun onEvent(event: PLYEvent) {
            when (event) {
                is PLYEvent.PresentationLoaded -> {
                    // This is stored before launching because the log reads the flow's value
                    // rather than the event.
                    displayedPresentation.value = event.properties.displayedPresentation
                    viewModelScope.launch {
                        logPageViewed(
                            type = ScreenName.PAYWALL,
                            product = requireNotNull(ioTDevice.product),
                            macAddress = ioTDevice.macAddress,
                            pageViewSource = pageViewSource,
                            placement = event.properties.placementId,
                            variant = displayedPresentation.value,
                        )
                    }
                }
                else -> {}
            }
        }
    }

    init {
        // The SDK's event listener is set during construction, before any placement type is
        // chosen.
        Fenteno.setEventListener(eventListener)
        // A Purchase action only records a request, because purchase needs an Activity that this
        // class does not hold. Restore runs immediately, and other actions are ignored.
        fentenoPlacementHolder.startPaywallEventListener(
            scope = viewModelScope,
            callback = { action ->
                when (action) {
                    is FentenoAction.Purchase -> {
                        purchaseRequest.value = PurchaseRequest(
                            productId = action.sku,
                            clear = {
                                purchaseRequest.value = null
                            }
                        )
                    }

                    FentenoAction.Restore -> {
                        restorePurchases()
                    }

                    else -> {}
                }
            }
        )
    }

    /**
     * Returns to PENDING, the idle value that the purchase guard does not block on.
     */
    fun resetPurchaseState() {
        purchaseState.value = PurchaseState.PENDING
    }

    /**
     * flatMapLatest drops the previous placement's flow when the type changes. A null type, or a
     * type with no placement flow, yields emptyFlow, which emits nothing. In that case combine
     * keeps the last creator, or emits nothing at all if no creator has arrived yet.
     */
    private val paywallViewCreatorState = placementType
        .flatMapLatest { placementType ->
            if (placementType == null) {
                emptyFlow()
            } else {
                fentenoPlacementHolder.getPlacementFlow(placementType)
                    ?.mapLatest { presentation ->
                        PresentationViewCreator(presentation)
                    }
                    ?: emptyFlow()
            }
        }

    /**
     * Sharing starts eagerly at construction. Until paywallViewCreatorState emits once, combine
     * stays silent, and state remains State() with LOADING and null fields.
     */
    val state: StateFlow<State> = combine(
        paywallViewCreatorState,
        purchaseState,
        purchaseRequest,
    ) { paywallState, quotaState, purchaseRequest ->
        State(
            paywallViewCreator = paywallState,
            purchaseState = quotaState,
            purchaseRequest = purchaseRequest,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = State()
    )

    /**
     * Stops the state sharing, the placement holder listener started with this scope, and any
     * later launches from the event listener or restorePurchases.
     */
    fun cancelScope() {
        viewModelScope.cancel()
    }

    fun logPaywallDismissed() {
        // Runs on appScope, so the log is still sent after cancelScope has cancelled
        // viewModelScope.
        appScope.launch {
            logPaywallDismissed(
                type = ScreenName.PAYWALL,
                product = requireNotNull(ioTDevice.product),
                macAddress = ioTDevice.macAddress,
                pageViewSource = pageViewSource,
                placement = placementType.value?.let {
                    // The dismissal log derives the placement id from the type and device, while
                    // the page-view log takes it from the Fenteno event.
                    it.placementFor(
                        ioTDevice = ioTDevice
                    )
                },
                variant = displayedPresentation.value,
                excludeFrom = emptyArray(),
            )
        }
    }

    fun clearPendingEvent() {
        clearPendingEvent(ScreenFlag.PAYWALL)
    }

    /**
     * StateFlow ignores an equal value, so setting the same type again does not restart the
     * presentation flow.
     */
    fun setPlacementType(placementType: PlacementType) {
        this.placementType.value = placementType
    }

    suspend fun purchase(activity: Activity, productId: String) {
        // A second call is dropped while IN_PROGRESS. A running restore also sets IN_PROGRESS, so
        // a purchase started during a restore returns at once.
        if (purchaseState.value == PurchaseState.IN_PROGRESS) return
        purchaseState.value = PurchaseState.IN_PROGRESS
        val result = submitPurchase(activity, productId)
        // A user cancellation maps back to PENDING, not USER_CANCELLED. Only the view's close
        // callback sets USER_CANCELLED.
        purchaseState.value = when (result) {
            OperationOutcome.USER_CANCELLED -> PurchaseState.PENDING
            OperationOutcome.FAILED -> PurchaseState.ERROR
            OperationOutcome.DONE -> PurchaseState.DONE
        }
    }

    private fun restorePurchases() {
        // Launched on viewModelScope because this is called from the non-suspending action
        // callback.
        viewModelScope.launch {
            purchaseState.value = PurchaseState.IN_PROGRESS
            val result = restorePurchasesUseCase.restorePurchases()
            // A non-Success result maps to ERROR. A Success whose data is not isHatchPremiumMember
            // maps to NO_PURCHASES_TO_RESTORE. Otherwise, synchronize runs and the state becomes
            // DONE.
            purchaseState.value = when {
                result !is OperationResult.Success -> PurchaseState.ERROR
                !result.data.isHatchPremiumMember -> PurchaseState.NO_PURCHASES_TO_RESTORE
                else -> {
                    // Synchronize with Fenteno after a successful restore.
                    fentenoPlacementHolder.synchronize()
                    PurchaseState.DONE
                }
            }
        }
    }

    /**
     * An inner class, so the close callback can write the enclosing view model's purchaseState.
     */
    inner class PresentationViewCreator(
        private val presentation: PLYPresentation
    ) : PaywallViewCreator {
        override fun createView(context: Context): PLYPresentationView {
            // Each call builds a new SDK view from the same presentation, and every such view's
            // close callback sets USER_CANCELLED.
            return presentation.buildView(
                context = context,
                properties = PLYPresentationViewProperties(
                    onClose = { purchaseState.value = PurchaseState.USER_CANCELLED },
                )
            )
        }
    }
}
