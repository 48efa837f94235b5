/*
 * Control actions in the app, each paired with a readable string held in propertyValue.
 */
package com.lornerel.lib.analytics

enum class AppControlAction(val propertyValue: String) {
    STOP_ALARM("Stop Alarm"),
    START_ROUTINE("Start Routine"),
    START_PREVIEW("Start Preview"),
    START_PREMIUM_PREVIEW("Start Premium Preview"),
    START_REMOTE("Start Remote"),
    STOP_DEVICE("Stop Device"),
    SWITCH_OUTPUT("Switch Output");
}
