/*
 * Runs the view model's powerOffAndWait on Dispatchers.Default and suspends the caller until it
 * finishes; a false result is only sent to the remote log and never thrown.
 */
package app.evvavik.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.RemoteLogger

internal class PowerOffAndWaitCoroutine(private val viewModel: EvvaVikRemoteViewModel) {
    suspend fun run() {
        withContext(Dispatchers.Default) {
            val ok = viewModel.powerOffAndWait()
            if (!ok) {
                RemoteLogger.log { PowerOffFailedMessage() }
            }
        }
    }
}
