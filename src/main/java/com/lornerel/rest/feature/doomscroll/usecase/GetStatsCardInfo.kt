/*
 * Maps a device's phone stats and bedtime settings into a stats-card state, recomputed whenever
 * either repository flow emits. Missing settings or bedtime give Unavailable; otherwise the
 * goal-setting experiment picks the Loaded variant.
 */
package com.lornerel.rest.feature.doomscroll.usecase

import com.lornerel.rest.feature.doomscroll.dataStore.BedtimeSettings
import com.lornerel.rest.feature.doomscroll.repository.DoomscrollRepository
import com.lornerel.rest.feature.doomscroll.repository.DoomscrollTimes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

internal class GetStatsCardInfo(
    private val eligibleForGoalSetting: EligibleForGoalSetting,
    private val repository: DoomscrollRepository,
) {
    /**
     * This method returns a [GetStatsCardResult] indicating the result of the use case.
     * */
    fun observeStatsCardInfo(macAddress: String): Flow<GetStatsCardResult> {
        // combine waits for one value from each flow, then reruns this block with the latest pair.
        return combine(
            repository.getPhoneStats(macAddress),
            repository.observeStatus(macAddress),
        ) { phoneStats, bedtimeSettings: BedtimeSettings? ->
            if (bedtimeSettings == null) return@combine GetStatsCardResult.Unavailable
            val bedtime = bedtimeSettings.bedtime ?: return@combine GetStatsCardResult.Unavailable
            // Called on every emission and may suspend up to one second, delaying that card
            // update.
            if (eligibleForGoalSetting.isEligible()) {
                // Only this variant carries a wake time; null stats count as zero minutes and
                // pickups.
                GetStatsCardResult.Loaded.WithGoal(
                    bedtime = bedtime,
                    wakeUpTime = DoomscrollTimes.toDisplayTime(bedtimeSettings.wakeTime),
                    alarmDays = bedtimeSettings.alarmDays,
                    minutesDoomscrolled = phoneStats?.minutes ?: 0,
                    pickups = phoneStats?.pickups ?: 0,
                )
            } else {
                GetStatsCardResult.Loaded.WithoutGoal(
                    bedtime = bedtime,
                    alarmDays = bedtimeSettings.alarmDays,
                    minutesDoomscrolled = phoneStats?.minutes ?: 0,
                    pickups = phoneStats?.pickups ?: 0,
                )
            }
        }
    }
}
