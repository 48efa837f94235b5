package com.lornerel.lib.connectivity

/**
 * Abstract root for BLE clients, alongside HBIotClient under the sealed HBConnectivityClient.
 */
internal abstract class HBBLEClient : HBConnectivityClient() {

}
