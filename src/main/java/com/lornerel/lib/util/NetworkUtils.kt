/*
 * Classifies the device's active network as cellular, Wi-Fi, other, unavailable or none, and reads
 * the Wi-Fi IP address. activeNetworkType uses NetworkCapabilities on API 23 and above and the
 * older NetworkInfo below it. Both routes check cellular first, then Wi-Fi, then any connected
 * link. isConnectedToWiFi and ipAddress build on that result, so ipAddress is null unless the
 * active network is Wi-Fi.
 */
package com.lornerel.lib.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import java.math.BigInteger
import java.net.InetAddress
import java.net.UnknownHostException
import java.nio.ByteOrder
import timber.log.Timber

fun Context.activeNetworkType(): ActiveNetworkType {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    var activeType: ActiveNetworkType? = null
    // activeNetwork and getNetworkCapabilities need API 23 (M), so older devices take the
    // NetworkInfo branch.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network = cm.activeNetwork
        if (network != null) {
            // getNetworkCapabilities may return null; the nullable-receiver checks below then all
            // return false, which gives UNAVAILABLE.
            val connection = cm.getNetworkCapabilities(network)
            activeType = when {
                connection.isConnectedToMobile() -> ActiveNetworkType.CELLULAR
                connection.isConnectedToWiFi() -> ActiveNetworkType.WIFI
                connection.isConnected() -> ActiveNetworkType.OTHER
                else -> ActiveNetworkType.UNAVAILABLE
            }
        }

        // A null activeNetwork leaves activeType unset, so having no network at all gives NONE,
        // unlike a network without internet.
        if (activeType == null) {
            activeType = ActiveNetworkType.NONE
        }
    } else {
        @Suppress("DEPRECATION")
        val connection = cm.activeNetworkInfo
        if (connection != null) {
            @Suppress("DEPRECATION")
            activeType = when {
                connection.isConnectedToMobile() -> ActiveNetworkType.CELLULAR
                connection.isConnectedToWiFi() -> ActiveNetworkType.WIFI
                // This isConnected is the NetworkInfo property, not the private
                // NetworkCapabilities extension.
                connection.isConnected -> ActiveNetworkType.OTHER
                else -> ActiveNetworkType.UNAVAILABLE
            }
        }

        if (activeType == null) {
            activeType = ActiveNetworkType.NONE
        }
    }

    return activeType
}

/**
 * This follows activeNetworkType, so a Wi-Fi link counts only when it has the internet capability
 * (API 23+) or is connected (older).
 */
fun Context.isConnectedToWiFi(): Boolean {
    val activeType = activeNetworkType()

    return activeType == ActiveNetworkType.WIFI
}

val Context.ipAddress : InetAddress? @SuppressWarnings("deprecation")
get() {
    val wm = getSystemService(Context.WIFI_SERVICE) as WifiManager

    if (isConnectedToWiFi()) {
        // On little-endian hosts the int's bytes are reversed so the first octet lands in the
        // highest byte, e.g. 0x0501A8C0 becomes 0xC0A80105.
        val ipAddress = BigInteger.valueOf(if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            Integer.reverseBytes(wm.connectionInfo.ipAddress).toLong()
        } else {
            wm.connectionInfo.ipAddress.toLong()
        }).toByteArray()

        // getByAddress throws UnknownHostException for a byte array of unsupported length; that is
        // logged and turned into null.
        return try {
            InetAddress.getByAddress(ipAddress)
        } catch (e: UnknownHostException) {
            Timber.w(e, "Error getting IP address");
            return null;
        }
    }

    return null;
}

/**
 * A nullable receiver lets unchecked capabilities be passed in; null never counts as connected.
 */
private fun NetworkCapabilities?.isConnected() : Boolean {
    return this != null && hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

/**
 * Internet capability and cellular transport are both required, so cellular without internet ends
 * up UNAVAILABLE.
 */
private fun NetworkCapabilities?.isConnectedToMobile() : Boolean {
    return this != null && hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
}

private fun NetworkCapabilities?.isConnectedToWiFi() : Boolean {
    return this != null && hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
}

@Suppress("DEPRECATION")
@Deprecated("", ReplaceWith("isConnectedToMobile()", "android.net.NetworkCapabilities"))
private fun NetworkInfo.isConnectedToMobile() : Boolean {
    // NetworkInfo counterpart of the capabilities check, keyed on the legacy TYPE_MOBILE constant.
    return isConnected && type == ConnectivityManager.TYPE_MOBILE
}

@Suppress("DEPRECATION")
@Deprecated("", ReplaceWith("isConnectedToWiFi()", "android.net.NetworkCapabilities"))
private fun NetworkInfo.isConnectedToWiFi() : Boolean {
    return isConnected && type == ConnectivityManager.TYPE_WIFI
}
