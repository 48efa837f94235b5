/*
 * Lists five network states, each paired with a fixed label string.
 */
package com.lornerel.lib.util

enum class ActiveNetworkType(val value: String) {
    NONE("None"), WIFI("Wi-Fi"), OTHER("Other"), CELLULAR("Cellular"), UNAVAILABLE("Unavailable");
}
