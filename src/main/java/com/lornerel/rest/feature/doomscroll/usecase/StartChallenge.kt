/*
 * Starts a challenge for one device by storing its chosen time with remember set to true, then
 * saving the goal only when one is given.
 */
package com.lornerel.rest.feature.doomscroll.usecase

import com.lornerel.rest.feature.doomscroll.repository.Goal
import kotlinx.datetime.LocalTime

class StartChallenge(
    private val setTime: SetTimeUseCase,
    private val saveGoal: SaveGoalUseCase,
) {

    suspend operator fun invoke(macAddress: String, time: LocalTime, goal: Goal?) {
        setTime(
            macAddress = macAddress,
            time = time,
            remember = true,
        )

        if(goal != null) {
            saveGoal(macAddress, goal)
        }
    }
}
