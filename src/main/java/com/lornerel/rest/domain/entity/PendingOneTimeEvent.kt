/*
 * Records a named one-time event pending for a member and device, and resolves the stored name to
 * a known event on demand.
 */
package com.lornerel.rest.domain.entity

data class PendingOneTimeEvent(
    val memberId: Long,
    val macAddress: String,
    val eventName: String
) {
    /**
     * Recomputed on each read and null when the stored name matches no constant exactly, because
     * valueOf is case-sensitive.
     */
    val event: Event? get() = Event.find(eventName)

    enum class Event {
        RESTORE_HW_ONBOARDING,
        RESTORE_BEDTIME_ROUTINE_QUIZ,
        RESTORE_MORNING_ROUTINE_QUIZ,
        RESTORE_PAYWALL_AND_ROUTINE_QUIZ,
        REST_MINI_HW_ONBOARDING,
        RIOT_HW_ONBOARDING,
        RIOT_SLEEP_QUIZ;

        companion object {
            fun find(eventName: String) = try {
                Event.valueOf(eventName)
            } catch (e: Throwable) { // Capture exceptions if not found
                null
            }
        }
    }
}
