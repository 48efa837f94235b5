/*
 * Drives a paywall screen by turning a selected placement into a factory for the paywall view,
 * tracking purchase and restore progress as a state enum, and merging these with any pending
 * purchase request into one State flow. Purchase and restore actions come from the placement
 * holder's listener started in init. Page views are logged when the SDK reports a loaded
 * presentation. Dismissals are logged on the app scope so the log still runs after this object is
 * cleared. Everything else runs in a private main-thread scope that onCleared cancels.
 */
package com.lornerel.rest.base.payWall.viewModel

import android.app.Activity
import android.content.Context
import android.view.View

import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.rest.usecase.logging.LogPageViewed
import co.vallenor.rest.usecase.logging.LogPaywallDismissed
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.rest.usecase.paywall.RestorePurchasesUseCase
import co.vallenor.util.extensions.combineThreeFlows
import co.vallenor.util.extensions.combineTwoFlows
import app.util.kotlin.OperationResult

import com.lornerel.rest.base.payWall.ColorMapper
import com.lornerel.rest.base.payWall.Placement
import com.lornerel.rest.base.payWall.PurchaseResult
import com.lornerel.rest.base.payWall.FentenoManager
import com.lornerel.rest.base.payWall.FentenoPlacementHolder
import com.lornerel.rest.base.payWall.SubmitPurchase

import io.fenteno.ext.EventListener
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYPresentationProperties
import io.fenteno.ext.Fenteno

import com.lornerel.lib.domain.model.iot.IoTDevice

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import idling.IdleLock

