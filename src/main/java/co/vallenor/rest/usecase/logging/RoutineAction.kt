/*
 * Labels whether a routine is being edited or created.
 */
package co.vallenor.rest.usecase.logging

enum class RoutineAction(val value: String) {
    EDIT("Edit"),
    CREATE("Create")
}
