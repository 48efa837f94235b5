/*
 * Lists edit outcomes. formatted lowercases the name and capitalizes its first letter, so SAVE
 * gives "Save".
 */
package app.tracking

enum class EditAction {
    SAVE, CANCEL;

    val formatted by lazy { name.lowercase().replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() } }
}
