/*
 * Extension helpers that turn strings, nulls and case changes into StringSource values through its
 * factories.
 */
package app.ui5

fun StringSource?.orEmpty(): StringSource = this ?: StringSource.empty()
fun String.literal(): StringSource = StringSource.literal(this)
fun StringSource.withModification(modification: StringSource.CaseModification): StringSource =
    StringSource.Modified(this, modification)
