/*
 * Holds the fields of one analytics event as mutable, nullable properties, open so other classes
 * can extend it; nothing here checks or fills any field, so every value stays null until a caller
 * sets it.
 */
package app.analytics4

open class EventData {
    var apiKey: String? = null
    var userId: String? = null
    var timestamp: Long? = null
    var sessionStartTime: Long? = null
    var eventTime: Long? = null
    var eventType: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var country: String? = null
    var language: String? = null
    var platform: String? = null
    var osName: String? = null
    var osVersion: String? = null
    var deviceModel: String? = null
    var deviceManufacturer: String? = null
    var carrier: String? = null
    var state: String? = null
    var city: String? = null
    var ipAddress: String? = null
    var region: String? = null
    var appVersion: String? = null
    var deviceBrand: String? = null
    var deviceFamily: String? = null
    var utmSource: String? = null
    var utmMedium: String? = null
    var utmCampaign: String? = null
    var appName: String? = null
    var buildNumber: String? = null
    var advertisingId: String? = null
    var plan: ComposableHelper? = null
    var ingestionMetadata: IngestionMetadata? = null
    var revenue: Double? = null
    var price: Double? = null
    var quantity: Int? = null
    var productId: String? = null
    var revenueType: String? = null
    /**
     * Both keys and values may be null, so readers of this map must handle null keys as well as
     * null values.
     */
    var eventProperties: Map<String?, Any?>? = null
    /**
     * Receives a BaseEvent together with a nullable Int and a nullable String.
     */
    var callback: ((BaseEvent , Int?, String?) -> Unit)? = null
    var deviceId: String? = null
    /**
     * The only non-null property here; it starts at zero.
     */
    var retryCount: Int = 0
}
