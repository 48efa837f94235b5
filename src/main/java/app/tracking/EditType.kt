/*
 * Maps each edit kind to its readable property value string.
 */
package app.tracking

enum class EditType(val propertyValue: String){
    EDIT_STEP("Edit Step"),
    EDIT_ALARM("Edit Alarm")
}
