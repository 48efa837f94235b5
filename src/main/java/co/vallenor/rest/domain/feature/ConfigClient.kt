/*
 * Declares a config client that is also an analytics provider, and declares none of its own
 * methods. It holds only nested types: an empty marker interface and two enums that name
 * experiment keys and config keys.
 */
package co.vallenor.rest.domain.feature

import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider

interface ConfigClient : HBAnalyticsProvider {
    interface ConfigClientMarker

    enum class ExperimentKey() {
        PersistingOneTimeAlarms,

        NewAlarmSameSettings,

        NewAlarmSettingsDesign,

        UnwindSwapCtaCopy,

        DoomscrollGoal,
    }

    enum class ConfigKey {
        RiotLibraryConfig,
        RestoreLibraryConfig,
        OutageBanner,
        SleepCourseUrlIncludeTimeUnits,
    }
}
