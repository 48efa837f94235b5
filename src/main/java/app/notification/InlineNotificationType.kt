/*
 * Lists the inline notifications the manager handles, and only one exists.
 */
package app.notification

enum class InlineNotificationType {
    EDIT_MORNING_MOMENT_GETTING_STARTED,
}
