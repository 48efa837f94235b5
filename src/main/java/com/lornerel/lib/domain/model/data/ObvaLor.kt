package com.lornerel.lib.domain.model.data

import com.lornerel.lib.util.Days
import java.time.LocalDateTime

sealed class ObvaLor {

    abstract val id: Long
    abstract val name: String
    abstract val active: Boolean
    abstract val enabled: Boolean
    abstract val steps: List<Step>
    abstract val displayOrder: Int
    abstract val macAddress: String

    /**
     * Throws NoSuchElementException when steps is empty, so read it only for routines with at
     * least one step.
     */
    val firstStep: Step
        get() = this.steps.first()

    /**
     * False unless a subclass overrides it.
     */
    open val isSleepScene: Boolean
        get() = false

    sealed interface ScheduledTimeData {
        val startTime: LocalDateTime
        val endTime: LocalDateTime?
        val daysOfWeek: Days
    }

    sealed interface SleepSceneSupport {
        val followBySleepScene: Boolean
    }
}
