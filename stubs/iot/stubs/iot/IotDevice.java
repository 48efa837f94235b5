// Stand-in device on the stand-in IoT cloud: a thing of one product family that reports itself connected and answers
// each shadow delta (a desired change) by taking the change and reporting its new state, as the device's firmware does.
// Families whose app side reads the device's own status (connected, deviceInfo) from the desired side sync both sides
// of the shadow to their state when they come online or go offline.
package stubs.iot;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class IotDevice implements MqttBroker.Client {

    private static final Set<String> SYNCING_DESIRED = Set.of("cyvoBex", "evvaVik");

    private final MqttBroker broker;
    public final String thingName;
    public final String family;
    private final JsonObject reported;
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
    }

    /** Comes online: listens for deltas and reports its whole state with connected = true. */
    void start() {
        broker.subscribe(this, topic("update/delta"), 1);
        worker.execute(() -> {
            reported.addProperty("connected", true);
            report(reported.deepCopy(), SYNCING_DESIRED.contains(family));
        });
    }

    void stop() {
        broker.drop(this);
        worker.shutdownNow();
    }

    /** Goes offline as the cloud sees it: reports connected = false and stops listening. */
    public void disconnect() {
        worker.execute(() -> {
            reported.addProperty("connected", false);
            JsonObject change = new JsonObject();
            change.addProperty("connected", false);
            report(change, SYNCING_DESIRED.contains(family));
            broker.drop(this);
        });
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
                if (reported.has(key)) changed.add(key, reported.get(key).deepCopy());
            }
            report(changed, false);
        });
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
