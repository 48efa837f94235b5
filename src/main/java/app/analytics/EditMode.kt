/*
 * Edit and create modes, each carrying its capitalized label in value.
 */
package app.analytics

enum class EditMode(val value: String) {
    EDIT("Edit"),
    CREATE("Create")
}
