/*
 * Reports connected only when the flag is true and the event is Connected.
 */
package com.lornerel.lib.connectivity.iot

import connection.ConnectionManager

internal suspend fun isConnected(connection: ConnectionManager.ConnectionEvent, connected: Boolean) =
    connected && connection == ConnectionManager.ConnectionEvent.Connected
