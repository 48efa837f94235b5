/*
 * Enumerates the edit form kinds: bedtime and morning routine steps, a core bedtime step, alarm,
 * cue, flex, wake and sleep.
 */
package com.lornerel.rest.feature.edit.configs

enum class EditFormType {
    BEDTIME_ROUTINE_STEP, MORNING_ROUTINE_STEP, ALARM, CUE, FLEX, WAKE, SLEEP, BEDTIME_ROUTINE_STEP_CORE
}
