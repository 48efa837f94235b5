// Stand-in for a Wi-Fi sleep device's Bluetooth LE side, as the app's BLE client (RxAndroidBle) sees it through
// Robolectric's Bluetooth shadows: it advertises its device-type byte under the maker's manufacturer id, and when the
// phone connects it serves GATT (device information, UART and JSON characteristics) and answers the provisioning
// protocol: intent commands, the Wi-Fi scan, SSID and password, joining the network, the IoT certificate (JSON in
// 4-byte-header packets), keeping what it is sent. With the certificate it comes online on the stand-in IoT cloud as
// the certificate's thing and reports its IoT status back over Bluetooth, as the app waits for.
package stubs.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Executors;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadow.api.Shadow;
import stubs.iot.IotCloud;
import stubs.iot.IotDevice;

public final class BleDeviceStandIn {
    static final int MANUFACTURER_ID = 0x0434;
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    static final UUID FIRMWARE = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    static final UUID HARDWARE = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    static final UUID SETUP_SERVICE = UUID.fromString("02340000-5efd-47eb-9c1a-de53f7a2b232");
    static final UUID UART_WRITE = UUID.fromString("02340001-5efd-47eb-9c1a-de53f7a2b232");
    static final UUID UART_READ = UUID.fromString("02340002-5efd-47eb-9c1a-de53f7a2b232");
    static final UUID JSON_WRITE = UUID.fromString("02340003-5efd-47eb-9c1a-de53f7a2b232");
    static final UUID JSON_READ = UUID.fromString("02340004-5efd-47eb-9c1a-de53f7a2b232");

