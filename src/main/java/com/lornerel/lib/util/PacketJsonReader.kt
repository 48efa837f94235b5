/*
 * Reassembles a JSON string from packets that each start with a 4-byte header. Payloads are
 * appended in arrival order, and the joined UTF-8 text is emitted on jsonFlow once a packet with
 * the 0x80 bit arrives. Headers seen so far are kept, so duplicates, packets that arrive before
 * the header-0 packet, and single-packet payloads that arrive mid-sequence are all dropped. The
 * buffer and the header list persist between calls and are cleared after each emitted payload.
 */
package com.lornerel.lib.util

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import logging.AppLogger

class PacketJsonReader {
    /**
     * Flow for listening to JSON payload after all packets are received
     */
    val jsonFlow: Flow<String>
        get() = _jsonFlow
    /**
     * There is no replay, so a payload emitted while nothing collects is dropped, and with
     * collectors present emit suspends until they receive it.
     */
    private val _jsonFlow = MutableSharedFlow<String>()

    private val buffer = ByteArrayOutputStream()
    private val seenHeaders = mutableListOf<Int>()

    suspend fun parseJsonPacket(byteArray: ByteArray) = withContext(Dispatchers.IO) {
        // A 4-byte packet has a header but no payload, so it is rejected as well.
        if (byteArray.size <= 4) {
            AppLogger.e { "Packet too small to contain header. Ignoring..." }
            return@withContext
        }

        val headerBytes = byteArray.copyOfRange(0, 4)
        val packetBytes = byteArray.copyOfRange(4, byteArray.size)

        // ByteBuffer reads big-endian, so the bytes 00 00 00 80 give 0x80, which is a one-packet
        // payload.
        val header = ByteBuffer.wrap(headerBytes).int
        val isFirst = header == 0
        val isSingle = header == 0x80
        // The 0x80 flag marks the last packet of a JSON payload
        val isLast = header and 0x80 == 0x80

        AppLogger.d("Processing packet with header: ${headerBytes.toHexString()}")

        when {
            seenHeaders.contains(header) -> {
                AppLogger.e { "Ignoring duplicated packet..." }
                return@withContext
            }

            // A middle or final packet is accepted only after the header-0 packet has been
            // recorded.
            !isSingle && !isFirst && !seenHeaders.contains(0) -> {
                AppLogger.e { "Ignoring packet, missing initial packet..." }
                return@withContext
            }

            seenHeaders.contains(0) && isSingle -> {
                AppLogger.e { "Ignoring single Json packet, already processing another Json..." }
                return@withContext
            }
        }

        // Recording the header makes any repeat of it be dropped until the payload completes.
        seenHeaders.add(header)
        when (isLast) {
            false -> buffer.write(packetBytes)
            else -> {
                buffer.write(packetBytes)
                val jsonString = buffer.toString("UTF-8")
                AppLogger.d("Got from JsonRead $jsonString")
                _jsonFlow.emit(jsonString)

                // Clearing both the buffer and the headers lets the next payload start again at
                // header 0, and closing a ByteArrayOutputStream has no effect.
                buffer.reset()
                seenHeaders.clear()
                buffer.close()
            }
        }
    }

    companion object
}
