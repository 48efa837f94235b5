package com.lornerel.rest.sip.media

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import android.os.SystemClock
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException
import java.net.SocketTimeoutException
import kotlin.concurrent.thread
import kotlin.random.Random

/**
 * One direction of the audio monitor's voice channel over a UDP socket: RTP packets carrying
 * G.711 mu-law audio (payload type 0), mono, 16-bit PCM on the phone side.
 *
 * - [startPlayback] receives on [socket] (the address the lamp was told to stream to) and plays what
 *   arrives through an [AudioTrack]. Packets without an RTP version-2 header are taken as bare
 *   mu-law payload.
 * - [startRecording] records the microphone through an [AudioRecord] and sends one RTP packet every
 *   [frameMillis] ms to [remoteHost]:[remotePort].
 *
 * Errors of the running direction go to [errorObserver]: [PacketsLostException] when no packet
 * arrived for [PACKET_TIMEOUT_MS], the I/O error otherwise. [stop] ends both directions and releases
 * the audio objects; the socket stays the caller's to close.
 *
 * @param sampleRate phone-side PCM rate
 * @param codecSampleRate rate of the G.711 payload (8000 for the lamp)
 * @param frameMillis audio per packet, in milliseconds
 */
class AudioStream(
    private val sampleRate: Int,
    private val codecSampleRate: Int,
    private val socket: DatagramSocket?,
    private val frameMillis: Int,
    private val remoteHost: String? = null,
    private val remotePort: Int = 0,
) {
    /** No audio packet arrived for a while: the lamp stopped streaming or the network drops it. */
    class PacketsLostException(message: String) : Exception(message)

    private val errors: PublishSubject<Throwable> = PublishSubject.create()

    /** Errors of the running direction; each error ends that direction. */
    val errorObserver: Observable<Throwable> get() = errors

    private val codec = G711UCodec()

    @Volatile
    private var running = false
    private var worker: Thread? = null
    private var track: AudioTrack? = null
    private var record: AudioRecord? = null
    private var startedAt: Long = 0L

    /** Samples in one packet's payload. */
    private val frameSamples: Int get() = codecSampleRate * frameMillis / 1000

    /** The playback session id (for visualisers and effects), or 0 before [startPlayback]. */
    val audioSessionId: Int get() = track?.audioSessionId ?: 0

    /** Milliseconds since the stream started, or 0 when it never started. */
    val duration: Long get() = if (startedAt == 0L) 0L else SystemClock.elapsedRealtime() - startedAt

    /** Starts receiving and playing. Does nothing when already running or without a socket. */
    fun startPlayback() {
        val socket = socket ?: return
        if (running) return
        val minBuffer = AudioTrack.getMinBufferSize(
            sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT
        ).coerceAtLeast(frameSamples * 2 * 4)
        val audioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC,
            sampleRate,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            minBuffer,
            AudioTrack.MODE_STREAM,
        )
        track = audioTrack
        running = true
        startedAt = SystemClock.elapsedRealtime()
        audioTrack.play()
        worker = thread(name = "AudioStream-playback", isDaemon = true) {
            val buffer = ByteArray(MAX_PACKET_SIZE)
            val pcm = ShortArray(MAX_PACKET_SIZE)
            try {
                socket.soTimeout = PACKET_TIMEOUT_MS
                while (running) {
                    val packet = DatagramPacket(buffer, buffer.size)
                    try {
                        socket.receive(packet)
                    } catch (timeout: SocketTimeoutException) {
                        if (running) throw PacketsLostException("No audio packet for $PACKET_TIMEOUT_MS ms")
                        break
                    }
                    val offset = payloadOffset(buffer, packet.length)
                    val count = packet.length - offset
                    if (count <= 0) continue
                    val samples = codec.decode(pcm, buffer, count, offset)
                    audioTrack.write(pcm, 0, samples)
                }
            } catch (error: Throwable) {
                // A socket closed by stop() is the normal end, not an error.
                if (running && !(error is SocketException && socket.isClosed)) {
                    running = false
                    errors.onNext(error)
                }
            }
        }
    }

    /** Starts recording the microphone and sending it. Needs RECORD_AUDIO and a remote address. */
    @SuppressLint("MissingPermission")
    fun startRecording() {
        val socket = socket ?: return
        val host = remoteHost ?: return
        if (running) return
        val minBuffer = AudioRecord.getMinBufferSize(
            sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT
        ).coerceAtLeast(frameSamples * 2 * 4)
        val audioRecord = AudioRecord(
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            sampleRate,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            minBuffer,
        )
        record = audioRecord
        running = true
        startedAt = SystemClock.elapsedRealtime()
        audioRecord.startRecording()
        worker = thread(name = "AudioStream-recording", isDaemon = true) {
            val pcm = ShortArray(frameSamples)
            val packet = ByteArray(RTP_HEADER_SIZE + frameSamples)
            val ssrc = Random.nextInt()
            var sequence = Random.nextInt(0, 0xFFFF)
            var timestamp = Random.nextInt()
            try {
                val address = InetAddress.getByName(host)
                while (running) {
                    val read = audioRecord.read(pcm, 0, pcm.size)
                    if (read <= 0) continue
                    writeRtpHeader(packet, sequence, timestamp, ssrc)
                    val encoded = codec.encode(pcm, read, packet, RTP_HEADER_SIZE)
                    socket.send(DatagramPacket(packet, RTP_HEADER_SIZE + encoded, address, remotePort))
                    sequence = (sequence + 1) and 0xFFFF
                    timestamp += read
                }
            } catch (error: Throwable) {
                if (running && !(error is SocketException && socket.isClosed)) {
                    running = false
                    errors.onNext(error)
                }
            }
        }
    }

    /** Stops both directions and releases the audio objects. Safe to call more than once. */
    fun stop() {
        running = false
        worker?.interrupt()
        worker = null
        track?.let {
            runCatching { it.stop() }
            it.release()
        }
        track = null
        record?.let {
            runCatching { it.stop() }
            it.release()
        }
        record = null
    }

    private companion object {
        const val RTP_HEADER_SIZE = 12
        const val PAYLOAD_TYPE_PCMU = 0
        const val MAX_PACKET_SIZE = 2048
        const val PACKET_TIMEOUT_MS = 5000

        /** Where the audio starts: after an RTP v2 header (CSRCs and extension included), else 0. */
        fun payloadOffset(buffer: ByteArray, length: Int): Int {
            if (length < RTP_HEADER_SIZE) return 0
            val first = buffer[0].toInt() and 0xFF
            if (first shr 6 != 2) return 0
            var offset = RTP_HEADER_SIZE + (first and 0x0F) * 4
            if (first and 0x10 != 0 && length >= offset + 4) {
                val words = ((buffer[offset + 2].toInt() and 0xFF) shl 8) or (buffer[offset + 3].toInt() and 0xFF)
                offset += 4 + words * 4
            }
            // Padding bytes at the end are not audio either.
            val padding = if (first and 0x20 != 0) buffer[length - 1].toInt() and 0xFF else 0
            return if (offset >= length - padding) length else offset
        }

        fun writeRtpHeader(packet: ByteArray, sequence: Int, timestamp: Int, ssrc: Int) {
            packet[0] = 0x80.toByte()
            packet[1] = PAYLOAD_TYPE_PCMU.toByte()
            packet[2] = (sequence shr 8).toByte()
            packet[3] = sequence.toByte()
            packet[4] = (timestamp shr 24).toByte()
            packet[5] = (timestamp shr 16).toByte()
            packet[6] = (timestamp shr 8).toByte()
            packet[7] = timestamp.toByte()
            packet[8] = (ssrc shr 24).toByte()
            packet[9] = (ssrc shr 16).toByte()
            packet[10] = (ssrc shr 8).toByte()
            packet[11] = ssrc.toByte()
        }
    }
}
