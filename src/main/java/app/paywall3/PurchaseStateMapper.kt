/*
 * Maps a purchase outcome onto the paywall view state; a user cancellation resets to NONE instead
 * of reporting FAILED.
 */
package app.paywall3

import paywall3.OperationOutcome

fun OperationOutcome.toPurchaseState(): InAppPaymentsViewModel.ViewState.PurchaseState =
    when (this) {
        OperationOutcome.USER_CANCELLED -> InAppPaymentsViewModel.ViewState.PurchaseState.NONE
        OperationOutcome.FAILED -> InAppPaymentsViewModel.ViewState.PurchaseState.FAILED
        OperationOutcome.DONE -> InAppPaymentsViewModel.ViewState.PurchaseState.DONE
    }
