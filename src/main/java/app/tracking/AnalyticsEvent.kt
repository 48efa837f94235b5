package app.tracking

interface AnalyticsEvent {
    val sessionId: String
    /**
     * Only the three user identity fields are nullable, so an event may carry no user; every other
     * field is required.
     */
    val userId: Long?
    val userEmail: String?
    val userDisplayName: String?
    val appVersion: String
    val platform: String
    val osVersion: String
    val appName: String
    val eventName: String
    val deviceName: String
    val deviceId: String
    val level: EventLevel
    val shadowState: ShadowState2
    val timestamp: Long
    val category: EventCategory
    val message: String

    enum class EventCategory {
        ProgramRun,
        ProgramUpdate,
        PresetUpdate,
        Remote,
        Routine,
        Alarms,
        Shadow,
        Audio,
        Monitor,
        Registration,
        UpdateWifi,
        RecoveryWifi,
        Provisioning,
        AppSessionStart,
        AutoConnect,
        ManualConnect,
        Headphones,
        Unknown
    }

    enum class EventLevel {
        INFO, DEBUG, WARNING, ERROR
    }
}
