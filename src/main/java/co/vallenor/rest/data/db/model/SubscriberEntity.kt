/*
 * Subscription state nested in MemberEntity; either date may be null, and expiry is kept as a
 * separate flag.
 */
package co.vallenor.rest.data.db.model

import java.util.Date

data class SubscriberEntity(
    val id: Long,
    val expireDate: Date?,
    val signupDate: Date?,
    val isExpired: Boolean
)
