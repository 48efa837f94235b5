/*
 * Read-only network identity fields; all but rssi may be null.
 */
package app.device3

interface DeviceIdentity {
    val ssid : String?
    val rssi : Int

    val bssid: String?

    val encryption: String?
}
