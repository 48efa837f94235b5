/*
 * Holds the URI and intent helpers used to route deep links: a reader for non-negative long intent
 * extras, a matcher that tests an IoT device against a product pattern, and path tests. Each path
 * test lowercases nothing itself but compares the URI path prefix ignoring case. A null URI or a
 * URI with no path gives false.
 */
package com.lornerel.rest.base.deeplink

import android.content.Intent
import android.net.Uri
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.isAdultIot
import co.vallenor.rest.domain.isKidsSecondGen
import app.routine4.IoTDevice

/**
 * A stored 5 comes back as 5 and a stored 0 as 0, because the filter keeps values >= 0. An absent
 * key returns the -1 default and so gives null.
 */
fun Intent.readLongExtra(key: String): Long? = getPositiveLongExtra(key)

/**
 * Exposes the private recursive matcher outside this file, within the module, without making the
 * recursion itself visible.
 */
internal fun IoTDevice.matchesProductPattern(patterns: DeepLinkProductPattern) = matchesPattern(patterns)

/**
 * Device matches every device. A composite matches when any of its patterns matches, so an empty
 * composite never matches. A device without a product matches only Device.
 */
private fun IoTDevice.matchesPattern(patterns: DeepLinkProductPattern): Boolean = when (patterns) {
    is DeepLinkProductPattern.Category -> when (patterns.type) {
        // Returns true even when the device has no product.
        DeepLinkProductPattern.CategoryType.Device -> true
        // A null product makes the left side null, and null == true is false.
        DeepLinkProductPattern.CategoryType.KidSecondGen ->
            this.product?.isKidsSecondGen() == true
        DeepLinkProductPattern.CategoryType.AdultSecondGen ->
            this.product?.isAdultIot() == true
        // Compares by the product's customer type alone, so it says nothing about generation.
        DeepLinkProductPattern.CategoryType.Kid ->
            this.product?.customerType == CustomerType.KID

        DeepLinkProductPattern.CategoryType.Adult ->
            this.product?.customerType == CustomerType.ADULT
    }

    // The pattern is parsed into an HBProduct; the device carries a Product: both name the
    // product by the same id.
    is DeepLinkProductPattern.Product ->
        this.product?.id == patterns.product.id

    is DeepLinkProductPattern.CompositePattern ->
        patterns.codes.any { this.matchesPattern(it) }
}

// Missing or negative extras are reported as null.
private fun Intent.getPositiveLongExtra(key: String): Long? = getLongExtra(key, -1).takeIf { it >= 0 }

/**
 * Matches by prefix only, so "/content-detail/42" and "/content-details" both match, and
 * "/Content-Detail" matches too.
 */
val Uri?.isContentDetailPath: Boolean
    get() = this?.path?.startsWith("/content-detail", ignoreCase = true) == true

val Uri?.isAlreViaPath: Boolean
    get() = this?.path?.startsWith("/bedtime-reminder", ignoreCase = true) == true

val Uri?.isSettingsPath: Boolean
    get() = this?.path?.startsWith("/settings", ignoreCase = true) == true

val Uri?.isAddUserPath: Boolean
    get() = this?.path?.startsWith("/add-user", ignoreCase = true) == true

val Uri?.isAgeSettingsPath: Boolean
    get() = this?.path?.startsWith("/age-settings", ignoreCase = true) == true

val Uri?.isExplorePath: Boolean
    get() = this?.path?.startsWith("/explore", ignoreCase = true) == true

/**
 * A path starting with "/explore/paywall" also satisfies isExplorePath, so a caller that tests
 * both must test this one first to tell them apart.
 */
val Uri?.isExplorePaywallPath: Boolean
    get() = this?.path?.startsWith("/explore/paywall", ignoreCase = true) == true

val Uri?.isResetPasswordPath: Boolean
    get() = this?.path?.startsWith("/reset-password", ignoreCase = true) == true

val Uri?.isMessageCenterPath: Boolean
    get() = this?.path?.startsWith("/message-center", ignoreCase = true) == true

val Uri?.isAddNewSleepSoundPath: Boolean
    get() = this?.path?.startsWith("/add-new-sleep-sound", ignoreCase = true) == true

val Uri?.isAddNewWindDownPath: Boolean
    get() = this?.path?.startsWith("/add-new-wind-down", ignoreCase = true) == true

val Uri?.isAddNewMorningMomentPath: Boolean
    get() = this?.path?.startsWith("/add-new-morning-moment", ignoreCase = true) == true

val Uri?.isAddNewAlarmPath: Boolean
    get() = this?.path?.startsWith("/add-new-alarm", ignoreCase = true) == true

val Uri?.isToddlerLockSettingsPath: Boolean
    get() = this?.path?.startsWith("/toddler-lock-settings", ignoreCase = true) == true

val Uri?.isClockSettingsPath: Boolean
    get() = this?.path?.startsWith("/clock-settings", ignoreCase = true) == true

/**
 * Also matches "/favorite/editor", since only the prefix is compared.
 */
val Uri?.isFavoriteEditPath: Boolean
    get() = this?.path?.startsWith("/favorite/edit", ignoreCase = true) == true
