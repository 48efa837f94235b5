/*
 * Classifies the device's active connection as a NetworkType using ConnectivityManager
 * capabilities, and reads the Wi-Fi IPv4 address from WifiManager. getNetworkType does the
 * classification. isWifiConnected builds on it, and getIpAddress2 returns null unless
 * isWifiConnected reports Wi-Fi.
 */
package lornerel.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import app.logging.LoggerHolder
import java.math.BigInteger
import java.net.InetAddress
import java.net.UnknownHostException
import java.nio.ByteOrder

fun Context.isWifiConnected(): Boolean {
    return getNetworkType() == NetworkType.WIFI
}

private fun NetworkCapabilities?.hasInternetCapability() =
    this?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false

private fun NetworkCapabilities?.hasWifiTransport(): Boolean {
    return this != null &&
        hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
        hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
}

private fun NetworkCapabilities?.hasCellularTransport(): Boolean {
    return this != null &&
        hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
}

fun Context.getNetworkType(): NetworkType {
    val connectivityManager: ConnectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network = connectivityManager.activeNetwork ?: return NetworkType.NONE
    val capabilities = connectivityManager.getNetworkCapabilities(network)
    // Order matters: cellular is tested before Wi-Fi, so a network with both transports and
    // internet reports CELLULAR. Internet without either transport gives OTHER, and null
    // capabilities fall through to UNAVAILABLE.
    return when {
        capabilities.hasCellularTransport() -> NetworkType.CELLULAR
        capabilities.hasWifiTransport() -> NetworkType.WIFI
        capabilities.hasInternetCapability() -> NetworkType.OTHER
        else -> NetworkType.UNAVAILABLE
    }
}

fun Context.getIpAddress2(): InetAddress? {
    val wm = this.getSystemService(Context.WIFI_SERVICE) as WifiManager
    if(!isWifiConnected()) return null
    // On little-endian hosts the reversal moves the first octet into the high byte, because
    // BigInteger.toByteArray below writes the most significant byte first.
    val ipInt: Int = if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {

        Integer.reverseBytes(wm.connectionInfo.ipAddress)
    } else {

        wm.connectionInfo.ipAddress
    }
    val ipByteArray: ByteArray = BigInteger.valueOf(ipInt.toLong()).toByteArray()
    var ipAddress: InetAddress? = null
    // getByAddress accepts only 4- or 16-byte arrays and throws UnknownHostException otherwise;
    // that exception is logged and null is returned.
    try {
        ipAddress = InetAddress.getByAddress(ipByteArray)
    } catch (ex: UnknownHostException) {
        LoggerHolder.logError(ex) { "Error getting IP address" }
    }
    return ipAddress
}
