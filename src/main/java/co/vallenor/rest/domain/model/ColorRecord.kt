/*
 * Describes a stored color record whose fields may all be null, and maps its state string to a
 * ScheduleMode.
 */
package co.vallenor.rest.domain.model

import co.vallenor.rest.domain.device.state.ScheduleMode

interface ColorRecord {
    val id: Long?
    val stateValue: String?
    val name: String?
    val description: String?
    val flags: Int?

    companion object ColorStateResolver {
        // Scans ScheduleMode values in order and returns the first whose value equals stateValue,
        // or null when none does.
        fun resolveState(record: ColorRecord): ScheduleMode? {
            return ScheduleMode.values().find { sm -> sm.value == record.stateValue }
        }
    }
}
