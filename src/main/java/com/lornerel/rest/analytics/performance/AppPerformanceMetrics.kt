/*
 * Lists the app's performance metric names as enum constants; each constant supplies its string id
 * through the value property of PerformanceMetric.MetricName, covering sound library loading,
 * connect paths, version and remote config checks, user setup and IoT device steps.
 */
package com.lornerel.rest.analytics.performance

import app.tracking.PerformanceMetric

/**
 * The value string is the metric id this constant hands to PerformanceMetric, so editing it
 * changes the reported name.
 */
enum class AppPerformanceMetrics(override val value: String) : PerformanceMetric.MetricName {
    SoundLibraryLoad("hatch-app-sound-library-load"),
    DeeplinkAutoConnect("hatch-app-deeplink-auto-connect"),
    AppLaunchAutoConnect("hatch-app-launch-auto-connect"),
    OtherAutoConnect("hatch-app-other-auto-connect"),
    ManualConnect("hatch-app-manual-connect"),
    Reconnect("hatch-app-reconnect"),
    AppVersionCheck("hatch-app-version-check"),
    SetupAndIdentifyUser("hatch-app-setup-identify-user"),
    RemoteConfigFetch("hatch-app-remote-config-fetch"),
    ValidateIoTDevice("hatch-app-validate-iot-device"),
    ConnectIoTDevice("hatch-app-connect-iot-device")
}
