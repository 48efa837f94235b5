/*
 * Places that start a control action, each with a propertyValue string.
 */
package com.lornerel.lib.analytics

enum class AppControlSource(val propertyValue: String) {
    EDIT_STEP("Edit Step"),
    EDIT_ALARM("Edit Alarm")
}
