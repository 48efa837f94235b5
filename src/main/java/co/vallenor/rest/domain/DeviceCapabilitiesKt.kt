/*
 * Extension functions that answer which features a Product supports, either from fixed per-product
 * tables or from its superIot flag and customerType. Several checks combine isAdultIot with an
 * exact RESTORE_V4 match, so they can be true for no product other than RESTORE_V4.
 */
package co.vallenor.rest.domain

import app.common.SemanticVersion

/**
 * There is no else branch, so a new Product value must be listed here before this compiles.
 */
fun Product.hasClock(): Boolean = when (this) {

    Product.REST_PLUS -> true
    Product.REST_MINI -> false
    Product.RESTORE_V4 -> true
    Product.RESTORE_IOT -> true

    Product.RESTORE -> true

    Product.RIOT_PLUS -> true
    Product.RIOT -> true
    Product.REST -> false
    Product.GROW -> false
}

// True when BLE audio is supported and the firmware lies within the fixed version range
fun Product.supportsFirmwareRange(firmware: SemanticVersion): Boolean {
    // The range is inclusive at both ends and relies on SemanticVersion being Comparable.
    val start = SemanticVersion("10.790.11")
    val end = SemanticVersion("10.790.100")

    // Any product other than RESTORE_V4 returns false whatever the firmware, because
    // supportsBleAudio fails first.
    return supportsBleAudio() && (start..end).contains(firmware)
}

fun Product.supportsCueRoutines(): Boolean = isAdultIot() && this == Product.RESTORE_V4

fun Product.supportsToddlerLock(): Boolean {
    return isKidsSecondGen()
}

fun Product.supportsClockTurnOffAtNight(): Boolean {
    return this == Product.RESTORE_V4
}

fun Product.supportsMorningRoutines(): Boolean = isAdultIot() && this == Product.RESTORE_V4

fun Product.isAdultIot(): Boolean = superIot && customerType == CustomerType.ADULT

fun Product.isKidsSecondGen(): Boolean = superIot && customerType == CustomerType.KID

fun Product.usesKidsSleepQuiz(): Boolean = superIot && customerType == CustomerType.KID

fun Product.supportsBleAudio(): Boolean = isAdultIot() && this == Product.RESTORE_V4

fun Product.usesLorvoTix(): Boolean =
    this in setOf(Product.RIOT, Product.RIOT_PLUS, Product.REST_MINI)

/**
 * This is also exhaustive without else; REST, GROW and REST_PLUS are the only products listed
 * without subscriptions.
 */
fun Product.isSubscriptionAvailable(): Boolean = when (this) {
    Product.REST_PLUS -> false
    Product.REST_MINI -> true
    Product.RESTORE -> true
    Product.RESTORE_V4 -> true
    Product.RESTORE_IOT -> true
    Product.RIOT_PLUS -> true

    Product.RIOT -> true
    Product.REST -> false
    Product.GROW -> false
}
