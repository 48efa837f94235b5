package com.lornerel.lib.domain.entity

import com.lornerel.lib.domain.model.DebugMode
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Member(
    val id: Long,
    val stage: Int,
    val email: String,
    val active: Boolean,
    val timezone: String,
    val screenName: String? = null,
    val lastName: String? = null,
    val firstName: String,
    val signupSource: String,
    val subscriber: Subscriber? = null,
    val _debugMode: String?,
) {
    /**
     * Kept out of the constructor, so equals, hashCode, toString and copy ignore it. The JSON
     * adapter assigns it after construction.
     */
    var babies: List<Baby> = listOf()

    val debugMode: DebugMode?
        get() {
            return if (_debugMode == null) {
                null
            } else {
                // An unknown name throws IllegalArgumentException here, on every read, rather than
                // when the JSON is parsed.
                DebugMode.valueOf(_debugMode)
            }
        }

    /**
     * Determine if member has subscriber access on any level.
     */
    fun isSubscriber(): Boolean {
        // A null subscriber yields null, which is not equal to false, so this returns false.
        return subscriber?.isExpired == false
    }

    /**
     * Determine if member has a paid subscription
     */
    fun isPaidSubscriber(): Boolean {
        return isSubscriber() && subscriber?.expireDate == null
    }

    /**
     * Determine if member is a trial subscriber.
     */
    fun isTrialSubscriber(): Boolean {
        // This does not check expiry, so an expired trial still counts as a trial.
        return subscriber?.signupDate != null && subscriber?.expireDate != null
    }

    /**
     * Determine if member's trial is expired.
     */
    fun isTrialExpired(): Boolean {
        // The !! cannot throw, because the && short-circuits unless subscriber is non-null.
        return isTrialSubscriber() && Date().after(subscriber!!.expireDate)
    }
}
