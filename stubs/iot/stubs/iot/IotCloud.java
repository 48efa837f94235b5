// Stand-in for the devices' IoT cloud (none can be had here): one TLS listener on port 443 (the one the IoT SDK
// fixes), at the address the hosts file gives its name, that answers the Cognito Identity call the SDK signs in with
// and takes SigV4-signed MQTT-over-websocket connections at /mqtt into the broker, where the device-shadow service and
// the stand-in devices live.
package stubs.iot;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * {@code IotCloud.start()} before anything in the JVM opens its first TLS connection: it makes a key pair for the
 * cloud's names and points {@code javax.net.ssl.trustStore} at it. The names resolve to loopback through the hosts
 * file that the surefire argLine hands the JVM ({@code stubs/iot/hosts}).
 */
public final class IotCloud {

    /** The IoT endpoint's host name; its third label is the region, as the SDK reads it. */
    public static final String HOST = System.getProperty("iot.host", "local.iot.us-east-1.amazonaws.com");
    public static final String REGION = "us-east-1";
    private static final String COGNITO_HOST = "cognito-identity." + REGION + ".amazonaws.com";
    private static final String PASSWORD = "changeit";

    private static volatile IotCloud running;

    final MqttBroker broker = new MqttBroker();
    final ShadowService shadows = new ShadowService(broker);
    private final SSLServerSocket server;
    private final ExecutorService connections = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "iot-cloud");
        t.setDaemon(true);
        return t;
    });
    /** Temporary keys handed out by the Cognito answer: access key id to {secret key, session token}. */
    private final Map<String, String[]> issued = new ConcurrentHashMap<>();
    private final Map<String, IotDevice> devices = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile Predicate<String> liveToken = token -> !token.isEmpty();

    public static synchronized IotCloud start() throws Exception {
        if (running != null) return running;
        running = new IotCloud();
        return running;
    }

    /** The cloud this JVM runs, or null. */
    public static IotCloud running() {
        return running;
    }

    private IotCloud() throws Exception {
        File dir = File.createTempFile("iot-cloud", "");
        dir.delete();
        dir.mkdirs();
        File keys = new File(dir, "keys.jks");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", keys.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD,
                "-alias", "iot", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=" + HOST,
                "-ext", "SAN=dns:" + HOST + ",dns:" + COGNITO_HOST + ",dns:localhost")
                .redirectErrorStream(true).start();
        String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);

        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new java.io.FileInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        // The default provider (Conscrypt under Robolectric): the JDK's own server side fails there.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = (SSLServerSocket) tls.getServerSocketFactory()
                .createServerSocket(443, 50, InetAddress.getByName(HOST)); // where the hosts file puts it
        connections.execute(this::acceptLoop);
    }

    public synchronized void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        devices.values().forEach(IotDevice::stop);
        broker.closeAll();
        connections.shutdownNow();
        if (running == this) running = null;
    }

    /**
     * A stand-in device of a product family that comes online at once with this reported state (a JSON object),
     * then answers every desired change with its reported state.
     */
    public IotDevice addDevice(String thingName, String family, String reportedJson) {
        JsonObject reported = JsonParser.parseString(reportedJson).getAsJsonObject();
        IotDevice device = new IotDevice(broker, thingName, family, reported);
        devices.put(thingName, device);
        device.start();
        return device;
    }

    /** Cognito then issues keys only to a request that carries a token this accepts (e.g. the backend's signedIn). */
    public void checkLogins(Predicate<String> liveToken) {
        this.liveToken = liveToken;
    }

    /** The MQTT client ids connected to the cloud now (the app's and others' network sessions). */
    public java.util.Set<String> connectedClients() {
        return broker.clientIds();
    }

    public IotDevice device(String thingName) {
        return devices.get(thingName);
    }

    /** The thing's whole shadow document (state, metadata, version, timestamp) as JSON, or null if it has none. */
    public String shadow(String thingName) {
        JsonObject document = shadows.document(thingName);
        return document == null ? null : document.toString();
    }

    /** The thing's shadow state {"desired", "reported"} as JSON, or null if it has none. */
    public String shadowState(String thingName) {
        JsonObject document = shadows.document(thingName);
        if (document == null) return null;
        JsonObject state = document.getAsJsonObject("state").deepCopy();
        state.remove("delta");
        return state.toString();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                connections.execute(() -> serve(socket));
            } catch (IOException e) {
                if (!server.isClosed()) e.printStackTrace();
            }
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String requestLine = line(in);
            if (requestLine == null) return;
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            String target = parts.length > 1 ? parts[1] : "/";
            String amzTarget = headers.getOrDefault("x-amz-target", "");
            if (method.equals("POST") && amzTarget.endsWith(".GetCredentialsForIdentity")) {
                int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
                cognito(new String(in.readNBytes(length), StandardCharsets.UTF_8), out);
            } else if (method.equals("GET") && target.startsWith("/mqtt?")
                    && "websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                String refused = checkSignature(target.substring("/mqtt?".length()), headers.get("host"));
                if (refused != null) {
                    respond(out, "403 Forbidden", "text/plain", refused);
                    return;
                }
                String key = headers.get("sec-websocket-key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
                String accept = Base64.getEncoder().encodeToString(
                        MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.US_ASCII)));
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n"
                        + "Sec-WebSocket-Protocol: " + headers.getOrDefault("sec-websocket-protocol", "mqtt")
                        + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.flush();
                broker.serveWebSocket(in, out);
            } else {
                respond(out, "404 Not Found", "text/plain", "not served: " + requestLine);
            }
        } catch (Exception e) {
            if (!server.isClosed()) System.err.println("iot cloud: connection ended: " + e);
        }
    }

    /** Cognito Identity GetCredentialsForIdentity: temporary keys for an identity that brings a login token. */
    private void cognito(String body, OutputStream out) throws IOException {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String identityId = request.has("IdentityId") ? request.get("IdentityId").getAsString() : "";
        JsonObject logins = request.getAsJsonObject("Logins");
        boolean known = liveToken.test(identityId);
        if (logins != null) {
            for (String login : logins.keySet()) known |= liveToken.test(logins.get(login).getAsString());
        }
        if (identityId.isEmpty() || logins == null || logins.size() == 0 || !known) {
            JsonObject error = new JsonObject();
            error.addProperty("__type", "NotAuthorizedException");
            error.addProperty("message", "Invalid login token.");
            respond(out, "400 Bad Request", "application/x-amz-json-1.1", error.toString());
            return;
        }
        String accessKey = "ASIA" + hex(8).toUpperCase(Locale.ROOT);
        String secretKey = hex(20);
        String sessionToken = hex(32);
        issued.put(accessKey, new String[] {secretKey, sessionToken});
        JsonObject credentials = new JsonObject();
        credentials.addProperty("AccessKeyId", accessKey);
        credentials.addProperty("SecretKey", secretKey);
        credentials.addProperty("SessionToken", sessionToken);
        credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
        JsonObject answer = new JsonObject();
        answer.addProperty("IdentityId", identityId);
        answer.add("Credentials", credentials);
        respond(out, "200 OK", "application/x-amz-json-1.1", answer.toString());
    }

    /** Checks the SigV4 query of the websocket URL against the keys Cognito issued; null when it holds. */
    private String checkSignature(String query, String host) throws Exception {
        int at = query.indexOf("&X-Amz-Signature=");
        if (at < 0) return "unsigned";
        String signed = query.substring(0, at);
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String[] credential = params.getOrDefault("X-Amz-Credential", "").split("/");
        if (credential.length != 5) return "bad credential";
        String[] keys = issued.get(credential[0]);
        if (keys == null) return "unknown access key";
        if (!keys[1].equals(params.get("X-Amz-Security-Token"))) return "bad session token";
        String amzDate = params.getOrDefault("X-Amz-Date", "");
        String scope = credential[1] + "/" + credential[2] + "/" + credential[3] + "/" + credential[4];
        String canonical = "GET\n/mqtt\n" + signed + "\nhost:" + host + "\n\nhost\n" + sha256Hex("");
        String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n" + sha256Hex(canonical);
        byte[] key = ("AWS4" + keys[0]).getBytes(StandardCharsets.UTF_8);
        for (int i = 1; i < 5; i++) key = hmac(key, credential[i]);
        String expected = toHex(hmac(key, toSign));
        return expected.equals(params.get("X-Amz-Signature")) ? null : "signature does not match";
    }

    private static byte[] hmac(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String sha256Hex(String text) throws Exception {
        return toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static void respond(OutputStream out, String status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /** One header line, read byte by byte so that nothing after the head is taken from the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) return buf.size() == 0 ? null : buf.toString(StandardCharsets.UTF_8);
            if (c != '\r') buf.write(c);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }
}
