/*
 * Labels the two picker contexts, alarm and sleep, via location.
 */
package co.vallenor.rest.usecase.logging

enum class PickerLocation(val location: String) {
    ALARM("Alarm"),
    SLEEP("Sleep")
}
