// Stand-in for a legacy Bluetooth-only night light (no Wi-Fi, no cloud), as the app's RxJava 1 RxAndroidBle client in
// app.nightlight.NightlightDevice meets it through Robolectric's Bluetooth shadows. Worked out from the app's code:
// it advertises the maker's manufacturer id followed by 'R' and a battery service-data entry whose level of 100 or more
// means plugged in (EventData's scan parser); it serves the services the app looks its characteristics up in (device
// name, device information, battery, a text command channel TX/RX, a feedback channel); it answers each text command
// with its data packets and then "OK" (or "Unknown"), keeping its light, sound, volume, power, timer and clock, and
// notifies its state on the feedback channel in EventData's records ('T' clock, 'C' RGBA, 'S' track and volume,
// 'P' power, 'e' timer event) about once a second and at once after each change.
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
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

public final class LegacyNightlightStandIn {
    static UUID sig(int id) { return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id)); }
    static UUID own(String prefix) { return UUID.fromString(prefix + "-5efd-47eb-9c1a-de53f7a2b232"); }
    // The app reads characteristics by these UUIDs; the services holding the two channels are named after them.
    static final UUID TX = own("02240002"), RX = own("02240003"), FEEDBACK = own("02260002");

    public final String address, name, firmware;
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "legacy-ble-stand-in"));
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;

    /** Its state. */
    public volatile int red = 0xFF, green = 0xFF, blue = 0xFF, alpha = 0x80, track = 0, volume = 0x40;
    public volatile boolean powerOn = true, factoryNew;
    private volatile long timerEndsAt, clockOffset;
    /** The commands the phone wrote, in order. */
    public final List<String> commands = new ArrayList<>();

    public LegacyNightlightStandIn(String address, String name, String firmware) {
        this.address = address;
        this.name = name;
        this.firmware = firmware;
    }

    /** Starts advertising, plugged in: the phone's LE scanner reports it to every scan that starts while it advertises. */
    public BluetoothDevice advertise(BluetoothAdapter adapter) throws Exception {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this::connected);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer record = ByteBuffer.allocate(3 + 5 + 2 + nameBytes.length + 7);
        record.put(new byte[] {2, 0x01, 0x06});                                      // flags
        record.put(new byte[] {4, 0x16, 0x0F, 0x18, 100});                            // battery service data: level 100
        record.put((byte) (1 + nameBytes.length)).put((byte) 0x09).put(nameBytes);    // complete local name
        // Manufacturer data: the maker's id (0x0434, little-endian), 'R', then its power record.
        record.put(new byte[] {6, (byte) 0xFF, 0x34, 0x04, 'R', 'P', (byte) (powerOn ? 0 : 0xC0)});
        ScanRecord scanRecord = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class)
            .invoke(null, (Object) record.array());
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(device, scanRecord, -50, System.nanoTime()));
        return device;
    }

    // --- GATT server side ---

    private void connected(BluetoothGatt gatt) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        characteristics.clear();
        BluetoothGattService access = service(sig(0x1800));
        access.addCharacteristic(readable(sig(0x2A00), name.getBytes(StandardCharsets.UTF_8)));
        BluetoothGattService info = service(sig(0x180A));
        info.addCharacteristic(readable(sig(0x2A24), "1".getBytes(StandardCharsets.UTF_8)));        // model
        info.addCharacteristic(readable(sig(0x2A25), address.replace(":", "").getBytes(StandardCharsets.UTF_8))); // serial
        info.addCharacteristic(readable(sig(0x2A26), firmware.getBytes(StandardCharsets.UTF_8)));
        info.addCharacteristic(readable(sig(0x2A27), "2.0".getBytes(StandardCharsets.UTF_8)));      // hardware
        info.addCharacteristic(readable(sig(0x2A29), "Maker".getBytes(StandardCharsets.UTF_8)));
        BluetoothGattService battery = service(sig(0x180F));
        battery.addCharacteristic(readable(sig(0x2A19), new byte[] {100}));
        BluetoothGattService commandChannel = service(own("02240001"));
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristics.put(TX, tx);
        commandChannel.addCharacteristic(tx);
        commandChannel.addCharacteristic(notifying(RX, shadowGatt));
        BluetoothGattService feedback = service(own("02260001"));
        feedback.addCharacteristic(notifying(FEEDBACK, shadowGatt));
        for (BluetoothGattService s : List.of(access, info, battery, commandChannel, feedback)) shadowGatt.addDiscoverableService(s);
        phone = shadowGatt.getGattCallback();
        // The device sits between the phone's stack and its callback: it sees each write the phone makes.
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) { phone.onConnectionStateChange(g, status, state); }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) { phone.onServicesDiscovered(g, status); }
            @Override public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) { phone.onReadRemoteRssi(g, rssi, status); }
            @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v, int status) { phone.onCharacteristicRead(g, c, v, status); }
            @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) { phone.onCharacteristicRead(g, c, status); }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { phone.onDescriptorWrite(g, d, status); }
            @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) { phone.onMtuChanged(g, mtu, status); }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue().clone();
                phone.onCharacteristicWrite(g, c, status);
                if (TX.equals(c.getUuid())) radio.execute(() -> command(new String(value, StandardCharsets.UTF_8).trim()));
            }
        });
        radio.execute(() -> phone.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
        // Its state goes out on the feedback channel about once a second, as the app's liveness check expects.
        radio.scheduleAtFixedRate(this::sendState, 1, 1, TimeUnit.SECONDS);
    }

    private static BluetoothGattService service(UUID uuid) {
        return new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    }

    private BluetoothGattCharacteristic readable(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
            BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        characteristics.put(uuid, c);
        return c;
    }

    private BluetoothGattCharacteristic notifying(UUID uuid, ShadowBluetoothGatt shadowGatt) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(sig(0x2902),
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

    // --- the command protocol: ASCII commands on TX; on RX each reply's data packets, then its status ---

    private void command(String command) {
        synchronized (commands) { commands.add(command); }
        String op = command.length() >= 2 ? command.substring(0, 2) : command;
        String arg = command.substring(op.length());
        switch (command.length() >= 3 ? command.substring(0, 3) : "") {
            case "PGB": case "EGB": reply(new byte[] {0}); return;   // preset and program slots: binary version 0, empty
            default: break;
        }
        switch (op) {
            case "GV": reply(text(firmware)); return;
            case "GF": reply(text(factoryNew ? "FF" : "00")); return;
            case "SF": factoryNew = "FF".equals(arg); reply(); return;
            case "GT": reply(text(clock().format(new Date(System.currentTimeMillis() + clockOffset)))); return;
            case "ST": {
                Date set = clock().parse(arg.substring(0, Math.min(14, arg.length())), new java.text.ParsePosition(0));
                if (set == null) { status("E02"); return; }
                clockOffset = set.getTime() - System.currentTimeMillis();
                reply();
                return;
            }
            case "Gl": reply(text("boot ok")); return;
            case "GI": reply(text(powerOn ? "1" : "0")); return;
            case "SI": powerOn = hex(arg) != 0; changed(); return;
            case "SC":
                if (arg.length() != 8) { status("E02"); return; }
                red = hex(arg.substring(0, 2)); green = hex(arg.substring(2, 4)); blue = hex(arg.substring(4, 6)); alpha = hex(arg.substring(6, 8));
                changed();
                return;
            case "SN": track = hex(arg); changed(); return;
            case "SV": volume = hex(arg); changed(); return;
            case "SD": {
                int minutes = hex(arg);
                timerEndsAt = minutes == 0 ? 0 : System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes);
                changed();
                return;
            }
            case "GD": reply(text(Integer.toHexString((int) Math.max(0, (timerEndsAt - System.currentTimeMillis()) / 1000)))); return;
            default: status("Unknown");
        }
    }

    private static SimpleDateFormat clock() { return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH); }

    private static int hex(String s) { return Integer.parseInt(s, 16); }

    private static byte[] text(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    /** The reply's data packets (20 bytes each at the default MTU), then "OK". */
    private void reply(byte[]... data) {
        for (byte[] d : data) {
            for (int start = 0; start < d.length; start += 20) notify(RX, java.util.Arrays.copyOfRange(d, start, Math.min(d.length, start + 20)));
        }
        status("OK");
    }

    private void status(String status) { notify(RX, text(status)); }

    /** A setting taken: "OK", then the new state on the feedback channel. */
    private void changed() {
        reply();
        sendState();
    }

    /** EventData's records: 'T' clock seconds, 'C' red green blue alpha, 'S' track volume, 'P' power, 'e' timer event. */
    private void sendState() {
        if (phone == null) return;
        long now = System.currentTimeMillis();
        boolean timer = timerEndsAt > now;
        ByteBuffer state = ByteBuffer.allocate(17);
        state.put((byte) 'T').putInt((int) ((now + clockOffset) / 1000));
        state.put(new byte[] {'C', (byte) red, (byte) green, (byte) blue, (byte) alpha});
        state.put(new byte[] {'S', (byte) track, (byte) volume});
        state.put(new byte[] {'P', (byte) (powerOn ? 0 : 0xC0)});
        state.put(new byte[] {'e', (byte) (timer ? 0x80 : 0)});
        notify(FEEDBACK, state.array());
    }

    public void stop() {
        radio.shutdownNow();
    }
}
