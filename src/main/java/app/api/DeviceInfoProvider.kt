/*
 * Describes the installed app and the phone: identifiers, version, OS details, hardware, timezone
 * and language, plus a suspending push-token lookup.
 */
package app.api

public interface DeviceInfoProvider {
    public val appId: String
    public val installId: String
    public val version: String

    /**
     * Defaults to the OS version name reported in [hardwareInfo].
     */
    public val osName: String
        get() = hardwareInfo.osVersionName
    public val osApiLevel: Int
    public val hardwareInfo: PhoneHardwareInfo
    public val timezone: String
    public val language: String

    /**
     * Suspends, and can return null when no token comes back.
     */
    public suspend fun fetchPushToken(): String?

    public data class PhoneHardwareInfo(
        val brand: String,
        val model: String,
        val device: String,
        val osVersionName: String,
    )
}
