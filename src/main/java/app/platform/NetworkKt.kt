/*
 * Returns true only when a ConnectivityManager exists, there is an active network, and that
 * network declares the internet capability. Any missing piece gives false.
 */
package app.platform

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.ContextCompat

fun Context.isInternetAvailable(): Boolean {
    val cm = ContextCompat.getSystemService(this, ConnectivityManager::class.java) ?: return false
    val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
    return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
}
