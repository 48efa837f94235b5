/*
 * Lists the two edit states, Done and Edit, with no values.
 */
package app.analytics

enum class EditMode2 {
    Done,
    Edit
}
