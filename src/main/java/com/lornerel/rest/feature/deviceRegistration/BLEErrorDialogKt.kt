/*
 * Routes Bluetooth connection and registration failures to the right screen or dialog.
 * shouldShowConnectionStateDialog maps each connection state to dialogs in the fragment's child
 * manager: a progress dialog while connecting, an error when disconnected, and nothing once
 * connected. The three show*Error functions build a product-specific title, message and support
 * article id. They pass these to IotDeviceErrorFragment.showIfAbsent on the parent manager.
 * FragmentManager.show instead swaps the container's content for a BLEErrorDialog.
 */
@file:JvmName("BLEErrorDialogKt")

package com.lornerel.rest.feature.deviceRegistration

import androidx.fragment.app.FragmentManager
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.HBProduct.REST_MINI
import com.lornerel.lib.domain.HBProduct.REST_PLUS
import com.lornerel.lib.domain.HBProduct.RESTORE
import com.lornerel.lib.domain.HBProduct.RIOT
import com.lornerel.lib.domain.HBProduct.RIOT_PLUS
import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.ui.dialog.RHBProgressDialogFragment
import com.lornerel.rest.util.UIUtils
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState

fun FragmentManager.show(title: String, message: String) {
    // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, so Back cannot return
    // to earlier steps. The dialog is built without a URL, so its support button stays hidden.
    popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

    beginTransaction()
        .replace(R.id.fragmentContainer, BLEErrorDialog.newInstance(title, message), BLEErrorDialog.TAG)
        .commit()
}

internal fun RHBFragment.shouldShowConnectionStateDialog(
    device: HBDevice<*>,
    state: RxBleConnectionState?,
    requestKey: String? = null
) {
    // Any other state, including null, leaves the current dialogs untouched.
    if (state == RxBleConnectionState.DISCONNECTED) {
        // The spinner is dismissed first so it is not left over the error screen.
        UIUtils.dismissAnyPrev(childFragmentManager, RHBProgressDialogFragment.TAG)
        showBLERegistrationError(device.product, requestKey)
    } else if (state == RxBleConnectionState.CONNECTING) {
        // This check keeps repeated CONNECTING emissions from stacking several progress dialogs.
        if (childFragmentManager.findFragmentByTag(RHBProgressDialogFragment.TAG) == null) {
            UIUtils.dismissAnyPrev(childFragmentManager, BLEErrorDialog.TAG)
            RHBProgressDialogFragment.build(R.string.connecting)
                .show(childFragmentManager, RHBProgressDialogFragment.TAG)
        }
    } else if (state == RxBleConnectionState.CONNECTED) {
        UIUtils.dismissAnyPrev(childFragmentManager, RHBProgressDialogFragment.TAG)
        UIUtils.dismissAnyPrev(childFragmentManager, BLEErrorDialog.TAG)
    }
}

internal fun RHBFragment.showBLEScanTimeoutError(product: HBProduct?, requestKey: String? = null) {
    // A null product falls back to a generic name, which then fills the title and message
    // templates.
    val productName = product?.officialName ?: "Hatch Product"
    IotDeviceErrorFragment.showIfAbsent(
        parentFragmentManager,
        getString(R.string.ble_scan_timeout_title, productName),
        when (product) {
            REST_MINI -> getString(R.string.ble_scan_timeout_message_rest_mini)
            REST_PLUS -> getString(R.string.ble_scan_timeout_message_rest_plus)
            else -> getString(R.string.ble_scan_timeout_message_product, productName, productName)
        },
        getString(R.string.try_again),
        getString(R.string.more_tips),
        // Support article id for the "more tips" button
        when (product) {
            // A null product or any product not listed here falls to the last id.
            REST_MINI -> 360057142834L
            RESTORE -> 360046294094L
            RIOT -> 1500009450942L
            RIOT_PLUS -> 1500011953061L
            else -> 360057825973L
        },
        R.drawable.ic_bluetooth_off,
        requestKey
    )
}

/**
 * One message serves all products. No icon is passed, so that parameter keeps its default in
 * showIfAbsent.
 */
internal fun RHBFragment.showBLERegistrationError(product: HBProduct?, requestKey: String? = null) {
    val productName = product?.officialName ?: "Hatch Product"
    IotDeviceErrorFragment.showIfAbsent(
        parentFragmentManager,
        getString(R.string.ble_connection_lost_title, productName),
        getString(R.string.ble_connection_lost_message, productName),
        getString(R.string.try_again),
        getString(R.string.more_tips),
        // Support article id for the "more tips" button
        when (product) {
            REST_MINI -> 360057141814L
            RESTORE -> 360046294094L
            RIOT -> 1500009450702L
            RIOT_PLUS -> 1500011896122L
            else -> 360025288853L
        },
        requestKey = requestKey
    )
}

/**
 * This reuses the connection-lost title, but the message is about a write timeout. REST_PLUS gets
 * its own text; the others get a template with the name filled in three times.
 */
internal fun RHBFragment.showGenericRegistrationError(product: HBProduct?, requestKey: String? = null) {
    val productName = product?.officialName ?: "Hatch Product"
    IotDeviceErrorFragment.showIfAbsent(
        parentFragmentManager,
        getString(R.string.ble_connection_lost_title, productName),
        when (product) {
            REST_PLUS -> getString(R.string.rest_plus_ble_write_timeout_message)
            else -> getString(R.string.product_ble_write_timeout_message, productName, productName, productName)
        },
        getString(R.string.try_again),
        getString(R.string.more_tips),
        // Support article id for the "more tips" button
        when (product) {
            REST_MINI -> 360057142834L
            RESTORE -> 360046294094L
            RIOT -> 1500009450702L
            RIOT_PLUS -> 1500011896122L
            else -> 360025288853L
        },
        requestKey = requestKey,
    )
}
