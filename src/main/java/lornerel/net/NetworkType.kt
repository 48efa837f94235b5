/*
 * Enumerates connection kinds, each paired with a display label.
 */
package lornerel.net

enum class NetworkType(val value: String) {
    NONE("None"),
    WIFI("Wi-Fi"),
    OTHER("Other"),
    CELLULAR("Cellular"),
    UNAVAILABLE("Unavailable")
}
