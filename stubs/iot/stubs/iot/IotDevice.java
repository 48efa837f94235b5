// Stand-in device on the stand-in IoT cloud: a thing of one product family that reports itself connected and answers
// each shadow delta (a desired change) by taking the change and reporting its new state, as the device's firmware does.
// The app reads every family's own status and settings (connected, device info, what plays, toddler lock, clock) from
// the shadow's desired side, and keeps no desired section that the first shadow it reads lacks; so the device syncs both
// sides of its shadow to its state when it comes online or goes offline. A firmware requested for now is installed at
// once and reported as the device's new version. A classic adult device takes the routine and alarms requested by id.
// A Rest+ lamp (cyvoBex) has the device's side of the audio monitor (MonitorAudio): it reports its address and port in
// its "stream" section and streams to, or hears, the phone as the app asks there.
package stubs.iot;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class IotDevice implements MqttBroker.Client {

    private final MqttBroker broker;
    public final String thingName;
    public final String family;
    private final JsonObject reported;
    /** Its Bluetooth audio side, answering the app's commands on the action topic. */
    public final DeviceCommands commands;
    /** A Rest+ lamp's side of the audio monitor; null for other families. */
    public final MonitorAudio monitor;
    /** The device works on its own thread, apart from whoever published the change. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "iot-device");
        t.setDaemon(true);
        return t;
    });

    IotDevice(MqttBroker broker, String thingName, String family, JsonObject reported) {
        this.broker = broker;
        this.thingName = thingName;
        this.family = family;
        this.reported = reported;
        this.commands = new DeviceCommands(this, broker);
        this.monitor = "cyvoBex".equals(family) ? new MonitorAudio() : null;
        if (monitor != null) reported.add("stream", monitor.section());
    }

    /** Comes online: listens for deltas and reports its whole state with connected = true. */
    void start() {
        broker.subscribe(this, topic("update/delta"), 1);
        broker.subscribe(commands, commands.requestTopic(), 1);
        worker.execute(() -> {
            reported.addProperty("connected", true);
            report(reported.deepCopy(), true);
        });
    }

    void stop() {
        broker.drop(this);
        broker.drop(commands);
        worker.shutdownNow();
        if (monitor != null) monitor.close();
    }

    /** Goes offline as the cloud sees it: reports connected = false and stops listening; returns once it has. */
    public void disconnect() {
        worker.execute(() -> {
            reported.addProperty("connected", false);
            JsonObject change = new JsonObject();
            change.addProperty("connected", false);
            report(change, true);
            broker.drop(this);
            broker.drop(commands);
        });
        reported(); // once the worker has come to it, the cloud's shadow holds what the device reported
    }

    /**
     * Comes back online after a disconnect, with the changes (a JSON object) it took while offline; returns once it
     * has reported them.
     */
    public void reconnect(String changeJson) {
        worker.execute(() -> ShadowService.merge(reported, JsonParser.parseString(changeJson).getAsJsonObject()));
        start();
        reported(); // as in disconnect()
    }

    /** The device's own state now, as JSON. */
    public String reported() {
        try {
            return worker.submit(() -> reported.toString()).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void deliver(String topic, byte[] payload, int qos) {
        JsonObject delta = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("state");
        worker.execute(() -> {
            // As the firmware does: each changed setting is reported whole (e.g. the whole colour), not only its
            // changed fields.
            ShadowService.merge(reported, delta);
            JsonObject changed = new JsonObject();
            for (String key : delta.keySet()) {
                if (reported.has(key) && !(monitor != null && key.equals("stream"))) changed.add(key, reported.get(key).deepCopy());
            }
            report(changed, false);
            // The lamp takes the monitor's request and reports its section on both sides: the app reads the lamp's
            // own address and port from the desired one.
            if (monitor != null && delta.has("stream")) {
                JsonObject stream = new JsonObject();
                reported.add("stream", monitor.take(reported.getAsJsonObject("stream")));
                stream.add("stream", reported.get("stream").deepCopy());
                report(stream, true);
            }
            // A firmware the app requests for now ("rF", immediate) is installed, and the device then reports its new
            // version in its device info.
            JsonObject requested = delta.has("rF") ? reported.getAsJsonObject("rF") : null;
            if (requested != null && requested.has("v") && requested.has("i") && requested.get("i").getAsBoolean()) {
                worker.execute(() -> install(requested.get("v").getAsString()));
            }
            // A classic adult device (restore) takes the routine and the alarms the app requests by id: it reports them
            // as its own and the request as succeeded.
            JsonObject content = delta.has("content") ? delta.getAsJsonObject("content") : null;
            if (content != null && content.has("requested")) worker.execute(() -> takeRequested(content.getAsJsonObject("requested")));
        });
    }

    private void takeRequested(JsonObject requested) {
        JsonObject took = new JsonObject();
        JsonObject answered = new JsonObject();
        if (requested.has("routine") && requested.getAsJsonObject("routine").has("id")) {
            took.add("routineId", requested.getAsJsonObject("routine").get("id"));
            answered.add("routine", succeeded(requested.getAsJsonObject("routine")));
        }
        if (requested.has("alarms") && requested.getAsJsonObject("alarms").has("ids")) {
            took.add("alarmIds", requested.getAsJsonObject("alarms").get("ids"));
            answered.add("alarms", succeeded(requested.getAsJsonObject("alarms")));
        }
        if (took.size() == 0) return;
        took.add("requested", answered);
        JsonObject change = new JsonObject();
        change.add("content", took);
        change(change);
    }

    private static JsonObject succeeded(JsonObject request) {
        JsonObject answer = request.deepCopy();
        answer.addProperty("status", "success");
        return answer;
    }

    private void install(String version) {
        JsonObject info = reported.has("deviceInfo") ? reported.getAsJsonObject("deviceInfo").deepCopy() : new JsonObject();
        if (version.equals(info.has("f") ? info.get("f").getAsString() : null)) return;
        info.addProperty("f", version);
        JsonObject change = new JsonObject();
        change.add("deviceInfo", info);
        change(change);
    }

    /** Takes the routines the cloud sent it and reports their data version, as the firmware does. */
    public void takeDataVersion(String dataVersion) {
        worker.execute(() -> {
            JsonObject change = new JsonObject();
            change.addProperty("dataVersion", dataVersion);
            change(change);
        });
    }

    /** Runs work on the device's own thread with its reported state (for its sides that answer other topics). */
    void perform(java.util.function.Consumer<JsonObject> work) {
        worker.execute(() -> work.accept(reported));
    }

    /** On the device's thread: takes a change the device made itself and reports it. */
    void change(JsonObject change) {
        ShadowService.merge(reported, change);
        report(change, false);
    }

    private void report(JsonObject change, boolean desiredToo) {
        JsonObject state = new JsonObject();
        if (desiredToo) state.add("desired", change.deepCopy());
        state.add("reported", change);
        JsonObject message = new JsonObject();
        message.add("state", state);
        broker.publish(topic("update"), message.toString().getBytes(StandardCharsets.UTF_8), 1);
    }

    private String topic(String suffix) {
        return "$aws/things/" + thingName + "/shadow/" + suffix;
    }
}
