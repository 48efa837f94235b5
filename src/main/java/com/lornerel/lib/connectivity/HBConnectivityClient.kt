/*
 * Empty sealed root type extended by HBBLEClient and HBIotClient.
 */
package com.lornerel.lib.connectivity

sealed class HBConnectivityClient {
}
