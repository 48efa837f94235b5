// Stand-in for a Rest+ lamp's side of the audio monitor (its microphone and speaker on the home network), for the app's
// audio monitor service and its UDP audio streams (com.lornerel.rest.sip.media.AudioStream). The lamp has its own
// address (the IoT cloud's, on this machine) and a UDP port it hears the phone on, which it keeps in its shadow's
// "stream" section (LIP, LP). Asked to stream to the phone (LTP, with the phone's address and port in LIP and LP), it
// sends what its microphone picks up there: an RTP packet of G.711 mu-law audio (8 kHz) every 50 ms, until asked to stop.
// Asked to hear the phone (PTL), it takes the RTP packets that arrive on its port. The section it reports afterwards
// holds what it does and its own address and port again.
package stubs.iot;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class MonitorAudio {

    private static final int SAMPLE_RATE = 8000;
    private static final int FRAME_MILLIS = 50;
    private static final int FRAME_SAMPLES = SAMPLE_RATE * FRAME_MILLIS / 1000;
    private static final int RTP_HEADER_SIZE = 12;

    private final DatagramSocket socket;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "lamp-microphone");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger sent = new AtomicInteger();
    private final AtomicInteger heard = new AtomicInteger();
    private ScheduledFuture<?> streaming;
    private volatile boolean hearing;
    private boolean lampToPhone;

    MonitorAudio() {
        try {
            socket = new DatagramSocket(0, InetAddress.getByName(IotCloud.HOST));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread speaker = new Thread(this::hear, "lamp-speaker");
        speaker.setDaemon(true);
        speaker.start();
    }

    /** RTP packets of its microphone sent to the phone so far. */
    public int sent() {
        return sent.get();
    }

    /** RTP packets heard from the phone so far. */
    public int heard() {
        return heard.get();
    }

    /** The shadow's "stream" section: what the lamp does, with its own address and port. */
    JsonObject section() {
        JsonObject stream = new JsonObject();
        stream.addProperty("LTP", lampToPhone);
        stream.addProperty("PTL", hearing);
        stream.addProperty("LIP", socket.getLocalAddress().getHostAddress());
        stream.addProperty("LP", socket.getLocalPort());
        return stream;
    }

    /** Takes the section the app asked for; returns the section the lamp then reports. */
    JsonObject take(JsonObject asked) {
        boolean stream = asked.has("LTP") && asked.get("LTP").getAsBoolean();
        if (streaming != null) streaming.cancel(false);
        streaming = null;
        if (stream && asked.has("LIP") && asked.has("LP")) {
            InetSocketAddress phone = new InetSocketAddress(asked.get("LIP").getAsString(), asked.get("LP").getAsInt());
            streaming = clock.scheduleAtFixedRate(new Microphone(phone), 0, FRAME_MILLIS, TimeUnit.MILLISECONDS);
        }
        lampToPhone = streaming != null;
        hearing = asked.has("PTL") && asked.get("PTL").getAsBoolean();
        return section();
    }

    void close() {
        clock.shutdownNow();
        socket.close();
    }

    private void hear() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // An RTP version-2 packet with audio after its header.
                if (hearing && packet.getLength() > RTP_HEADER_SIZE && (buffer[0] & 0xC0) == 0x80) heard.incrementAndGet();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** One packet of the room's sound (a low hum) every frame, to the phone's address. */
    private final class Microphone implements Runnable {
        private final InetSocketAddress phone;
        private final int ssrc = new Random().nextInt();
        private int sequence;
        private int timestamp;

        Microphone(InetSocketAddress phone) {
            this.phone = phone;
        }

        @Override
        public void run() {
            byte[] packet = new byte[RTP_HEADER_SIZE + FRAME_SAMPLES];
            packet[0] = (byte) 0x80;
            packet[1] = 0; // payload type 0: PCMU
            packet[2] = (byte) (sequence >> 8);
            packet[3] = (byte) sequence;
            for (int i = 0; i < 4; i++) {
                packet[4 + i] = (byte) (timestamp >> (24 - 8 * i));
                packet[8 + i] = (byte) (ssrc >> (24 - 8 * i));
            }
            for (int i = 0; i < FRAME_SAMPLES; i++) {
                double t = (double) (timestamp + i) / SAMPLE_RATE;
                packet[RTP_HEADER_SIZE + i] = muLaw((short) (2000 * Math.sin(2 * Math.PI * 120 * t)));
            }
            try {
                socket.send(new DatagramPacket(packet, packet.length, phone));
                sent.incrementAndGet();
            } catch (IOException e) {
                // The phone's socket went away; the lamp goes on until it is asked to stop.
            }
            sequence = (sequence + 1) & 0xFFFF;
            timestamp += FRAME_SAMPLES;
        }
    }

    /** G.711 mu-law encoding of one 16-bit sample. */
    private static byte muLaw(short pcm) {
        int sign = (pcm >> 8) & 0x80;
        int sample = sign != 0 ? -pcm : pcm;
        sample = Math.min(sample, 32635) + 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) exponent--;
        int mantissa = (sample >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }
}
