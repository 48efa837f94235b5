/*
 * Lists the kinds of action that CategoryAction subclasses report as their value.
 */
package app.ui.category

enum class CategoryActionType {
    SUBMIT_PURCHASE,
    ADD_TO_ROUTINE,
    CANCEL,
}
