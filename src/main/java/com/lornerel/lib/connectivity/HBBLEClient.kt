/*
 * Abstract subtype of the sealed HBConnectivityClient that adds no members.
 */
package com.lornerel.lib.connectivity

abstract class HBBLEClient : HBConnectivityClient() {

}
