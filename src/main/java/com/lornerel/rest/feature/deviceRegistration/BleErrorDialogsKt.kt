/*
 * Turns BLE connection states and timeouts into dialogs on a BaseFragment. showConnectionState
 * opens and closes a loading dialog in the child fragment manager as the state changes, and on a
 * disconnect it opens the connection-lost dialog. The three error builders each choose a title, a
 * message and a support article id from the product. A null or unlisted product gets a placeholder
 * name and a default article. Each builder then hands these to IotDeviceErrorFragment.showIfAbsent
 * on the parent fragment manager, passing requestKey through for the retry result.
 */
package com.lornerel.rest.feature.deviceRegistration

import com.lornerel.rest.util.UIUtils
import app.device3.ConnectivityState
import app.ui2.LoadingDialogFragment
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import ui.player.BaseFragment

/**
 * A null state, or any state not listed, leaves the current dialogs as they are. CONNECTED clears
 * both the loading dialog and the earlier error dialog.
 */
fun BaseFragment.showConnectionState(state: ConnectivityState?, product: Product, requestKey: String?) {
    when (state) {
        ConnectivityState.CONNECTED -> {
            UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)
            UIUtils.dismissAnyPrev(childFragmentManager, BLE_ERROR_DIALOG_TAG)
        }
        ConnectivityState.CONNECTING -> {
            // This acts only when no loading dialog exists, so repeated CONNECTING events don't
            // stack spinners. The spinner can't be cancelled, so the user can't close it while
            // connecting.
            if (childFragmentManager.findFragmentByTag(LoadingDialogFragment.TAG) == null) {
                UIUtils.dismissAnyPrev(childFragmentManager, BLE_ERROR_DIALOG_TAG)
                LoadingDialogFragment.builder(R.string.connecting).setCancelable(false)
                    .show(childFragmentManager, LoadingDialogFragment.TAG)
            }
        }
        ConnectivityState.DISCONNECTED -> {
            UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)
            // The connection-lost dialog is added through parentFragmentManager, not the child
            // manager that the loading dialog uses.
            showConnectionLostDialog(product, requestKey)
        }
        else -> Unit
    }
}

fun BaseFragment.showConnectionLostDialog(product: Product?, requestKey: String?) {
    // A null product takes the placeholder name here and falls to the else branch for its article.
    // The other two builders use the same fallbacks.
    val productName = product?.officialName ?: "Example Product"
    val title = getString(R.string.ble_connection_lost_title, productName)
    val message = getString(R.string.ble_connection_lost_message, productName)
    // Listed products get their own article id. Null and unlisted products both fall to else.
    val supportArticle = when (product) {
        Product.RIOT, Product.RIOT_PLUS -> 10307348158231L
        Product.REST_MINI -> 360057141814L
        Product.RESTORE,
        Product.RESTORE_IOT -> 360046294094L
        Product.RESTORE_V4 -> 9959519662231L
        else -> 360025288853L
    }

    IotDeviceErrorFragment.showIfAbsent(
        fragmentManager = parentFragmentManager,
        title = title,
        message = message,
        buttonCTA = getString(R.string.try_again),
        helpCTA = getString(R.string.more_tips),
        articleId = supportArticle,
        requestKey = requestKey,
    )
}

fun BaseFragment.showScanTimeoutDialog(product: Product?, requestKey: String?) {
    val productName = product?.officialName ?: "Example Product"
    val title = getString(R.string.ble_scan_timeout_title, productName)
    // Two products get their own fixed messages. The templates in the last two branches take the
    // product name twice.
    val message = when (product) {
        Product.REST_MINI -> getString(R.string.ble_scan_timeout_message_rest_mini)
        Product.REST_PLUS -> getString(R.string.ble_scan_timeout_message_rest_plus)
        Product.RESTORE_V4 -> getString(R.string.ble_scan_timeout_message_restore_v4, productName, productName)
        else -> getString(R.string.ble_scan_timeout_message_product, productName, productName)
    }

    val supportArticle = when (product) {
        Product.REST_MINI -> 360057142834L
        Product.RESTORE,
        Product.RESTORE_IOT -> 360046294094L
        Product.RIOT, Product.RIOT_PLUS -> 10155766105623L
        Product.RESTORE_V4 -> 9959519662231L
        else -> 360057825973L
    }

    // Unlike the other two builders, this one also passes the pairing-timeout icon.
    IotDeviceErrorFragment.showIfAbsent(
        fragmentManager = parentFragmentManager,
        title = title,
        message = message,
        buttonCTA = getString(R.string.try_again),
        helpCTA = getString(R.string.more_tips),
        articleId = supportArticle,
        icon = R.drawable.pairing_timeout,
        requestKey = requestKey,
    )
}

/**
 * Shows a user-friendly dialog for product BLE write timeouts.
 *
 * REST+ gets its own message; other products get a generic message. The support article
 * depends on the product.
 *
 * @param product The product that timed out (null for generic message)
 * @param requestKey Optional request key for retry callback
 */
fun BaseFragment.showWriteTimeoutDialog(product: Product?, requestKey: String? = null) {
    val productName = product?.officialName ?: "Example Product"
    // This reuses the connection-lost title. Besides the message, only one branch of the article
    // table differs from showConnectionLostDialog's.
    val title = getString(R.string.ble_connection_lost_title, productName)
    val message = when (product) {
        Product.REST_PLUS -> getString(R.string.rest_plus_ble_write_timeout_message)
        else -> getString(R.string.product_ble_write_timeout_message, productName, productName, productName)
    }
    val supportArticle = when (product) {
        Product.REST_MINI -> 360057142834L
        Product.RESTORE,
        Product.RESTORE_IOT -> 360046294094L
        Product.RIOT, Product.RIOT_PLUS -> 10307348158231L
        Product.RESTORE_V4 -> 9959519662231L
        else -> 360025288853L
    }

    IotDeviceErrorFragment.showIfAbsent(
        fragmentManager = parentFragmentManager,
        title = title,
        message = message,
        buttonCTA = getString(R.string.try_again),
        helpCTA = getString(R.string.more_tips),
        articleId = supportArticle,
        requestKey = requestKey,
    )
}

/**
 * Used only by showConnectionState, to dismiss any earlier dialog with this tag from the child
 * manager.
 */
private const val BLE_ERROR_DIALOG_TAG = "BLEErrorDialog"
