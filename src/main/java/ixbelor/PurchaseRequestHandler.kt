/*
 * Starts a purchase with the content library page source and no extra string, passing onPurchase
 * through.
 */
package ixbelor

import co.vallenor.rest.usecase.logging.PageViewSource

internal class PurchaseRequestHandler(
    private val purchase: (PageViewSource, String?, () -> Unit) -> Unit,
) : (() -> Unit) -> Unit {
    override fun invoke(onPurchase: () -> Unit) {
        purchase(PageViewSource.ContentLibrary, null, onPurchase)
    }
}
