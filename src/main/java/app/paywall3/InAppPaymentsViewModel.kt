package app.paywall3

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.core.asLiveData
import app.flow.timeout.rethrowIfError
import app.tracking.AnalyticsTracker
import app.util.kotlin.OperationResult
import app.viewmodel.DisposableAppViewModel
import billing.subscription.Product
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.AppLogger
import paywall2.GetOffering
import paywall2.RestorePurchasesUseCase
import paywall3.SubmitPurchase

/**
 * ViewModel that handles packages flow: loading, purchasing, restoring
 * @param application for the ViewModel context
 * @param getOffering [GetOffering] to get the packages to sell
 * @param submitPurchase [SubmitPurchase] to send the purchase intention
 */
class InAppPaymentsViewModel(
    application: Application,
    private val getOffering: GetOffering,
    private val submitPurchase: SubmitPurchase,
    private val analyticsManager: AnalyticsTracker,
    private val restorePurchasesUseCase: RestorePurchasesUseCase,
    parameters: Parameters
    ) : DisposableAppViewModel(application) {
    private val packageId: String? = parameters.packageId
    /**
     * Every update replaces the whole ViewState through copy, so each assignment gives viewState
     * observers one complete state.
     */
    private var stateFlowInternal = MutableStateFlow<ViewState>(ViewState())

    private var currentState: ViewState
        private get() = stateFlowInternal.value
        private set(value) {
            stateFlowInternal.value = value
        }

    val viewState: LiveData<ViewState> = stateFlowInternal.asLiveData()

    /**
     * Loads the packages with [GetOffering] and selects the one matching the package id, or the first one
     */
    fun loadPackages() {
        viewModelScope.launch {
            val productsResult = runCatching {
                getOffering()
            }.rethrowIfError()
            // On failure the previous packages and selection stay in place.
            if (productsResult.isSuccess) {
                val products = productsResult.getOrThrow()
                // A null or unknown packageId falls back to the first product.
                currentState = currentState.copy(
                    hbPackages = products,
                    selectedPackage = products.find { it.id == packageId }  ?: products.first())
            }
        }
    }

    
    /**
     * Without a selection this only logs. No IN_PROGRESS is set here; purchaseState changes only
     * once submitPurchase returns.
     */
    fun purchaseCurrentSelected(activity: Activity) {
        currentState.selectedPackage?.let { hbPackage ->
                viewModelScope.launch {
                    currentState = currentState.copy(
                        purchaseState = submitPurchase(activity, hbPackage.skuDetails.googleProductId)
                            .toPurchaseState()
                    )
                }
        } ?: run {
            AppLogger.logDebug {
                "Error purchasing current package, selected package is null"
            }
        }
    }

    fun restorePurchases() {
        viewModelScope.launch {
            // IN_PROGRESS is published before the call, so observers see progress while the
            // restore runs.
            currentState = currentState.copy(purchaseState = ViewState.PurchaseState.IN_PROGRESS)
            val result = restorePurchasesUseCase.restorePurchases()
            // currentState is read again after the call, so a selection made during the restore is
            // kept.
            currentState =
                if (result is OperationResult.Success) {
                    // Success without premium membership means NO_PURCHASES_TO_RESTORE; any
                    // non-Success result means RESTORE_PURCHASES_FAILED.
                    if (result.data.isHatchPremiumMember) currentState.copy(purchaseState = ViewState.PurchaseState.DONE)
                    else currentState.copy(purchaseState = ViewState.PurchaseState.NO_PURCHASES_TO_RESTORE)
                } else {
                    currentState.copy(purchaseState = ViewState.PurchaseState.RESTORE_PURCHASES_FAILED)
                }
        }
    }

    /**
     * Passing null clears the selection, after which purchaseCurrentSelected only logs.
     */
    fun selectPackage(newPackage: Product?) {
        val oldState = currentState
        currentState = oldState.copy(selectedPackage = newPackage)
    }

    /**
     * Class that holds the ui state
     * @param hbPackages Holds the list of HB packages to sell
     * @param purchaseState Holds the current component purchase state
     * @property selectedPackage  Holds the package currently selected
     */
    data class ViewState(
        val hbPackages: List<Product> = emptyList(),
        val purchaseState: PurchaseState = PurchaseState.NONE,
        val selectedPackage: Product? = null
    ) {
        enum class PurchaseState {
            NONE, IN_PROGRESS, DONE, FAILED, NO_PURCHASES_TO_RESTORE, RESTORE_PURCHASES_FAILED;
            /**
             * error lives on the enum entry itself, so a value set through one state is seen
             * wherever that entry is used.
             */
            var error: Throwable? = null
        }
    }


    /**
     * Class to wrap all the parameters needed by the [InAppPaymentsViewModel]
     * @param packageId Id of the package to select once the packages are loaded
     */
    data class Parameters(val packageId: String? = null)
}
