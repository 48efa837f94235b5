/*
 * Reassembles JSON text from packets that each carry a 4-byte big-endian header followed by a
 * payload, and emits each completed string on jsonFlow. Payloads build up in a shared buffer until
 * a packet whose header has bit 0x80 set. seenIds holds the headers of the message in progress,
 * and the reader uses it to drop duplicates and packets that arrive before the header-0 packet.
 * Both buffer and seenIds are cleared after emission, and parseJsonPacket mutates them without
 * locking.
 */
package lornerel.net

import app.logging.LoggerHolder
import helpers.ComposableHelper
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class PacketJsonReader {
    /**
     * With default settings, emit suspends until subscribers receive the value, and with no
     * subscribers the JSON is dropped.
     */
    private val jsonChannel = MutableSharedFlow<String>()
    val jsonFlow: Flow<String> get() = jsonChannel
    private val buffer = ByteArrayOutputStream()
    private val seenIds = mutableListOf<Int>()

    companion object

    suspend fun parseJsonPacket(byteArray: ByteArray): Unit =
        withContext(Dispatchers.IO) {
            // A packet of exactly four bytes carries a header but no payload, and it is rejected
            // too.
            if (byteArray.size <= 4) {
                LoggerHolder.logError { "Packet too small to contain header. Ignoring..." }
                return@withContext
            }

            // Extract the header and payload
            val headerBytes = byteArray.copyOfRange(0, 4)
            val payload = byteArray.copyOfRange(4, byteArray.size)

            // Parse the header
            val header = headerBytes.run { ByteBuffer.wrap(this).int }

            // Flags from header
            val isFirstPacket = header == 0
            // Header 0x80 sets both isSinglePacket and isLastPacket; 0x81 is a last packet but not
            // single, and 0 marks the first packet.
            val isSinglePacket = header == 0x80
            val isLastPacket = (header and 0x80) == 0x80

            LoggerHolder.logInfo("Processing packet with header: ${ComposableHelper.toHexString(headerBytes)}")

            // Validate header
            when {
                seenIds.contains(header) -> {
                    LoggerHolder.logError { "Ignoring duplicated packet..." }
                    return@withContext
                }
                // Any header other than 0 or 0x80 is accepted only once header 0 has been seen in
                // the current message.
                !isSinglePacket && !isFirstPacket && !seenIds.contains(0) -> {
                    LoggerHolder.logError { "Ignoring packet, missing initial packet..." }
                    return@withContext
                }
                seenIds.contains(0) && isSinglePacket -> {
                    LoggerHolder.logError { "Ignoring single Json packet, already processing another Json..." }
                    return@withContext
                }
            }

            // Add the header ID to seen IDs to detect duplicates in future packets
            seenIds.add(header)

            // Process according to the header type
            when {
                // Any header without bit 0x80 means more packets follow.
                !isLastPacket -> {
                    // Append payload to buffer, more packets follow
                    buffer.write(payload)
                }
                else -> {
                    // Single packet or last packet should signal that Json is complete
                    buffer.write(payload)
                    val completeJson = buffer.toString("UTF-8")
                    LoggerHolder.logInfo("Got from JsonRead $completeJson")
                    jsonChannel.emit(completeJson)
                    // Closing a ByteArrayOutputStream has no effect; reset empties it for the next
                    // message.
                    buffer.apply {
                        close()
                        reset()
                    }
                    // Clearing lets header 0 and the same IDs be reused by the next message.
                    seenIds.clear()
                }
            }
        }
}
