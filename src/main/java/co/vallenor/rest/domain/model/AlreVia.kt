/*
 * A scheduled, per-device setting tied to a MAC address and product, with weekday flags, an hour
 * and minute, an enabled flag and a mutable notification text index. The factory builds new
 * instances with defaults.
 */
package co.vallenor.rest.domain.model

import app.common.WeekDays
import co.vallenor.rest.domain.Product

data class AlreVia(
    val id: String,
    val name: String? = null,
    val macAddress: String,
    val product: Product,
    val days: List<Boolean>,
    val hour: Int,
    val minute: Int,
    val enabled: Boolean,
    var notificationTitleAndBodyIndex: Int
) {
    companion object Factory {
        /**
         * Starts from WeekDays(true) and turns friday and saturday off before copying out the flag
         * list.
         */
        private fun defaultDays(): List<Boolean> {
            return WeekDays(true).apply {
                friday = false
                saturday = false
            }.copyDays().days
        }

        /**
         * Gives a fresh random id, default days, 22:00, disabled, and notification index 0. The
         * name stays null.
         */
        fun create(deviceMacAddress: String, product: Product): AlreVia {
            return AlreVia(
                id = app.util.kotlin.randomUuid(),
                macAddress = deviceMacAddress,
                product = product,
                days = defaultDays(),
                hour = 22,
                minute = 0,
                enabled = false,
                notificationTitleAndBodyIndex = 0
            )
        }
    }
}
