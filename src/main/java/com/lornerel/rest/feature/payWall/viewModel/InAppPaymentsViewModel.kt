/*
 * Keeps the paywall's package list, the selected package and the purchase progress in one
 * immutable ViewState inside a MutableStateFlow, which the UI reads as LiveData. Every change
 * copies the current state, so fields that a call does not touch keep their values. Loading fills
 * the list and preselects its first package. Purchases and restores move purchaseState to
 * IN_PROGRESS and then to a final state. purchaseCurrentSelected only does something after a
 * package has been loaded or set.
 */
package com.lornerel.rest.feature.payWall.viewModel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.arch.HBAndroidViewModel
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.lib.inAppPayments.HBPackage
import com.lornerel.lib.inAppPayments.UserCancelException
import com.lornerel.rest.domain.usecase.payWall.RestorePurchasesUseCase
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.launchSafe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.rx2.await
import timber.log.Timber

class InAppPaymentsViewModel(
    application: Application,
    private val inAppPaymentsManager: HBInAppPaymentsManager,
    private val restorePurchasesUseCase: RestorePurchasesUseCase
) : HBAndroidViewModel(application) {

    /**
     * Reads and writes go through the flow, so each assignment is sent straight to LiveData
     * observers.
     */
    private var viewState: ViewState
        get() = viewStateFlow.value
        set(value) {
            viewStateFlow.value = value
        }
    private var viewStateFlow: MutableStateFlow<ViewState> = MutableStateFlow(ViewState())

    val viewStateLiveData: LiveData<ViewState> = viewStateFlow.asSafeLiveData()

    /**
     * On an empty result the selection becomes null, and a later purchaseCurrentSelected only
     * logs. A load error changes no state.
     */
    fun loadPackages(product: HBProduct) {
        inAppPaymentsManager.loadProducts(product)
            .subscribeBy(
                onError = { throwable ->
                    Timber.e(throwable, "Error loading packages")
                },
                onSuccess = { packages ->
                    viewState = viewState.copy(
                        hbPackages = packages,
                        selectedPackage = packages.firstOrNull()
                    )
                }
            ).addTo(viewModelDisposable)
    }

    /**
     * This ends in the same state as loadPackages, but the Rx result is awaited inside a coroutine
     * instead of being subscribed to.
     */
    fun loadBundlePackages(product: HBProduct) {
        viewModelScope.launchSafe {
            val packages: List<HBPackage> = inAppPaymentsManager
                .loadBundleProducts(product).await()
            viewState = viewState.copy(
                hbPackages = packages,
                selectedPackage = packages.firstOrNull()
            )
        }
    }

    fun purchase(activity: Activity, hbPackage: HBPackage) {
        inAppPaymentsManager
            .purchase(activity, hbPackage)
            .doOnSubscribe {
                viewState =
                    viewState.copy(purchaseState = ViewState.PurchaseState.IN_PROGRESS)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    viewState =
                        viewState.copy(
                            purchaseState = if (throwable is UserCancelException) {
                                // A user cancel goes back to NONE rather than FAILED, so closing
                                // the purchase dialog is not shown as an error.
                                ViewState.PurchaseState.NONE
                            } else {
                                ViewState.PurchaseState.FAILED
                            }
                        )
                },
                onComplete = {
                    viewState = viewState.copy(purchaseState = ViewState.PurchaseState.DONE)
                }
            ).addTo(viewModelDisposable)
    }

    fun purchaseCurrentSelected(activity: Activity) {
        // Without a selected package, nothing is bought and only an error is logged.
        viewState.selectedPackage?.let { selectedPackage ->
            purchase(activity, selectedPackage)
        } ?: Timber.e("Error purchasing current package, selected package is null")
    }

    fun setSelectedPackage(newPackage: HBPackage?) {
        viewState = viewState.copy(selectedPackage = newPackage)
    }

    fun restorePurchases() {
        viewModelScope.launchSafe {
            viewState = viewState.copy(purchaseState = ViewState.PurchaseState.IN_PROGRESS)
            val result = restorePurchasesUseCase.restorePurchases()
            // Restore results map to three states. A success for a premium member gives DONE. A
            // success for anyone else gives NO_PURCHASES_TO_RESTORE. Any non-Success result gives
            // RESTORE_PURCHASES_FAILED.
            if (result is OperationResult.Success) {
                if (result.data.isHatchPremiumMember) {
                    viewState = viewState.copy(
                        purchaseState = ViewState.PurchaseState.DONE
                    )
                } else {
                    viewState = viewState.copy(
                        purchaseState = ViewState.PurchaseState.NO_PURCHASES_TO_RESTORE
                    )
                }
            } else {
                viewState = viewState.copy(
                    purchaseState = ViewState.PurchaseState.RESTORE_PURCHASES_FAILED
                )
            }
        }
    }

    // Available packages, the selected one and the state of the current purchase
    data class ViewState(
        val hbPackages: List<HBPackage> = listOf(),
        val purchaseState: PurchaseState = PurchaseState.NONE,
        val selectedPackage: HBPackage? = null
    ) {
        /**
         * error is a var on the enum constant itself, so every state holding the same constant
         * sees the same value.
         */
        enum class PurchaseState {
            NONE, IN_PROGRESS, DONE, FAILED, NO_PURCHASES_TO_RESTORE, RESTORE_PURCHASES_FAILED;

            var error: Throwable? = null
        }
    }
}
