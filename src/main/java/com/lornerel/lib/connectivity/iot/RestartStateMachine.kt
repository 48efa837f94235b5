/*
 * Restarts the manager's connection by asking its state machine to reconnect.
 */
package com.lornerel.lib.connectivity.iot

suspend fun <S> IoTDeviceManagerImpl<S>.restartStateMachine() {
    stateMachine.reconnect()
}