@Suppress("TooManyFunctions", "LongParameterList")
class FentenoPaywallViewModel(
    private val submitPurchase: SubmitPurchase,
    private val restorePurchasesUseCase: RestorePurchasesUseCase,
    private val clearPendingEvent: ClearPendingEvent,
    private val logPageViewed: LogPageViewed,
    private val logPaywallDismissed: LogPaywallDismissed,
    private val ioTDevice: IoTDevice,
    private val fentenoPlacementHolder: FentenoPlacementHolder,
    private val pageViewSource: PageViewSource,
    getSubscriberInfo: GetSubscriberInfo,
    private val appScope: CoroutineScope,
    countingIdlingResource: IdleLock?,
) {
    /**
     * Null when no lock is supplied; every increment and decrement below uses a safe call, so the
     * count is skipped in that case.
     */
    private val idlingResource = countingIdlingResource?.let { PaywallIdlingResource(it) }

    /**
     * SupervisorJob keeps one failed child, such as a logging call, from cancelling the eager
     * collectors; Main.immediate skips re-dispatch when already on the main thread.
     */
    private val viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val selectedPlacement = MutableStateFlow<Placement?>(null)
    /**
     * Placement name used only for the dismissal log, recomputed when subscriber info or the
     * placement changes; the third mapper argument is true when the subscriber is not eligible for
     * a free trial. Eager sharing lets logPaywallDismissed read it synchronously, and it is null
     * until a placement is selected.
     */
    private val selectedPlacementString =
        combineTwoFlows(getSubscriberInfo.getSubscriberInfoFlow(), selectedPlacement) { subscriberInfo, placement ->
            placement?.let { ColorMapper.map(placement, ioTDevice, !subscriberInfo.isEligibleForFreeTrial()) }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    /**
     * Starts as PENDING, while the combined State starts as LOADING until all of its inputs have
     * emitted.
     */
    private val purchaseState = MutableStateFlow(PurchaseState.PENDING)
    private val purchaseRequest = MutableStateFlow<PurchaseRequest?>(null)
    /**
     * Last presentation id from the SDK, shared by the page-view log and the dismissal log.
     */
    private val displayedPresentation = MutableStateFlow<String?>(null)

    private val eventListener =
        object : EventListener {
            override fun onEvent(event: PLYEvent) {
                // Events other than PresentationLoaded are ignored.
                if (event is PLYEvent.PresentationLoaded) {
                    displayedPresentation.value = event.properties.displayedPresentation
                    viewModelScope.launch {
                        logPageViewed.logPageViewed(
                            pageType = PageType.PAYWALL,
                            hbProduct = ioTDevice.hbProduct,
                            macAddress = ioTDevice.macAddress,
                            pageViewSource = pageViewSource,
                            displayedPresentation = displayedPresentation.value,
                            placement = event.properties.placementId,
                        )
                    }
                }
            }
        }

    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this block
        // must stay below eventListener; moved above it, null would be registered.
        Fenteno.setEventListener(eventListener)
        fentenoPlacementHolder.startPaywallEventListener(viewModelScope) { paywallAction ->
            handlePaywallAction(paywallAction)
        }
    }

    // The idling resource stays busy from the placement request until its presentation arrives or the request is cancelled.
    @OptIn(ExperimentalCoroutinesApi::class)
    private val paywallViewCreator: Flow<PaywallViewCreator?> =
        selectedPlacement.flatMapLatest { placementType ->
            placementType?.let {
                // Tagged with the placement's toString so that this increment pairs with the
                // decrement that uses the same tag.
                idlingResource?.increment(placementType.toString())
                try {
                    fentenoPlacementHolder.getPlacementFlow(placementType).mapLatest { presentation ->
                        idlingResource?.decrement(placementType.toString())
                        // The view is built only when the UI supplies a Context, and the close
                        // callback marks the state USER_CANCELLED.
                        PaywallViewCreator { context ->
                            presentation.buildView(
                                context = context,
                                properties =
                                    PLYPresentationProperties(
                                        onClose = { purchaseState.value = PurchaseState.USER_CANCELLED },
                                    ),
                            )
                        }
                    }
                } catch (e: CancellationException) {
                    // Decrement so the lock is released on cancellation, then rethrow so
                    // cancellation still propagates.
                    idlingResource?.decrement(placementType.toString())
                    throw e
                }
            } ?: emptyFlow()
        }

    /**
     * Combine emits only after every input has emitted, so State() stays in place until a
     * presentation exists and the premium flow emits a value past the one dropped. Once hasPremium
     * is true, local purchaseState changes are ignored and ALREADY_PURCHASED is reported; if it
     * turns false again, flatMapLatest switches back to purchaseState.
     */
    val state =
        combineThreeFlows(
            paywallViewCreator,
            getSubscriberInfo.getHasPremiumFlow().drop(1).flatMapLatest { hasPremium ->
                if (hasPremium) flowOf(PurchaseState.ALREADY_PURCHASED) else purchaseState
            },
            purchaseRequest,
        ) { presentation, purchaseState, purchaseRequest ->
            State(
                paywallViewCreator = presentation,
                purchaseState = purchaseState,
                purchaseRequest = purchaseRequest,
            )
        }.stateIn(viewModelScope, SharingStarted.Eagerly, State())

    private fun clearPurchaseRequest() {
        purchaseRequest.value = null
    }

    private fun handlePaywallAction(paywallAction: FentenoManager.PaywallAction) {
        when (paywallAction) {
            is FentenoManager.PaywallAction.Purchase -> {
                // The request carries its own clear callback, so whoever handles it can reset
                // purchaseRequest to null and the same purchase is not triggered again.
                purchaseRequest.value = PurchaseRequest(paywallAction.sku) { clearPurchaseRequest() }
            }
            // Runs asynchronously; the result arrives through purchaseState.
            FentenoManager.PaywallAction.Restore -> restorePurchases()
        }
    }

    /**
     * Resets the purchase state to [PurchaseState.PENDING].
     */
    fun markPending() {
        purchaseState.value = PurchaseState.PENDING
    }

    fun onCleared() {
        // After this, the eager state flows stop updating and restorePurchases launches do not
        // run.
        viewModelScope.cancel()
    }

    fun logPaywallDismissed() {
        // Uses appScope rather than viewModelScope, so the log survives an onCleared that follows
        // dismissal.
        appScope.launch {
            logPaywallDismissed.log(
                pageType = PageType.PAYWALL,
                hbProduct = ioTDevice.hbProduct,
                macAddress = ioTDevice.macAddress,
                pageViewSource = pageViewSource,
                placement = selectedPlacementString.value,
                displayedPresentation = displayedPresentation.value,
            )
        }
    }

    fun clearPendingPaywallEvent() {
        clearPendingEvent.clearEvents(PendingOneTimeEvent.PAYWALL)
    }

    @Suppress("ReturnCount")
    suspend fun purchase(
        activity: Activity,
        productId: String,
    ) {
        // A second call while a purchase or restore is IN_PROGRESS returns without starting
        // another purchase.
        if (purchaseState.value == PurchaseState.IN_PROGRESS) {
            return
        }
        purchaseState.value = PurchaseState.IN_PROGRESS
        val result = submitPurchase.purchase(activity, productId)
        when (result) {
            // A user cancel returns to PENDING so the paywall stays usable; USER_CANCELLED is set
            // only by the presentation's close callback.
            PurchaseResult.USER_CANCELLED -> purchaseState.value = PurchaseState.PENDING
            PurchaseResult.FAILED -> purchaseState.value = PurchaseState.ERROR
            PurchaseResult.DONE -> purchaseState.value = PurchaseState.DONE
        }
    }

    private fun restorePurchases() {
        viewModelScope.launch {
            // Setting IN_PROGRESS first also makes purchase() refuse to start while the restore
            // runs.
            purchaseState.value = PurchaseState.IN_PROGRESS
            // Any result other than Success maps to ERROR; a Success with no purchases maps to
            // NO_PURCHASES_TO_RESTORE rather than to an error.
            purchaseState.value =
                when (val result = restorePurchasesUseCase.restorePurchases()) {
                    is OperationResult.Success ->
                        if (!result.value.hasPurchases()) {
                            PurchaseState.NO_PURCHASES_TO_RESTORE
                        } else {
                            // Synchronizes before DONE is published, so observers of DONE see it
                            // only after synchronization.
                            fentenoPlacementHolder.synchronize()
                            PurchaseState.DONE
                        }
                    else -> PurchaseState.ERROR
                }
        }
    }

    fun selectPlacement(placement: Placement?) {
        // Passing null makes flatMapLatest cancel the previous placement's flow and emit nothing,
        // so the State keeps the last view creator.
        selectedPlacement.value = placement
    }

    // Wraps the presentation creation logic.
    fun interface PaywallViewCreator {
        fun createView(context: Context): View
    }

    /**
     * The defaults give a LOADING state with no view and no request, which is the initial value of
     * state.
     */
    data class State(
        val paywallViewCreator: PaywallViewCreator? = null,
        val purchaseState: PurchaseState = PurchaseState.LOADING,
        val purchaseRequest: PurchaseRequest? = null,
    )

    data class PurchaseRequest(
        val productId: String,
        val clear: () -> Unit,
    )

    enum class PurchaseState {
        LOADING,
        PENDING,
        IN_PROGRESS,
        USER_CANCELLED,
        ERROR,
        DONE,
        NO_PURCHASES_TO_RESTORE,
        ALREADY_PURCHASED,
    }
}
