/*
 * Pairs a routine id with a step number as a Request2, printed without the class name.
 */
package app.bluetooth.protocol

data class ZalteLioRequest(
    val routineId: Long,
    val step: Int
) : Request2 {
    override fun toString(): String = "Request(routineId=$routineId, step=$step)"
}
