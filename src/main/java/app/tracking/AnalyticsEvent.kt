package app.tracking

interface AnalyticsEvent {
    /**
     * One device log event, with the fields its JSON carries (LogMqtt, LogApi). Only category,
     * level and timestamp are required; every other field may be missing.
     */
    val event: String?
    val message: String?
    val category: EventCategory
    val level: EventLevel
    val timestamp: Long
    val os: String?
    val osVersion: String?
    val appVersion: String?
    val phoneHardware: String?
    val memberId: Long?
    val source: String?
    val phoneId: String?
    val firmware: String?
    val hardware: String?
    val shadowType: ShadowState2?
    val shadowData: String?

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
