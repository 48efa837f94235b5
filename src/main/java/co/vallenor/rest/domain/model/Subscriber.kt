/*
 * Both dates may be null, and isExpired is stored rather than computed from expireDate.
 */
package co.vallenor.rest.domain.model

import kotlinx.datetime.Instant

data class Subscriber(val id: Long, val expireDate: Instant?, val signupDate: Instant?, val isExpired: Boolean)