    public final String address;
    private final char typeByte;
    private final String name;
    private final String firmware;
    /** Networks the device sees: ssid to bssid. */
    private final Map<String, String> networks = new LinkedHashMap<>();
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "ble-stand-in"));
    private final Gson gson = new Gson();
    private final ByteArrayOutputStream jsonIn = new ByteArrayOutputStream();

    /** What the phone told the device. */
    public volatile String intent, ssid, password, certificate;
    /** Recovery mode: the device advertises 'm' after its type byte and the app reconnects it as such. */
    public volatile boolean recovery;
    public final List<String> uartCommands = new ArrayList<>();
    /** Its side on the IoT cloud, once it came online there with its certificate. */
    public volatile IotDevice online;
    private IotCloud cloud;
    private String family, bootState;

    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new LinkedHashMap<>();

    /** typeByte: the device-type letter (upper case once set up, lower case in pairing mode). */
    public BleDeviceStandIn(String address, char typeByte, String name, String firmware) {
        this.address = address;
        this.typeByte = typeByte;
        this.name = name;
        this.firmware = firmware;
    }

    public BleDeviceStandIn seesNetwork(String ssid, String bssid) {
        networks.put(ssid, bssid);
        return this;
    }

    /** The cloud it signs in to once it has a certificate: a thing of this product family, booting with this reported state. */
    public BleDeviceStandIn joins(IotCloud cloud, String family, String bootState) {
        this.cloud = cloud;
        this.family = family;
        this.bootState = bootState;
        return this;
    }

    /** Starts advertising: the phone's LE scanner reports it to every scan that starts while it advertises. */
    public BluetoothDevice advertise(BluetoothAdapter adapter) throws Exception {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this::connected);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer record = ByteBuffer.allocate(3 + 6 + 2 + nameBytes.length);
        record.put(new byte[] {2, 0x01, 0x06});                                   // flags: LE general discoverable
        // Manufacturer data: the type byte, then the mode byte ('m' only in recovery mode; the app reads both).
        record.put(new byte[] {5, (byte) 0xFF, (byte) (MANUFACTURER_ID & 0xFF), (byte) (MANUFACTURER_ID >> 8),
            (byte) typeByte, (byte) (recovery ? 'm' : 0)});
        record.put((byte) (1 + nameBytes.length)).put((byte) 0x09).put(nameBytes);  // complete local name
        ScanRecord scanRecord = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class)
            .invoke(null, (Object) record.array());
        ScanResult result = new ScanResult(device, scanRecord, -50, System.nanoTime());
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        return device;
    }

    // --- GATT server side ---

    private void connected(BluetoothGatt gatt) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        characteristics.clear();
        BluetoothGattService info = new BluetoothGattService(INFO_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(readable(FIRMWARE, firmware));
        info.addCharacteristic(readable(HARDWARE, String.valueOf(typeByte).toUpperCase() + "1"));
        BluetoothGattService setup = new BluetoothGattService(SETUP_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        setup.addCharacteristic(writable(UART_WRITE));
        setup.addCharacteristic(notifying(UART_READ, shadowGatt));
        setup.addCharacteristic(writable(JSON_WRITE));
        setup.addCharacteristic(notifying(JSON_READ, shadowGatt));
        shadowGatt.addDiscoverableService(info);
        shadowGatt.addDiscoverableService(setup);
        phone = shadowGatt.getGattCallback();
        // The device sits between the phone's stack and its callback: it sees each write the phone makes.
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) { phone.onConnectionStateChange(g, status, state); }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) { phone.onServicesDiscovered(g, status); }
            @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v, int status) { phone.onCharacteristicRead(g, c, v, status); }
            @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) { phone.onCharacteristicRead(g, c, status); }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { phone.onDescriptorWrite(g, d, status); }
            @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) { phone.onMtuChanged(g, mtu, status); }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue().clone();
                phone.onCharacteristicWrite(g, c, status);
                radio.execute(() -> received(c.getUuid(), value));
            }
        });
        radio.execute(() -> phone.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    private BluetoothGattCharacteristic readable(UUID uuid, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
            BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value.getBytes(StandardCharsets.UTF_8));
        characteristics.put(uuid, c);
        return c;
    }

    private BluetoothGattCharacteristic writable(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristics.put(uuid, c);
        return c;
    }

    private BluetoothGattCharacteristic notifying(UUID uuid, ShadowBluetoothGatt shadowGatt) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD,
            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        shadowGatt.allowCharacteristicNotification(c);
        characteristics.put(uuid, c);
        return c;
    }

    private void notify(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = characteristics.get(uuid);
        c.setValue(value);
        phone.onCharacteristicChanged(gatt, c, value);
    }

    // --- the provisioning protocol ---

    private void received(UUID uuid, byte[] value) {
        if (UART_WRITE.equals(uuid)) uart(new String(value, StandardCharsets.UTF_8).trim());
        else if (JSON_WRITE.equals(uuid)) jsonPacket(value);
    }

    /** UART: plain ASCII commands, each answered on UART_READ. */
    private void uart(String command) {
        synchronized (uartCommands) { uartCommands.add(command); }
        if (command.startsWith("WSI")) {
            intent = command;
            notify(UART_READ, ("OK " + command).getBytes(StandardCharsets.UTF_8));
        } else if (command.equals("WGS")) {
            notify(UART_READ, ("OK " + command).getBytes(StandardCharsets.UTF_8));
            JsonObject json = new JsonObject();
            JsonObject status = new JsonObject();
            status.addProperty("status", "SCAN_DONE");
            status.addProperty("reason", "UNKNOWN");
            json.add("wifiStatus", status);
            List<Map<String, Object>> list = new ArrayList<>();
            networks.forEach((s, b) -> list.add(Map.of("ssid", s, "bssid", b, "rssi", -40, "encryption", "WPA2")));
            json.add("wifiNetworks", gson.toJsonTree(list));
            // The scan takes the radio a while; its result follows the command's answer.
            radio.schedule(() -> sendJson(json), 1500, TimeUnit.MILLISECONDS);
        } else {
            notify(UART_READ, ("ERR " + command).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** JSON_WRITE: 4-byte header (index, 0x80 in byte 3 on the last packet) and up to 16 bytes, zero-padded. */
    private void jsonPacket(byte[] packet) {
        boolean last = (packet[3] & 0x80) != 0;
        int end = packet.length;
        while (end > 4 && packet[end - 1] == 0) end--;
        jsonIn.write(packet, 4, end - 4);
        if (!last) return;
        String text = jsonIn.toString(StandardCharsets.UTF_8);
        jsonIn.reset();
        JsonObject message = gson.fromJson(text, JsonObject.class);
        JsonObject answer = new JsonObject();
        if (message.has("command")) {
            String command = message.get("command").getAsString();
            if (command.startsWith("WSS")) { ssid = command.substring(3); answer.addProperty("result", "OK"); }
            else if (command.startsWith("WSs")) {
                password = command.substring(3);
                answer.addProperty("result", "OK");
                // With both, the device joins the network (if it sees it) and reports how that went.
                radio.schedule(this::joinNetwork, 1000, TimeUnit.MILLISECONDS);
            }
            else answer.addProperty("result", "UNKNOWN_COMMAND");
        } else if (message.has("certificate")) {
            // The device signs in to the IoT cloud as the certificate's thing (which takes it a moment), then reports.
            certificate = message.get("certificate").toString();
            String thingName = message.getAsJsonObject("certificate").get("thingName").getAsString();
            radio.schedule(() -> goOnline(thingName), 1000, TimeUnit.MILLISECONDS);
            return;
        } else {
            answer.addProperty("result", "UNKNOWN_MESSAGE");
        }
        sendJson(answer);
    }

    /** On the cloud, its shadow's delta subscribed: the last step a device reports; a failure if it has no cloud. */
    private void goOnline(String thingName) {
        JsonObject status = new JsonObject();
        if (cloud != null) {
            online = cloud.addDevice(thingName, family, bootState);
            status.addProperty("status", "SHADOW_DELTA_REGISTER_PASS");
        } else {
            status.addProperty("status", "SHADOW_CONNECT_FAIL");
            status.addProperty("isFail", true);
        }
        JsonObject report = new JsonObject();
        report.add("iotStatus", status);
        sendJson(report);
    }

    private void joinNetwork() {
        boolean joined = ssid != null && networks.containsKey(ssid) && password != null && !password.isEmpty();
        JsonObject answer = new JsonObject();
        answer.addProperty("result", joined ? "OK" : "FAIL");
        JsonObject status = new JsonObject();
        status.addProperty("status", joined ? "STA_CONNECTED" : "STA_DISCONNECTED");
        status.addProperty("reason", "UNKNOWN");
        answer.add("wifiStatus", status);
        sendJson(answer);
    }

    /** JSON_READ: the same packet form, 16 payload bytes a packet, sent as notifications. */
    private void sendJson(JsonObject json) {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        int start = 0;
        do {
            int end = Math.min(bytes.length, start + 16);
            ByteBuffer packet = ByteBuffer.allocate(4 + end - start);
            packet.putShort((short) (start / 16)).put((byte) 0).put((byte) (end == bytes.length ? 0x80 : 0));
            packet.put(bytes, start, end - start);
            notify(JSON_READ, packet.array());
            start = end;
        } while (start < bytes.length);
    }

    public void stop() {
        radio.shutdownNow();
    }
}
