package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonClass

/**
 * One device log event as uploaded. category and timestamp have no defaults, so the JSON must
 * supply them. level falls back to INFO, and every other property falls back to null.
 */
@JsonClass(generateAdapter = true)
data class Log(
    val event: String? = null,
    val message: String? = null,
    val category: Category,
    val level: Level = Level.INFO,
    val timestamp: Long,
    val os: String? = null,
    val osVersion: String? = null,
    val appVersion: String? = null,
    val phoneHardware: String? = null,
    val memberId: Long? = null,
    val source: String? = null,
    val phoneId: String? = null,
    val firmware: String? = null,
    val hardware: String? = null,
    val shadowType: ShadowType? = null,
    val shadowData: String? = null
) {
    enum class Category {
        Alarms,
        AppSessionStart,
        AutoConnect,
        Headphones,
        ManualConnect,
        PresetUpdate,
        ProgramUpdate,
        Provisioning,
        RecoveryWifi,
        Registration,
        Remote,
        Routine,
        Shadow,
        UpdateWifi,
    }

    enum class Level {
        DEBUG,
        INFO,
        WARNING,
        ERROR,
    }

    @Suppress("EnumEntryName")
    enum class ShadowType {
        Desired,
        Reported,
    }
}
