package com.lornerel.rest.service.push

import com.lornerel.rest.connectivity.BackgroundConnectionDelegate

class AudioMonitorStatusDelegate : BackgroundConnectionDelegate {

    /**
     * Starts false, so nothing keeps the connection in the background until the service reports
     * running.
     */
    override var keepConnectedInBackground: Boolean = false

    /**
     * @param isRunning true if Audio Monitor service is running, else, false.
     */
    fun onAudioMonitorServiceRunning(isRunning: Boolean) {
        keepConnectedInBackground = isRunning
    }
}
