package com.lornerel.rest.feature.sleepconsultant.data

/**
 * Zendesk login credentials: the JWT and its expiry and refresh times, in epoch milliseconds.
 */
data class ZendeskAuthDetails(
    val jwtToken: String,
    val expiryTimestamp: Long,
    val refreshTimestamp: Long,
) {
    fun isExpired(): Boolean = System.currentTimeMillis() >= expiryTimestamp
}
