/*
 * Shared-routine button choices, each carrying a display string in value.
 */
package co.vallenor.rest.usecase.logging

enum class AddSharedRoutineButtonType(val value: String) {
    AddRoutine("Add Routine"),
    Cancel("Cancel"),
}
