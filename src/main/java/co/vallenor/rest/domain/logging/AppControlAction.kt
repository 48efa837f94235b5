/*
 * Each user action that controls an output carries a readable propertyValue label; the entries are
 * plain constants with no behaviour beyond holding that label.
 */
package co.vallenor.rest.domain.logging

/**
 * A user action which controls an output.
 */
enum class AppControlAction(val propertyValue: String) {
    STOP_ALARM("Stop Alarm"),
    START_ROUTINE("Start Routine"),
    START_PREVIEW("Start Preview"),
    START_PREMIUM_PREVIEW("Start Premium Preview"),
    START_REMOTE("Start Remote"),
    STOP_DEVICE("Stop Device"),
    SWITCH_OUTPUT("Switch Output"),
    STOP_SOUND("Stop Sound"),
    PAUSE("Pause"),
    RESUME("Resume"),
    SKIP_FORWARD("Skip Forward"),
    SKIP_BACKWARD("Skip Backward");
}
