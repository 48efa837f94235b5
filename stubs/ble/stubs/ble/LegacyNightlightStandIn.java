// Stand-in for a legacy Bluetooth-only night light (no Wi-Fi, no cloud), as the app's RxJava 1 RxAndroidBle client in
// app.nightlight.NightlightDevice meets it through Robolectric's Bluetooth shadows. Worked out from the app's code:
// it advertises the maker's manufacturer id followed by 'R' and a battery service-data entry whose level of 100 or more
// means plugged in (EventData's scan parser); it serves the services the app looks its characteristics up in (device
// name, device information, battery, a text command channel TX/RX, a feedback channel); it answers each text command
// with its data packets and then "OK" (or "Unknown"), keeping its light, sound, volume, power, timer and clock, and
// notifies its state on the feedback channel in EventData's records ('T' clock, 'C' RGBA, 'S' track and volume,
// 'P' power, 'e' timer event) about once a second and at once after each change.
// Its firmware is updated as a Nordic legacy DFU bootloader takes it: the app reads a boot key (GBK) and answers it
// (SBK, the key plus the app's offset); once unlocked, a Start DFU (01 04) on the app-mode DFU control point makes the
// light restart in its bootloader when the phone drops the link. The bootloader ("RestDFU": generic access, generic
// attribute, the DFU service with its control point, packet and version 0.5 characteristics) takes the image sizes,
// the init packet, the image, checks the image against the init packet's CRC-16 and, on Activate and Reset, restarts
// into the new image, whose version (the ASCII text the image starts with) it then reports.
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
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import stubs.backend.BackendServer;

