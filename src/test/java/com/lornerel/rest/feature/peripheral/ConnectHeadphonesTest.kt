package com.lornerel.rest.feature.peripheral

import app.api.IoTDeviceRepository
import app.di.DebugOptionsDataStore
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.feature.settings.deviceSettings
import com.lornerel.rest.feature.settings.rows
import com.lornerel.rest.click
import com.lornerel.rest.texts
import com.lornerel.rest.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.iot.IotCloud

/**
 * Pairing Bluetooth headphones to a member's lamp: the headphones screen, started for the device as its settings start
 * it, connects to the device on the IoT cloud stand-in, has the device scan (a command on its action topic) and shows
 * the headphones it found; the member goes on with them, the device connects them, and the screen shows them
 * connected with the battery level the device reports; the device's settings then list them once. Opened with no device
 * before the account has one, the screen shows its failed-connection state.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectHeadphonesTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theDeviceConnectsTheHeadphonesItFound() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        // Opened with no device while the account has none that takes headphones: the failed-connection screen.
        val none = Robolectric.buildActivity(ConnectWhisperActivity::class.java, ConnectWhisperActivity.createIntent(app, null)).setup().get()
        val trouble = app.getString(R.string.we_had_trouble_connecting, app.getString(R.string.unknown_device))
        waitFor(none) { all -> all.firstOrNull { trouble in it.texts() } }
        none.finish()

        val mac = "A1:B2:C3:D4:E5:12"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RESTORE_V4, mac, "2").blockingGet()
        devices.registerDevice(Product.RESTORE_V4, mac).blockingGet()
        devices.renameDevice(Product.RESTORE_V4, mac, "Bedside").blockingGet()
        // The lamp on the cloud, with no headphones yet; a pillow speaker and another speaker are in its range.
        val device = cloud.addDevice("restoreV4-a1b2c3d4e512", "restoreV4",
            """{"deviceInfo":{"f":"10.790.20","b":100},"btDevices":{"state":"disconnected","audioOutput":"lamp","knownDevices":[]}}""")
        device.commands.nearby("Kitchen Speaker", "11:22:33:44:55:77", 40).nearby("Whisper Pillow", "11:22:33:44:55:66", 75)
        val koin = GlobalContext.get()
        // Headphones are behind the debug settings' switch in this (production) build.
        runBlocking { koin.get<DebugOptionsDataStore>().setRestoreV4HeadphonesEnabledFlag(true) }

        // As the device's settings open it ("Add a whisper"); the app fetched the list before the device was added.
        val ioTDevice = runBlocking { koin.get<IoTDeviceRepository>().fetchIoTDevice(mac, refresh = true) }!!
        val screen = Robolectric.buildActivity(ConnectWhisperActivity::class.java,
            ConnectWhisperActivity.createIntent(app, ioTDevice)).setup().get()

        // The scan found the pillow speaker (the one whose name matches); the member goes on with it.
        waitFor(screen) { all -> all.firstOrNull { app.getString(R.string.found_your_device) in it.texts() } }
        click(screen, app.getString(R.string.continue_with_whisper))

        // The device connects it and reports it with its battery; the screen shows it ready.
        val ready = app.getString(R.string.headphones_ready_to_use, "Whisper Pillow")
        waitFor(screen) { all -> all.firstOrNull { ready in it.texts() } }
        val battery = app.getString(R.string.percentage_display, "75")
        waitFor(screen) { all -> all.firstOrNull { battery in it.texts() } }
        val reported = device.reported()
        assertTrue(reported, reported.contains("\"macAddressConnected\":\"11:22:33:44:55:66\"") &&
            reported.contains("\"state\":\"connected\"") && reported.contains("\"name\":\"Whisper Pillow\""))

        // The device's settings then list the paired headphones, once.
        val settings = deviceSettings(mac)
        fun listed() = settings.preferenceScreen.rows().filter { it.isShown && it.title == "Whisper Pillow" }
        awaitTrue { listed().isNotEmpty() }
        assertEquals(1, listed().size)
    }
}
