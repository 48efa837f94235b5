/*
 * Trigger kinds, each paired with a lowercase string value.
 */
package app.trigger

enum class TriggerType(val value: String) {
    NONE("none"),
    ALARM("alarm"),
    REMOTE("remote"),
    ROUTINE("routine")

}
