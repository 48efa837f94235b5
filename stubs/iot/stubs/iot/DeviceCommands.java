// Stand-in device's Bluetooth audio side: the commands the app sends on the device's action topic
// (cyvoBex/<thing>/action/request, JSON {apiVersion, requestId, btAudio: {command, payload}}) answered on
// .../action/response with the request's id, numbered responses and the moreResponses flag. The device knows the
// Bluetooth headphones a test puts near it: a scan lists those whose name matches; connect, forget, setOutput and
// setCalibration (the commands the app sends) change the device's own state, which it reports in its shadow under
// btDevices (state, macAddressConnected, battery, audioOutput, knownDevices) as the app reads it; any other command
// is answered with an error.
package stubs.iot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceCommands implements MqttBroker.Client {

    /** Headphones in the device's Bluetooth range: MAC to {name, battery percent}. */
    private final Map<String, Object[]> nearby = new ConcurrentHashMap<>();
    private final IotDevice device;
    private final MqttBroker broker;

    DeviceCommands(IotDevice device, MqttBroker broker) {
        this.device = device;
        this.broker = broker;
    }

    /** Puts a pair of Bluetooth headphones (or a pillow speaker) in the device's range. */
    public DeviceCommands nearby(String name, String mac, int batteryPercent) {
        nearby.put(mac, new Object[] {name, batteryPercent});
        return this;
    }

    String requestTopic() {
        return "cyvoBex/" + device.thingName + "/action/request";
    }

    @Override
    public void deliver(String topic, byte[] payload, int qos) {
        JsonObject request = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
        device.perform(reported -> answer(request, reported));
    }

    /** On the device's thread, with its reported state: does the command, reports what changed, then answers. */
    private void answer(JsonObject request, JsonObject reported) {
        JsonObject body = request.getAsJsonObject("btAudio");
        String command = body == null || !body.has("command") ? "" : body.get("command").getAsString();
        JsonObject in = body != null && body.has("payload") ? body.getAsJsonObject("payload") : new JsonObject();
        JsonObject bt = reported.has("btDevices") ? reported.getAsJsonObject("btDevices").deepCopy() : new JsonObject();
        JsonArray known = bt.has("knownDevices") ? bt.getAsJsonArray("knownDevices") : new JsonArray();
        String mac = in.has("mac") ? in.get("mac").getAsString() : null;
        JsonObject knownOne = find(known, mac);
        boolean connectedOne = mac != null && bt.has("macAddressConnected")
                && mac.equals(bt.get("macAddressConnected").getAsString());
        boolean success;
        switch (command) {
            case "scan": {
                String match = in.has("nameMatch") && !in.get("nameMatch").isJsonNull()
                        ? in.get("nameMatch").getAsString().toLowerCase(Locale.ROOT) : "";
                int limit = in.has("limit") ? in.get("limit").getAsInt() : 0;
                List<JsonObject> found = new ArrayList<>();
                nearby.forEach((address, info) -> {
                    if (!((String) info[0]).toLowerCase(Locale.ROOT).contains(match)) return;
                    if (limit > 0 && found.size() >= limit) return;
                    JsonObject discovery = new JsonObject();
                    discovery.addProperty("name", (String) info[0]);
                    discovery.addProperty("mac", address);
                    discovery.addProperty("rssi", -50);
                    found.add(discovery);
                });
                // One response per device found, numbered; the last says no more follow.
                if (found.isEmpty()) respond(request, command, 1, false, true, new JsonArray());
                for (int i = 0; i < found.size(); i++) {
                    JsonArray one = new JsonArray();
                    one.add(found.get(i));
                    respond(request, command, i + 1, i < found.size() - 1, true, one);
                }
                return;
            }
            case "connect": {
                Object[] info = mac == null ? null : nearby.get(mac);
                success = info != null;
                if (success) {
                    if (knownOne == null) {
                        knownOne = new JsonObject();
                        knownOne.addProperty("name", in.has("name") ? in.get("name").getAsString() : (String) info[0]);
                        knownOne.addProperty("macAddress", mac);
                        knownOne.addProperty("calibration", 50);
                        known.add(knownOne);
                    }
                    knownOne.addProperty("autoConnect", !in.has("autoConnect") || in.get("autoConnect").getAsBoolean());
                    bt.addProperty("state", "connected");
                    bt.addProperty("macAddressConnected", mac);
                    bt.addProperty("battery", (Integer) info[1]);
                }
                break;
            }
            case "forget":
                success = knownOne != null;
                if (connectedOne) {
                    bt.addProperty("state", "disconnected");
                    bt.add("macAddressConnected", JsonNull.INSTANCE);
                    bt.add("battery", JsonNull.INSTANCE);
                }
                if (success) known.remove(knownOne);
                break;
            case "setOutput": {
                String output = in.has("output") ? in.get("output").getAsString() : "";
                success = output.equals("lamp") || output.equals("btAudio");
                if (success) bt.addProperty("audioOutput", output);
                break;
            }
            case "setCalibration":
                success = knownOne != null && in.has("value");
                // A preview only plays at that level; the device keeps the value when it is set for good.
                if (success && !(in.has("preview") && in.get("preview").getAsBoolean())) {
                    knownOne.addProperty("calibration", in.get("value").getAsInt());
                }
                break;
            default: {
                JsonObject error = new JsonObject();
                error.addProperty("code", "unknownCommand");
                JsonObject detail = new JsonObject();
                detail.addProperty("command", command);
                error.add("payload", detail);
                send(request, 1, false, "error", error);
                return;
            }
        }
        if (success) {
            bt.add("knownDevices", known);
            JsonObject change = new JsonObject();
            change.add("btDevices", bt);
            device.change(change);
        }
        respond(request, command, 1, false, success, null);
    }

    private static JsonObject find(JsonArray known, String mac) {
        for (JsonElement e : known) {
            JsonObject d = e.getAsJsonObject();
            if (mac != null && d.has("macAddress") && mac.equals(d.get("macAddress").getAsString())) return d;
        }
        return null;
    }

    private void respond(JsonObject request, String command, int sequence, boolean more, boolean success,
                         JsonArray discoveries) {
        JsonObject out = new JsonObject();
        out.addProperty("success", success);
        if (discoveries != null) out.add("discoveries", discoveries);
        JsonObject body = new JsonObject();
        body.addProperty("command", command);
        body.add("payload", out);
        send(request, sequence, more, "btAudio", body);
    }

    private void send(JsonObject request, int sequence, boolean more, String namespace, JsonObject body) {
        JsonObject message = new JsonObject();
        message.add("apiVersion", request.get("apiVersion"));
        message.add("requestId", request.get("requestId"));
        message.addProperty("sequenceNumber", sequence);
        message.addProperty("moreResponses", more);
        message.add(namespace, body);
        broker.publish("cyvoBex/" + device.thingName + "/action/response",
                message.toString().getBytes(StandardCharsets.UTF_8), 1);
    }
}
