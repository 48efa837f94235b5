// Stand-in IoT cloud's device-shadow service: keeps each thing's shadow document and answers
// $aws/things/<thing>/shadow/update (accepted, then delta when desired differs from reported) and .../shadow/get.
package stubs.iot;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class ShadowService implements MqttBroker.Client {

    private static final class Shadow {
        JsonObject desired;
        JsonObject reported;
        final JsonObject desiredMeta = new JsonObject();
        final JsonObject reportedMeta = new JsonObject();
        long version;
    }

    private final MqttBroker broker;
    /**
     * Shadows are held only in this map and are gone once this object is, whereas the cloud
     * service keeps them across restarts.
     */
    private final Map<String, Shadow> shadows = new HashMap<>();

    ShadowService(MqttBroker broker) {
        this.broker = broker;
        // Only update and get are served, so a publish to a shadow's delete topic or to a named
        // shadow's topics gets no answer at all, while the device shadow service answers those.
        broker.subscribe(this, "$aws/things/+/shadow/update", 1);
        broker.subscribe(this, "$aws/things/+/shadow/get", 1);
    }

    @Override
    public synchronized void deliver(String topic, byte[] payload, int qos) {
        String[] parts = topic.split("/");
        String thing = parts[2];
        String base = "$aws/things/" + thing + "/shadow/" + parts[4];
        JsonObject request;
        try {
            String text = new String(payload, StandardCharsets.UTF_8);
            request = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            send(base + "/rejected", error(400, "Payload contains invalid json", null));
            return;
        }
        JsonElement clientToken = request.get("clientToken");
        if (parts[4].equals("get")) {
            JsonObject document = document(thing);
            if (document == null) {
                send(base + "/rejected", error(404, "No shadow exists with name: '" + thing + "'", clientToken));
            } else {
                if (clientToken != null) document.add("clientToken", clientToken);
                send(base + "/accepted", document);
            }
            return;
        }
        update(thing, base, request, clientToken);
    }

    private void update(String thing, String base, JsonObject request, JsonElement clientToken) {
        if (!(request.get("state") instanceof JsonObject)) {
            send(base + "/rejected", error(400, "Missing required node: state", clientToken));
            return;
        }
        Shadow shadow = shadows.computeIfAbsent(thing, t -> new Shadow());
        if (request.has("version") && request.get("version").getAsLong() != shadow.version) {
            send(base + "/rejected", error(409, "Version conflict", clientToken));
            return;
        }
        JsonObject state = request.getAsJsonObject("state");
        long now = System.currentTimeMillis() / 1000;
        JsonObject metadata = new JsonObject();
        JsonElement desired = state.get("desired");
        if (desired instanceof JsonNull) {
            shadow.desired = null;
            clear(shadow.desiredMeta);
        } else if (desired instanceof JsonObject) {
            if (shadow.desired == null) shadow.desired = new JsonObject();
            merge(shadow.desired, desired.getAsJsonObject());
            merge(shadow.desiredMeta, stamps(desired.getAsJsonObject(), now));
            metadata.add("desired", stamps(desired.getAsJsonObject(), now));
        }
        JsonElement reported = state.get("reported");
        if (reported instanceof JsonNull) {
            shadow.reported = null;
            clear(shadow.reportedMeta);
        } else if (reported instanceof JsonObject) {
            if (shadow.reported == null) shadow.reported = new JsonObject();
            merge(shadow.reported, reported.getAsJsonObject());
            merge(shadow.reportedMeta, stamps(reported.getAsJsonObject(), now));
            metadata.add("reported", stamps(reported.getAsJsonObject(), now));
        }
        // No message goes to the update/documents topic, which the device shadow service publishes
        // after each accepted update with the previous and current documents.
        shadow.version++;

        JsonObject accepted = new JsonObject();
        accepted.add("state", state);
        accepted.add("metadata", metadata);
        accepted.addProperty("version", shadow.version);
        accepted.addProperty("timestamp", now);
        if (clientToken != null) accepted.add("clientToken", clientToken);
        // The answer comes back after a network round trip, as from the real cloud: the app starts awaiting it only
        // after its publish returns, so an answer sent at once can slip past it.
        LATER.schedule(() -> send(base + "/accepted", accepted), 150, java.util.concurrent.TimeUnit.MILLISECONDS);

        JsonObject delta = delta(shadow.desired, shadow.reported);
        if (desired instanceof JsonObject && delta != null) {
            JsonObject message = new JsonObject();
            message.addProperty("version", shadow.version);
            message.addProperty("timestamp", now);
            message.add("state", delta);
            message.add("metadata", pick(shadow.desiredMeta, delta));
            if (clientToken != null) message.add("clientToken", clientToken);
            // The delta follows the accepted answer a moment later, as it does over a network.
            LATER.schedule(() -> send(base + "/delta", message), 300, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private static final java.util.concurrent.ScheduledExecutorService LATER =
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "shadow-delta");
                t.setDaemon(true);
                return t;
            });

    /** The whole document as a get answers it, or null when the thing has no shadow. */
    synchronized JsonObject document(String thing) {
        Shadow shadow = shadows.get(thing);
        if (shadow == null) return null;
        JsonObject state = new JsonObject();
        if (shadow.desired != null) state.add("desired", shadow.desired.deepCopy());
        if (shadow.reported != null) state.add("reported", shadow.reported.deepCopy());
        JsonObject delta = delta(shadow.desired, shadow.reported);
        if (delta != null) state.add("delta", delta);
        JsonObject metadata = new JsonObject();
        if (shadow.desired != null) metadata.add("desired", shadow.desiredMeta.deepCopy());
        if (shadow.reported != null) metadata.add("reported", shadow.reportedMeta.deepCopy());
        JsonObject document = new JsonObject();
        document.add("state", state);
        document.add("metadata", metadata);
        document.addProperty("version", shadow.version);
        document.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return document;
    }

    private void send(String topic, JsonObject message) {
        broker.publish(topic, message.toString().getBytes(StandardCharsets.UTF_8), 1);
    }

    private static JsonObject error(int code, String message, JsonElement clientToken) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("timestamp", System.currentTimeMillis() / 1000);
        if (clientToken != null) error.add("clientToken", clientToken);
        return error;
    }

    /** Merges an update into a section: null removes a key, objects merge key by key, anything else replaces. */
    static void merge(JsonObject into, JsonObject update) {
        for (Map.Entry<String, JsonElement> e : update.entrySet()) {
            JsonElement value = e.getValue();
            JsonElement old = into.get(e.getKey());
            if (value.isJsonNull()) {
                into.remove(e.getKey());
            } else if (value.isJsonObject() && old != null && old.isJsonObject()) {
                merge(old.getAsJsonObject(), value.getAsJsonObject());
            } else {
                into.add(e.getKey(), value.deepCopy());
            }
        }
    }

    private static void clear(JsonObject object) {
        for (String key : object.keySet().toArray(new String[0])) object.remove(key);
    }

    /** The update's shape with a timestamp at each leaf, as the shadow's metadata holds it (a null stays null). */
    private static JsonObject stamps(JsonObject update, long now) {
        JsonObject meta = new JsonObject();
        for (Map.Entry<String, JsonElement> e : update.entrySet()) {
            JsonElement value = e.getValue();
            if (value.isJsonNull()) {
                meta.add(e.getKey(), JsonNull.INSTANCE);
            } else if (value.isJsonObject()) {
                meta.add(e.getKey(), stamps(value.getAsJsonObject(), now));
            } else {
                JsonObject stamp = new JsonObject();
                stamp.addProperty("timestamp", now);
                meta.add(e.getKey(), stamp);
            }
        }
        return meta;
    }

    /** The desired keys whose values the reported state does not have, or null when there are none. */
    static JsonObject delta(JsonObject desired, JsonObject reported) {
        if (desired == null) return null;
        JsonObject delta = new JsonObject();
        for (Map.Entry<String, JsonElement> e : desired.entrySet()) {
            JsonElement have = reported == null ? null : reported.get(e.getKey());
            if (e.getValue().isJsonObject() && have != null && have.isJsonObject()) {
                JsonObject inner = delta(e.getValue().getAsJsonObject(), have.getAsJsonObject());
                if (inner != null) delta.add(e.getKey(), inner);
            } else if (!e.getValue().equals(have)) {
                delta.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return delta.size() == 0 ? null : delta;
    }

    /** The metadata entries of the keys in shape. */
    private static JsonObject pick(JsonObject meta, JsonObject shape) {
        JsonObject picked = new JsonObject();
        for (Map.Entry<String, JsonElement> e : shape.entrySet()) {
            JsonElement m = meta.get(e.getKey());
            if (m == null) continue;
            picked.add(e.getKey(), e.getValue().isJsonObject() && m.isJsonObject()
                    ? pick(m.getAsJsonObject(), e.getValue().getAsJsonObject()) : m.deepCopy());
        }
        return picked;
    }
}
