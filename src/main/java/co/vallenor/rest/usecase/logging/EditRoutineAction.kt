/*
 * Two routine-edit actions, Done and Edit, with no attached values.
 */
package co.vallenor.rest.usecase.logging

enum class EditRoutineAction {
    Done,
    Edit,
}