public final class LegacyNightlightStandIn {
    static UUID sig(int id) { return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id)); }
    static UUID own(String prefix) { return UUID.fromString(prefix + "-5efd-47eb-9c1a-de53f7a2b232"); }
    // The app reads characteristics by these UUIDs; the services holding the two channels are named after them.
    static final UUID TX = own("02240002"), RX = own("02240003"), FEEDBACK = own("02260002");
    static UUID dfu(int id) { return UUID.fromString(String.format("0000%04x-1212-efde-1523-785feabcd123", id)); }
    static final UUID DFU_SERVICE = dfu(0x1530), CONTROL_POINT = dfu(0x1531), PACKET = dfu(0x1532), DFU_VERSION = dfu(0x1534);
    /** The key offset the app adds to the boot key (GBK) to unlock the bootloader (SBK). */
    private static final long BOOT_KEY_OFFSET = 1113678457L;

    public final String address, name;
    /** The version of the image it runs. */
    public volatile String firmware;
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "legacy-ble-stand-in"));
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<>();
    private BluetoothDevice device;
    /** The phone's link: its GATT and callback, while connected. */
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback phone;
    private ScheduledFuture<?> feed;
    /** In its bootloader (after a Start DFU on an unlocked light and the link's drop), not its application. */
    public volatile boolean inBootloader;
    private volatile boolean unlocked, bootloaderRequested;
    private volatile String bootKey;
    /** The bootloader's transfer: what the packet characteristic takes next, and what it took. */
    private enum Expect { NOTHING, SIZES, INIT, IMAGE }
    private Expect expect = Expect.NOTHING;
    private final java.io.ByteArrayOutputStream init = new java.io.ByteArrayOutputStream(), image = new java.io.ByteArrayOutputStream();
    private int imageSize, receiptEvery, sinceReceipt;
    private boolean validated;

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
        BluetoothDevice device = this.device = adapter.getRemoteDevice(address);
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
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        characteristics.clear();
        List<BluetoothGattService> services = inBootloader ? bootloaderServices(shadowGatt) : applicationServices(shadowGatt);
        for (BluetoothGattService s : services) shadowGatt.addDiscoverableService(s);
        BluetoothGattCallback app = shadowGatt.getGattCallback();
        boolean bootloader = inBootloader;
        this.gatt = gatt;
        this.phone = app;
        // The device sits between the phone's stack and its callback: it sees each write the phone makes.
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
                if (state == BluetoothProfile.STATE_DISCONNECTED) linkDropped(g);
            }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }
            @Override public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) { app.onReadRemoteRssi(g, rssi, status); }
            @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v, int status) { app.onCharacteristicRead(g, c, v, status); }
            @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) { app.onCharacteristicRead(g, c, status); }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { app.onDescriptorWrite(g, d, status); }
            // Its bootloader keeps the default ATT MTU of 23.
            @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) { app.onMtuChanged(g, bootloader ? Math.min(mtu, 23) : mtu, status); }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue().clone();
                UUID uuid = c.getUuid();
                // Image packets are written from within the previous packet's callback: the device takes them in order.
                if (PACKET.equals(uuid)) radio.execute(() -> written(uuid, value));
                app.onCharacteristicWrite(g, c, status);
                // A command is taken, and answered, at the light's next connection event, a connection interval on: the
                // phone's stack meanwhile hands on what it did before (the app's RX listener comes after its queue moves on).
                if (TX.equals(uuid)) radio.schedule(() -> written(uuid, value), 30, TimeUnit.MILLISECONDS);
                else if (!PACKET.equals(uuid)) radio.execute(() -> written(uuid, value));
            }
        });
        radio.execute(() -> shadowGatt.notifyConnection(address));
        // Its state goes out on the feedback channel about once a second, as the app's liveness check expects.
        if (!bootloader) radio.execute(() -> feed = radio.scheduleAtFixedRate(this::sendState, 1, 1, TimeUnit.SECONDS));
    }

    private List<BluetoothGattService> applicationServices(ShadowBluetoothGatt shadowGatt) {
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
        commandChannel.addCharacteristic(writable(TX, BluetoothGattCharacteristic.PROPERTY_WRITE));
        commandChannel.addCharacteristic(notifying(RX, shadowGatt, 0));
        BluetoothGattService feedback = service(own("02260001"));
        feedback.addCharacteristic(notifying(FEEDBACK, shadowGatt, 0));
        // The application's DFU service: a Start DFU on its control point asks for the bootloader.
        BluetoothGattService dfu = service(DFU_SERVICE);
        dfu.addCharacteristic(controlPoint(shadowGatt));
        return List.of(access, info, battery, commandChannel, feedback, dfu);
    }

    private List<BluetoothGattService> bootloaderServices(ShadowBluetoothGatt shadowGatt) {
        BluetoothGattService access = service(sig(0x1800));
        access.addCharacteristic(readable(sig(0x2A00), "RestDFU".getBytes(StandardCharsets.UTF_8)));
        BluetoothGattService dfu = service(DFU_SERVICE);
        dfu.addCharacteristic(controlPoint(shadowGatt));
        dfu.addCharacteristic(writable(PACKET, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
        dfu.addCharacteristic(readable(DFU_VERSION, new byte[] {5, 0}));
        return List.of(access, service(sig(0x1801)), dfu);
    }

    private BluetoothGattCharacteristic controlPoint(ShadowBluetoothGatt shadowGatt) {
        return notifying(CONTROL_POINT, shadowGatt, BluetoothGattCharacteristic.PROPERTY_WRITE);
    }

    private BluetoothGattCharacteristic writable(UUID uuid, int property) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, property, BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristics.put(uuid, c);
        return c;
    }

    /** The phone's link went down (it disconnected, or the light restarted): an unlocked light asked to, restarts in its bootloader. */
    private void linkDropped(BluetoothGatt g) {
        if (g != gatt) return;
        gatt = null;
        phone = null;
        radio.execute(() -> {
            if (feed != null) feed.cancel(false);
            if (bootloaderRequested && !inBootloader) restart(true);
        });
    }

    /** Restarts in its bootloader or its application, under the name each advertises. */
    private void restart(boolean bootloader) {
        bootloaderRequested = false;
        unlocked = false;
        expect = Expect.NOTHING;
        inBootloader = bootloader;
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(bootloader ? "RestDFU" : name);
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

    private BluetoothGattCharacteristic notifying(UUID uuid, ShadowBluetoothGatt shadowGatt, int otherProperties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY | otherProperties,
            BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(sig(0x2902),
            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        shadowGatt.allowCharacteristicNotification(c);
        characteristics.put(uuid, c);
        return c;
    }

    private void notify(UUID uuid, byte[] value) {
        BluetoothGatt g = gatt;
        BluetoothGattCallback p = phone;
        if (p == null) return;
        BluetoothGattCharacteristic c = characteristics.get(uuid);
        c.setValue(value);
        p.onCharacteristicChanged(g, c, value);
    }

    private void written(UUID uuid, byte[] value) {
        if (TX.equals(uuid)) command(new String(value, StandardCharsets.UTF_8).trim());
        else if (CONTROL_POINT.equals(uuid) && inBootloader) bootloaderCommand(value);
        else if (CONTROL_POINT.equals(uuid)) bootloaderRequested = unlocked && value.length == 2 && value[0] == 1 && value[1] == 4;
        else if (PACKET.equals(uuid) && inBootloader) packet(value);
    }

    // --- the legacy DFU bootloader: op codes on the control point, answered there with 10 <op> <status> ---

    private static final int SUCCESS = 1, INVALID_STATE = 2, NOT_SUPPORTED = 3, DATA_SIZE_EXCEEDS_LIMIT = 4, CRC_ERROR = 5, OPERATION_FAILED = 6;

    private void bootloaderCommand(byte[] op) {
        switch (op[0]) {
            case 1: // Start DFU: only an application (mode 4); its sizes follow on the packet characteristic
                if (op.length > 1 && op[1] != 4) { respond(1, NOT_SUPPORTED); return; }
                expect = Expect.SIZES;
                return;
            case 2: // Initialize DFU parameters: 00 starts the init packet, 01 ends it
                if (op.length > 1 && op[1] == 0) { init.reset(); expect = Expect.INIT; return; }
                expect = Expect.NOTHING;
                respond(2, init.size() == 14 ? SUCCESS : OPERATION_FAILED);
                return;
            case 8: receiptEvery = (op[1] & 0xFF) | (op[2] & 0xFF) << 8; return; // packet receipt notifications
            case 3: image.reset(); sinceReceipt = 0; validated = false; expect = Expect.IMAGE; return;
            case 4: { // Validate: the image against the init packet's CRC-16
                byte[] i = init.toByteArray();
                validated = image.size() == imageSize && i.length == 14 && BackendServer.crc16(image.toByteArray()) == ((i[12] & 0xFF) | (i[13] & 0xFF) << 8);
                respond(4, validated ? SUCCESS : CRC_ERROR);
                return;
            }
            case 5: // Activate and reset: the new image runs, and reports the version it starts with
                if (!validated) { respond(5, INVALID_STATE); return; }
                byte[] taken = image.toByteArray();
                int end = 0;
                while (end < taken.length && taken[end] != 0) end++;
                firmware = new String(taken, 0, end, StandardCharsets.US_ASCII);
                reset();
                return;
            case 6: reset(); return;
            default: respond(op[0], NOT_SUPPORTED);
        }
    }

    private void packet(byte[] data) {
        switch (expect) {
            case SIZES: { // soft device, bootloader and application sizes (little-endian), or the application's alone
                ByteBuffer sizes = ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                imageSize = data.length == 12 ? sizes.getInt(8) : sizes.getInt(0);
                boolean applicationOnly = data.length == 4 || (sizes.getInt(0) == 0 && sizes.getInt(4) == 0);
                expect = Expect.NOTHING;
                respond(1, applicationOnly && imageSize > 0 && imageSize % 4 == 0 ? SUCCESS : NOT_SUPPORTED);
                return;
            }
            case INIT: init.write(data, 0, data.length); return;
            case IMAGE:
                image.write(data, 0, data.length);
                if (image.size() >= imageSize) {
                    expect = Expect.NOTHING;
                    respond(3, image.size() == imageSize ? SUCCESS : DATA_SIZE_EXCEEDS_LIMIT);
                } else if (receiptEvery > 0 && ++sinceReceipt == receiptEvery) {
                    sinceReceipt = 0;
                    notify(CONTROL_POINT, ByteBuffer.allocate(5).order(java.nio.ByteOrder.LITTLE_ENDIAN).put((byte) 0x11).putInt(image.size()).array());
                }
                return;
            default: respond(3, INVALID_STATE);
        }
    }

    private void respond(int op, int status) {
        notify(CONTROL_POINT, new byte[] {0x10, (byte) op, (byte) status});
    }

    /** The bootloader resets: the link drops, and the light starts its application. */
    private void reset() {
        BluetoothGatt g = gatt;
        restart(false);
        if (g != null) ((ShadowBluetoothGatt) Shadow.extract(g)).notifyDisconnection(address);
    }

    // --- the command protocol: ASCII commands on TX; on RX each reply's data packets, then its status ---

    private void command(String command) {
        synchronized (commands) { commands.add(command); }
        String op = command.length() >= 2 ? command.substring(0, 2) : command;
        String arg = command.substring(op.length());
        switch (command.length() >= 3 ? command.substring(0, 3) : "") {
            case "PGB": case "EGB": reply(new byte[] {0}); return;   // preset and program slots: binary version 0, empty
            case "GBK": // a new boot key; SBK with the key plus the app's offset unlocks the bootloader
                bootKey = String.format("%08X", new java.util.Random().nextInt());
                reply(text(bootKey));
                return;
            case "SBK":
                unlocked = bootKey != null && command.substring(3).equalsIgnoreCase(
                    String.format("%08X", (int) (Long.parseLong(bootKey, 16) + BOOT_KEY_OFFSET)));
                if (unlocked) reply(); else status("Denied");
                return;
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
        BluetoothGatt g = gatt;
        // The phone's stack here drops a link by closing its GATT, with no disconnect callback: the light notices.
        if (g != null && ((ShadowBluetoothGatt) Shadow.extract(g)).isClosed()) linkDropped(g);
        if (phone == null || inBootloader) return;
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
