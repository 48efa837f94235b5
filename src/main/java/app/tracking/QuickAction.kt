/*
 * Lists one-tap actions on alarms, routines, previews, remote, device, output and sound playback,
 * each paired with a readable property value.
 */
package app.tracking

enum class QuickAction(val propertyValue: String)
{
    STOP_ALARM("Stop Alarm"),
    START_ROUTINE("Start Routine"),
    START_PREVIEW("Start Preview"),
    START_PREMIUM_PREVIEW("Start Premium Preview"),
    START_REMOTE("Start Remote"),
    STOP_DEVICE("Stop Device"),
    SWITCH_OUTPUT("Switch Output"),
    STOP_SOUND("Stop Sound"),
    SKIP_FORWARD("Skip Forward"),
    SKIP_BACKWARD("Skip Backward")
}
