/*
 * Puts the phone-down feature's settings store, engagement analytics and personalization API
 * behind one class. Enrollment, opt-out and goal changes are written to the data store, and
 * enrollment, time updates, opt-outs and breaches each send a tagged event with the MAC address
 * and a threshold. Stats are fetched from the API per MAC address and turned into day counts. The
 * injected clock supplies the weekday for stats and the breach timestamp, while the total day
 * count uses LocalDate.clockNow.
 */
package com.lornerel.rest.feature.doomscroll.repository

import engagement.CustomerEngagementClient
import co.vallenor.rest.data.api.PhoneDownResponse
import co.vallenor.rest.data.api.executeAPICall
import co.vallenor.rest.data.api.getDataOrNull
import co.vallenor.rest.data.api.service.PersonalizationService
import co.vallenor.util.extensions.flowFromBlock
import co.vallenor.util.kotlin.clockNow
import co.vallenor.util.kotlin.currentInstant
import com.lornerel.rest.feature.doomscroll.dataStore.BedtimeSettings
import com.lornerel.rest.feature.doomscroll.dataStore.DoomscrollDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toJavaLocalTime
import java.time.ZoneOffset
import kotlin.math.min

class DoomscrollRepository(
    private val timeNow: () -> LocalDateTime = { LocalDateTime.currentInstant() },
    private val dataStore: DoomscrollDataStore,
    private val customerEngagementClient: CustomerEngagementClient,
    private val personalizationService: PersonalizationService
) {

    // Sends the time as its hour and minute integers joined by a colon, not as an ISO string like
    // the other events.
    private fun logEnrollIn(macAddress: String, time: LocalTime, minutes: Int = 5) {
        customerEngagementClient.logEvent(
            DoomscrollLogEvent.EnrollIn.logTag,
            mapOf(
                "macAddress" to macAddress,
                "local_time" to "${time.hour}:${time.minute}",
                "threshold_minutes" to minutes
            )
        )
    }

    // atOffset tags the time as UTC without shifting it, so 22:30 is logged as "22:30Z".
    private fun logTimeUpdate(macAddress: String, time: LocalTime, minutes: Int = 5) {
        customerEngagementClient.logEvent(
            DoomscrollLogEvent.UpdateTime.logTag,
            mapOf(
                "macAddress" to macAddress,
                "utc_time" to time.toJavaLocalTime().atOffset(ZoneOffset.UTC).toString(),
                "threshold_minutes" to minutes
            )
        )
    }

    // Days since the start date minus breaches, and the days of the current week minus this week's breaches.
    private fun calculatePhoneStats(response: PhoneDownResponse): PhoneStats {
        // Example: a start 10 days ago with 2 total breaches gives 8; on a Wednesday (ISO value
        // 3), min(10, 3) = 3, and 1 breach this week gives 2.
        val totalDays = LocalDateTime.parse(response.startDateUTC, phoneDownDateFormat).date
            .daysUntil(LocalDate.clockNow())
        val todayOfWeek = timeNow().dayOfWeek.value
        return PhoneStats(
            totalDays - response.breachesTotal,
            min(totalDays, todayOfWeek) - response.breachesThisWeek
        )
    }

    // A null MAC address yields null without calling the API, and a null result from getDataOrNull
    // also yields null instead of stats.
    fun getPhoneStats(macAddress: String?) = flowFromBlock {
        macAddress?.let { address ->
            getDataOrNull(
                executeAPICall("DoomscrollRepository", "phoneFreeStats") {
                    personalizationService.fetchPhoneDownStats(macAddress = address)
                }
            )?.let(::calculatePhoneStats)
        }
    }

    fun observeStatus(macAddress: String): Flow<BedtimeSettings?> =
        dataStore.observePhoneBedtime(macAddress)

    // Clears the stored bedtime first, and the clear call takes no MAC address.
    suspend fun optOut(macAddress: String, time: LocalTime, minutes: Int = 5) {
        dataStore.clearPhoneBedtime()
        customerEngagementClient.logEvent(
            DoomscrollLogEvent.OptOut.logTag,
            mapOf(
                "macAddress" to macAddress,
                "utc_time" to time.toJavaLocalTime().atOffset(ZoneOffset.UTC).toString(),
                "threshold_minutes" to minutes
            )
        )
    }

    // The timestamp comes from the injected clock, not from the caller.
    fun logBreachEvent(macAddress: String, minutes: Int = 5) {
        customerEngagementClient.logEvent(
            DoomscrollLogEvent.BreachEvent.logTag,
            mapOf(
                "macAddress" to macAddress,
                "utc_time" to timeNow().p().toString(),
                "threshold_minutes" to minutes
            )
        )
    }

    // Only the day count is stored, so Mindfulness and NotSet both store 7 and cannot be told
    // apart afterwards.
    suspend fun setGoal(macAddress: String, goal: Goal) {
        dataStore.setGoalToMac(macAddress, goal.days)
    }

    // The event is logged before the store write, so it is still recorded if setPhoneBedtime
    // throws.
    suspend fun updateEnrollment(time: LocalTime, macAddress: String, enrolling: Boolean) {
        if (enrolling) {
            logEnrollIn(macAddress, time)
        } else {
            logTimeUpdate(macAddress, time)
        }
        dataStore.setPhoneBedtime(time, macAddress, enrolling)
    }

    // Only marks the celebration as shown; no other stored state is touched.
    suspend fun reset() {
        dataStore.markCelebrationShown()
    }
}
