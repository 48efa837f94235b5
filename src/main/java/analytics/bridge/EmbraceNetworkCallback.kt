/*
 * Once Embrace has started, reports each completed command to it as a network call. The URL is
 * built from the command namespace. The status is 500 when an error was passed and 200 otherwise.
 * The raw command text becomes the UTF-8 request body.
 */
package analytics.bridge

import app.routine4.CommandResponseListener
import extensions.orZero
import io.embrace.android.embracesdk.Embrace
import io.embrace.android.embracesdk.network.http.HttpMethod
import io.embrace.android.embracesdk.network.http.NetworkCaptureData

class EmbraceNetworkCallback(
    private val embrace: Embrace,
) : CommandResponseListener {
    override fun onCommandCompleted(
        commandRaw: String,
        commandNamespace: String,
        requestId: Long,
        responseRaw: List<Byte>,
        error: Throwable?,
        startMs: Long,
        endMs: Long
    ) {
        if (embrace.isStarted) {
            // Encoded once, so the body bytes and the size passed beside them agree.
            val requestBody = encodeUtf8(commandRaw)
            embrace.logNetworkCall(
                "https://mqtt.example/sendCommand/$commandNamespace",
                HttpMethod.POST,
                if (error != null) 500 else 200,
                startMs,
                endMs,
                requestBody.size,
                responseRaw.size.toLong().orZero(),
                requestId.toString(),
                NetworkCaptureData(
                    emptyMap(),
                    null,
                    requestBody,
                    emptyMap(),
                    responseRaw.take(Int.MAX_VALUE).toByteArray()
                )
            )
        }
    }
}
