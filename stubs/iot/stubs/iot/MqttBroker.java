// Stand-in IoT cloud's message broker: MQTT 3.1.1 over websocket frames (CONNECT, SUBSCRIBE, UNSUBSCRIBE, PUBLISH at
// QoS 0 and 1, PING, DISCONNECT), routing each publish to the sessions and in-process clients whose filter matches.
package stubs.iot;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class MqttBroker {

    /** Whoever takes messages from the broker: a network session or an in-process client (shadow service, device). */
    interface Client {
        void deliver(String topic, byte[] payload, int qos) throws IOException;
    }

    private static final class Subscription {
        final Client client;
        final String filter;
        final int qos;

        Subscription(Client client, String filter, int qos) {
            this.client = client;
            this.filter = filter;
            this.qos = qos;
        }
    }

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    void subscribe(Client client, String filter, int qos) {
        subscriptions.removeIf(s -> s.client == client && s.filter.equals(filter));
        subscriptions.add(new Subscription(client, filter, qos));
    }

    void unsubscribe(Client client, String filter) {
        subscriptions.removeIf(s -> s.client == client && s.filter.equals(filter));
    }

    void drop(Client client) {
        subscriptions.removeIf(s -> s.client == client);
    }

    /** Hands the message to every client with a matching filter, once each, at the lower of the two QoS levels. */
    void publish(String topic, byte[] payload, int qos) {
        Map<Client, Integer> targets = new java.util.LinkedHashMap<>();
        for (Subscription s : subscriptions) {
            if (matches(s.filter, topic)) targets.merge(s.client, Math.min(qos, s.qos), Math::max);
        }
        targets.forEach((client, level) -> {
            try {
                client.deliver(topic, payload, level);
            } catch (IOException e) {
                drop(client);
            }
        });
    }

    static boolean matches(String filter, String topic) {
        if (topic.startsWith("$") && (filter.startsWith("+") || filter.startsWith("#"))) return false;
        String[] f = filter.split("/", -1);
        String[] t = topic.split("/", -1);
        for (int i = 0; i < f.length; i++) {
            if (f[i].equals("#")) return true;
            if (i >= t.length) return false;
            if (!f[i].equals("+") && !f[i].equals(t[i])) return false;
        }
        return f.length == t.length;
    }

    /** The client ids of the network sessions connected now. */
    java.util.Set<String> clientIds() {
        return java.util.Collections.unmodifiableSet(sessions.keySet());
    }

    void closeAll() {
        sessions.values().forEach(Session::close);
    }

    /** Runs one client's MQTT session over an upgraded websocket connection until it ends. */
    void serveWebSocket(InputStream in, OutputStream out) throws IOException {
        new Session(new WebSocket(in, out)).run();
    }

    private final class Session implements Client {
        private final WebSocket socket;
        private String clientId;
        private int nextPacketId = 1;

        Session(WebSocket socket) {
            this.socket = socket;
        }

        void run() throws IOException {
            DataInputStream in = new DataInputStream(socket);
            try {
                while (true) {
                    int header = in.read();
                    if (header < 0) return;
                    int length = 0;
                    for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7) {
                        b = in.readUnsignedByte();
                        length |= (b & 0x7F) << shift;
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    if (!handle(header, new DataInputStream(new java.io.ByteArrayInputStream(body)), length)) return;
                }
            } catch (EOFException e) {
                // the client went away
            } finally {
                drop(this);
                if (clientId != null) sessions.remove(clientId, this);
                close();
            }
        }

        private boolean handle(int header, DataInputStream body, int length) throws IOException {
            switch (header >> 4) {
                case 1: { // CONNECT
                    readString(body); // protocol name: MQTT (3.1.1) or MQIsdp (3.1)
                    body.readUnsignedByte(); // level
                    body.readUnsignedByte(); // flags
                    // Keep-alive is read and then ignored, so no session here is ever closed for
                    // going silent, whereas an MQTT 3.1.1 server must disconnect a client that
                    // sends nothing for one and a half keep-alive periods.
                    body.readUnsignedShort(); // keep-alive
                    clientId = readString(body);
                    Session old = sessions.put(clientId, this);
                    if (old != null) old.close(); // one connection per client id, as the real broker does
                    // The CONNACK always accepts, with the session-present flag clear, because
                    // none of the connect flags is honoured: clean session, will, user name and
                    // password are all left unread in the body.
                    send(0x20, new byte[] {0, 0});
                    return true;
                }
                case 3: { // PUBLISH
                    // QoS 2 is handled as QoS 1 and answered with a PUBACK, and the retain flag is
                    // ignored, so nothing is kept for later subscribers; an MQTT 3.1.1 server runs
                    // the QoS 2 exchange (PUBREC, PUBREL, PUBCOMP) and stores retained messages.
                    int qos = Math.min((header >> 1) & 3, 1);
                    String topic = readString(body);
                    int used = 2 + topic.getBytes(StandardCharsets.UTF_8).length;
                    if (qos > 0) {
                        int id = body.readUnsignedShort();
                        used += 2;
                        send(0x40, new byte[] {(byte) (id >> 8), (byte) id});
                    }
                    byte[] payload = new byte[length - used];
                    body.readFully(payload);
                    publish(topic, payload, qos);
                    return true;
                }
                // Acknowledgements are not matched to anything, so a QoS 1 message this session
                // sends is never resent, unlike an MQTT server, which must redeliver
                // unacknowledged QoS 1 messages when a client resumes a persistent session.
                case 4: // PUBACK for what this session was sent
                    return true;
                case 8: { // SUBSCRIBE
                    int id = body.readUnsignedShort();
                    ByteArrayOutputStream ack = new ByteArrayOutputStream();
                    ack.write(id >> 8);
                    ack.write(id);
                    while (body.available() > 0) {
                        String filter = readString(body);
                        int granted = Math.min(body.readUnsignedByte() & 3, 1);
                        subscribe(this, filter, granted);
                        ack.write(granted);
                    }
                    send(0x90, ack.toByteArray());
                    return true;
                }
                case 10: { // UNSUBSCRIBE
                    int id = body.readUnsignedShort();
                    while (body.available() > 0) unsubscribe(this, readString(body));
                    send(0xB0, new byte[] {(byte) (id >> 8), (byte) id});
                    return true;
                }
                case 12: // PINGREQ
                    send(0xD0, new byte[0]);
                    return true;
                case 14: // DISCONNECT
                    return false;
                default:
                    throw new IOException("unexpected MQTT packet type " + (header >> 4));
            }
        }

        @Override
        public void deliver(String topic, byte[] payload, int qos) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] name = topic.getBytes(StandardCharsets.UTF_8);
            body.write(name.length >> 8);
            body.write(name.length);
            body.write(name);
            synchronized (this) {
                if (qos > 0) {
                    int id = nextPacketId;
                    nextPacketId = nextPacketId == 0xFFFF ? 1 : nextPacketId + 1;
                    body.write(id >> 8);
                    body.write(id);
                }
                body.write(payload);
                send(0x30 | (qos << 1), body.toByteArray());
            }
        }

        private synchronized void send(int header, byte[] body) throws IOException {
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(header);
            int length = body.length;
            do {
                int b = length & 0x7F;
                length >>= 7;
                packet.write(length > 0 ? b | 0x80 : b);
            } while (length > 0);
            packet.write(body);
            socket.sendBinary(packet.toByteArray());
        }

        void close() {
            socket.close();
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readUnsignedShort()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The server side of a websocket (RFC 6455): an input stream of the data frames' payloads, binary frames out. */
    private static final class WebSocket extends InputStream {
        private final InputStream in;
        private final OutputStream out;
        private long left;
        private final byte[] mask = new byte[4];
        private boolean masked;
        private long index;
        private boolean closed;

        WebSocket(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        @Override
        public int read() throws IOException {
            while (left == 0) {
                if (closed || !nextFrame()) return -1;
            }
            int b = in.read();
            if (b < 0) return -1;
            left--;
            return masked ? (b ^ mask[(int) (index++ % 4)]) & 0xFF : b;
        }

        /** Reads frame heads up to the next data frame with a payload; answers pings and close frames. */
        private boolean nextFrame() throws IOException {
            int b0 = in.read();
            int b1 = in.read();
            if (b0 < 0 || b1 < 0) return false;
            int opcode = b0 & 0x0F;
            long length = b1 & 0x7F;
            DataInputStream data = new DataInputStream(in);
            if (length == 126) length = data.readUnsignedShort();
            else if (length == 127) length = data.readLong();
            // Unmasked client frames are accepted here, whereas RFC 6455 requires a server to
            // close the connection when a frame from the client is not masked.
            masked = (b1 & 0x80) != 0;
            if (masked) data.readFully(mask);
            index = 0;
            if (opcode >= 8) { // control frame: close, ping, pong
                byte[] payload = new byte[(int) length];
                data.readFully(payload);
                if (masked) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                if (opcode == 8) {
                    sendFrame(0x88, payload);
                    closed = true;
                    return false;
                }
                if (opcode == 9) sendFrame(0x8A, payload);
                left = 0;
                return true;
            }
            left = length;
            return true;
        }

        void sendBinary(byte[] payload) throws IOException {
            sendFrame(0x82, payload);
        }

        private synchronized void sendFrame(int head, byte[] payload) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(head);
            if (payload.length < 126) {
                frame.write(payload.length);
            } else if (payload.length < 65536) {
                frame.write(126);
                frame.write(payload.length >> 8);
                frame.write(payload.length);
            } else {
                frame.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) frame.write((int) ((long) payload.length >> shift));
            }
            frame.write(payload);
            out.write(frame.toByteArray());
            out.flush();
        }

        @Override
        public void close() {
            closed = true;
            try {
                out.close();
            } catch (IOException ignored) {
            }
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
