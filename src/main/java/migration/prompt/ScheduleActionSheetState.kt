/*
 * Carries the permission flags and per-option click callbacks that RiotScheduleActionSheet reads.
 */
package migration.prompt

public data class ScheduleActionSheetState(
    val allowCustomsCreation: Boolean,
    val allowBeaconsCreation: Boolean,
    val allowScheduleSleep: Boolean,
    val onTimeForBedClick: () -> Unit,
    val onTimeToRiseClick: () -> Unit,
    val onCustomClick: () -> Unit,
    val onSleepClick: () -> Unit,
)
