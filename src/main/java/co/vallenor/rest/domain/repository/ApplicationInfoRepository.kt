package co.vallenor.rest.domain.repository

/**
 * What the app knows about itself and the phone it runs on.
 */
interface ApplicationInfoRepository {
    val deviceInfo: DeviceInfo
    val appVersion: String
    val appName: String
    val appId: String
    val promoterApiToken: String
    val versionCode: Int
    val version: String

    suspend fun getFirebaseToken(): String?

    data class DeviceInfo(
        val brand: String,
        val model: String,
        val device: String,
        val osVersion: String,
    )
}
