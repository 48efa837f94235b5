package co.vallenor.rest.domain.model

import n40.i_2

/**
 * isExpired is stored independently of expireDate, and either date may be null.
 */
data class Subscriber(val id: Long, val expireDate: i_2?, val signupDate: i_2?, val isExpired: Boolean)
