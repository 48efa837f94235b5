package com.lornerel.rest.connectivity.iot

import com.lornerel.lib.util.toHexString
import io.reactivex.subjects.PublishSubject
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import timber.log.Timber

/**
 * A class that acts as a packet reader for MQTT
 *  handles packet pre-processing so the JSON is emitted only once it is whole
 */

class PacketJsonReader {

    companion object {
        private const val PACKET_HEADER_END = 4
        private const val PACKET_HEADER_START = 0
        private const val FINAL_PACKET_HEADER_MASK = 0x80

        private const val SINGLE_PACKET_INT = 128
        private const val INITIAL_PACKET_INT = 0
    }

    private val packetHeaderTracker = mutableListOf<Int>()
    private val jsonReadOutputStream = ByteArrayOutputStream()

    val jsonReadObserver: PublishSubject<String> = PublishSubject.create()

    fun parseJsonPacket(byteArray: ByteArray) {
        // A packet of exactly four bytes is all header and no data, so it is dropped as well.
        if (byteArray.count() <= PACKET_HEADER_END) {
            Timber.w("Packet too small to contain header. Ignoring...")
            return
        }

        val header = byteArray.copyOfRange(PACKET_HEADER_START, PACKET_HEADER_END)
        val data = byteArray.copyOfRange(PACKET_HEADER_END, byteArray.count())

        // The first four bytes are read big-endian, which is the ByteBuffer default. For example,
        // bytes 00 00 00 80 give 128. That value is both initial and final, so it is a
        // single-packet message.
        val headerUint = ByteBuffer.wrap(header).int
        val isFinal = (headerUint and FINAL_PACKET_HEADER_MASK) == FINAL_PACKET_HEADER_MASK
        val isInitial = (headerUint == INITIAL_PACKET_INT)
        val isSingle = (headerUint == SINGLE_PACKET_INT)

        Timber.d("Processing packet with header: ${header.toHexString()}")

        // A repeated header within one message is dropped, so each chunk is written only once.
        if (packetHeaderTracker.contains(headerUint)) {
            Timber.w("Ignoring duplicated packet...")
            return
        }

        // Single is initial and final, so only packets other than initial or single need the initial one tracked
        if (!isSingle && !isInitial && !packetHeaderTracker.contains(INITIAL_PACKET_INT)) {
            Timber.w("Ignoring packet, missing initial packet...")
            return
        }

        // A single packet that arrives while a multi-packet message is open is dropped, so it does
        // not get mixed into that buffer.
        if (packetHeaderTracker.contains(INITIAL_PACKET_INT) && isSingle) {
            Timber.w("Ignoring single Json packet, already processing another Json...")
            return
        }

        // The header is recorded before its data is written, so a later copy of it hits the
        // duplicate check.
        packetHeaderTracker.add(headerUint)

        if (isFinal) {
            jsonReadOutputStream.write(data)

            val jsonString = jsonReadOutputStream.toString("UTF-8")
            Timber.d("Got from JsonRead " + jsonString)
            jsonReadObserver.onNext(jsonString)

            // reset state in case of a double final packet
            jsonReadOutputStream.close()
            jsonReadOutputStream.reset()
            // Once the tracker is cleared, a second final packet has no initial packet to follow
            // and is rejected.
            packetHeaderTracker.clear()
        } else {
            jsonReadOutputStream.write(data)
        }
    }
}
