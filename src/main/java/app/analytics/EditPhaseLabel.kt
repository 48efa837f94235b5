/*
 * Turns an EditMode2 value into its fixed label text; the when has no else branch, so both cases
 * must stay listed.
 */
package app.analytics

fun editModeLabel(editMode: EditMode2): String {
    return when(editMode) {
        EditMode2.Done -> "Done"
        EditMode2.Edit -> "Edit"
    }
}
