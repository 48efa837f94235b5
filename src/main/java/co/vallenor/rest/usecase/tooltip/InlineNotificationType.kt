/*
 * Lists the kinds of inline notification; only one value is defined.
 */
package co.vallenor.rest.usecase.tooltip

enum class InlineNotificationType {
    EDIT_MORNING_MOMENT_GETTING_STARTED
}
