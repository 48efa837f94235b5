/*
 * Declares a callback that receives one finished command's raw request, response bytes, error and
 * timing.
 */
package app.routine4

interface CommandResponseListener {
    fun onCommandCompleted(
        commandRaw: String,
        commandNamespace: String,
        requestId: Long,
        responseRaw: List<Byte>,
        error: Throwable?,
        startTime: Long,
        endTime: Long,
    )
}
