/*
 * Holds a scheduled ObvaLor: besides the common fields, it carries a start time, an optional end
 * time, weekdays and a sleep-scene follow-up flag.
 */
package com.lornerel.lib.domain.model.data

import com.lornerel.lib.util.Days
import java.time.LocalDateTime

data class Program(
    override val id: Long,
    override val name: String,
    override val active: Boolean,
    override val enabled: Boolean,
    override val steps: List<Step>,
    override val displayOrder: Int,
    override val macAddress: String,
    override val followBySleepScene: Boolean,
    override val startTime: LocalDateTime,
    override val endTime: LocalDateTime?,
    override val daysOfWeek: Days,
) : ObvaLor(), ObvaLor.ScheduledTimeData, ObvaLor.SleepSceneSupport
