package com.lornerel.rest.base.deeplink

import android.net.Uri
import com.lornerel.lib.domain.HBProduct

const val DEEP_LINK_PARAM_MSG_ID = "messageid"

/**
 * Each check is a case-insensitive substring test on the path. A null Uri or path gives false.
 */
fun Uri?.isRoutines(): Boolean {
    return this?.path?.contains("/routines", ignoreCase = true) == true
}

fun Uri?.isContentDetail(): Boolean {
    return this?.path?.contains("/content-detail", ignoreCase = true) == true
}

fun Uri?.isResetPasswordDeepLink(): Boolean {
    return this?.path?.contains("/reset-password", ignoreCase = true) == true
}

/**
 * Gives false with fewer than two path segments or an unknown product name.
 */
fun Uri?.isIoTDeviceDeepLink(): Boolean {
    // The second path segment names the product
    val hasProduct = this?.pathSegments?.getOrNull(1)?.let(HBProduct.Companion::findBy)
    return hasProduct?.isIoTDevice == true
}

fun Uri?.isDeviceSettingsDeepLink(product: HBProduct?): Boolean {
    return product != null && this?.path?.contains("/settings", ignoreCase = true) == true
}

fun Uri?.isToddlerLockDeepLink(): Boolean {
    return this?.path?.contains("/toddler-lock-settings", ignoreCase = true) == true
}

fun Uri?.isClockSettingsDeepLink(): Boolean {
    return this?.path?.contains("/clock-settings", ignoreCase = true) == true
}

fun Uri?.isAlreViaDeepLink(): Boolean {
    return this?.path?.contains("/bedtime-reminder", ignoreCase = true) == true
}

fun Uri?.isPersonalizationDeepLink(): Boolean {
    return this?.path?.contains("/age-settings", ignoreCase = true) == true
}

fun Uri?.isAddUserDeepLink(): Boolean {
    return this?.path?.contains("/add-user", ignoreCase = true) == true
}

fun Uri?.isSettingsDeepLink(): Boolean {
    return this?.path?.contains("/settings", ignoreCase = true) == true
}

fun Uri?.isExploreDeepLink(): Boolean {
    return this?.path?.contains("/explore", ignoreCase = true) == true
}

/**
 * A paywall path also satisfies isExploreDeepLink, so test this first.
 */
fun Uri?.isExplorePaywallDeepLink(): Boolean {
    return this?.path?.contains("/explore/paywall", ignoreCase = true) == true
}

fun Uri?.isMessageCenterDeepLink(): Boolean {
    return this?.path?.contains("/message-center", ignoreCase = true) == true
}

/**
 * With no leading slash, this can match partway through a path segment.
 */
fun Uri?.isRestoreAddAlarmDeepLink(): Boolean {
    return this?.path?.contains("restore/add-new-alarm", ignoreCase = true) == true
}
