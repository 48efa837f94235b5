package com.lornerel.rest.feature.deviceRegistration

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.widget.TextView
import app.content.playback.PlayContent
import app.content.playback.PlayState
import app.device.connectivity.RHBSuperIotDeviceManager
import app.iot.IoTDeviceScopeRegistry
import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import co.vallenor.rest.data.api.service.signUp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.dialogView
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.followStarts
import com.lornerel.rest.waitFor
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.FragmentActivity
import android.os.Looper
import java.time.Duration
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ble.BleDeviceStandIn
import stubs.iot.IotCloud

/**
 * Adding a Wi-Fi device: from Home's "Connect your hatch", the registration screens scan over Bluetooth LE through the
 * app's own RxAndroidBle client (in Robolectric's Bluetooth shadows) and find the stand-in device in pairing mode by
 * its advertised type byte; connecting, the app gets the Wi-Fi networks the device sees, sends the chosen one's
 * credentials and, once the device has joined it, the IoT certificate the backend made for it. With that the device comes
 * online on the IoT cloud stand-in and says so over Bluetooth; the app registers it, meets it over the cloud and opens
 * the screen for naming it. The same device then follows the sound and colour the app's own player sets on it, and the
 * app's state follows the device. Before that, a classic Restore tapped in the scan once Bluetooth is off leaves the app
 * up with its connection-lost dialog.
 */
@RunWith(RobolectricTestRunner::class)
class AddDeviceScanTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theScanFindsTheDeviceWhichTakesTheHomeNetworkAndItsCertificateAndComesOnline() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        // The phone: Bluetooth on, location on, the Bluetooth permissions granted.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        // A second-generation kid device, new, in pairing mode (its factory type byte).
        val device = BleDeviceStandIn("C8:2E:18:00:00:01", 'd', "RIOT-0001", "1.0.0")
            .seesNetwork("Nursery-WiFi", "a4:2b:b0:00:00:01").seesNetwork("Garden", "a4:2b:b0:00:00:02")
            // Provisioned with a certificate the backend made for the member's account, it boots owned.
            .joins(cloud, "superIot", """{"deviceInfo":{"f":"1.0.0","b":100},"owned":true,"nightlightOn":false}""")
        // A classic Restore in pairing mode, which the app checks for its upgrade on registration (the console's flag).
        val restore = BleDeviceStandIn("C8:2E:18:00:00:02", 'b', "Restore-0002", "5.1.0")
        FirebaseRemoteConfig.publish("an_restore_to_restoreiot", "true")
        restore.advertise(adapter)
        try {
            signUp("Ada", "ada@example.com", "secret-7")
            val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            assertEquals(HomeActivity::class.java, home.javaClass)
            // The scan finds the Restore; the user turns Bluetooth off, then taps it, so the upgrade check can't
            // connect. The app stays up and says the connection was lost.
            click(home, app.getString(R.string.connect_your_hatch))
            val first = followStarts(home)
            click(first, app.getString(R.string.next))
            waitLong(first, restore) { screenLines(first).any { app.getString(R.string.found_your_hatch) in it } }
            shadowOf(adapter).setEnabled(false)
            click(first, app.getString(R.string.lets_go))
            val lost = dialogView((first as FragmentActivity).supportFragmentManager, "IoTDeviceErrorFragment", R.id.titleTextView)
            assertTrue((lost as TextView).text.toString(), lost.text.startsWith(app.getString(R.string.ble_connection_lost_title, "").trim()))
            shadowOf(adapter).setEnabled(true)
            first.finish()

            device.advertise(adapter)
            click(home, app.getString(R.string.connect_your_hatch))
            val registration = followStarts(home)
            assertEquals(DeviceRegistrationActivity::class.java, registration.javaClass)
            click(registration, app.getString(R.string.next))
            val found = app.getString(R.string.found_your_hatch)
            waitLong(registration, device) { screenLines(registration).any { found in it } }
            assertTrue(screenLines(registration).any { "Rest (2nd Gen)" in it })

            // Choosing it: the app checks ownership with the backend, connects over GATT, tells the device it is being
            // registered and asks it for the Wi-Fi networks it sees, which the next screen lists.
            click(registration, app.getString(R.string.lets_go))
            waitLong(registration, device) { screenLines(registration).any { "Nursery-WiFi" in it } }
            waitLong(registration, device) { screenLines(registration).any { "Garden" in it } }
            assertEquals("WSIR", device.intent)

            // The home network, its password, "All set": the device gets both over the JSON characteristics and
            // confirms each, then reports that it joined; the app goes on to register it and hands it its certificate.
            click(registration, "Nursery-WiFi")
            val password = waitFor(registration) { all ->
                all.firstOrNull { SemanticsProperties.Password in it.config } ?: all.lastOrNull { SemanticsActions.SetText in it.config }
            }
            password.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("sleep-tight-7"))
            click(registration, app.getString(R.string.all_set_button))
            waitLong(registration, device) {
                (registration as FragmentActivity).supportFragmentManager.findFragmentByTag("DeviceRegistrationFragment") != null
            }
            assertEquals("Nursery-WiFi", device.ssid)
            assertEquals("sleep-tight-7", device.password)
            shadowOf(app).clearNextStartedActivities()
            waitLong(registration, device) { device.certificate != null }

            // The device signs in to the IoT cloud as the certificate's thing and reports its shadow ready; the app
            // registers it with the backend, lets it go (a minute's cool-down on the real clock), meets it over MQTT
            // and, once it reports itself owned, opens the screen for naming it.
            waitLong(registration, device) { device.online != null }
            assertEquals("riot-c82e18000001", device.online!!.thingName)
            waitLong(registration, device, tries = 900) { shadowOf(registration).peekNextStartedActivity() != null }
            val next = shadowOf(registration).nextStartedActivity
            assertEquals(RenameDeviceActivity::class.java.name, next.component?.className)
            assertTrue(registration.isFinishing)
            assertTrue(cloud.shadow("riot-c82e18000001"), cloud.shadow("riot-c82e18000001").contains("\"connected\":true"))
            val naming = startFollowing(next)
            assertEquals(RenameDeviceActivity::class.java, naming.javaClass)
            val lines = screenLines(naming).map { it.trim() }
            assertTrue(lines.joinToString("\n"), app.getString(R.string.almost_done_what_would_you_like, "Rest") in lines)
            assertTrue(lines.joinToString("\n"), app.getString(R.string.name) in lines && app.getString(R.string.confirm) in lines)

            // The app's player, as the device's Koin scope makes it: the ocean sound under a warm white light.
            val deviceScope = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope("C8:2E:18:00:00:01")!!.scope
            val manager = deviceScope.get<NightlightDeviceManager<*>>() as RHBSuperIotDeviceManager
            val played = runBlocking { deviceScope.get<PlayContent>().playByIds(colorId = 201L, soundId = 101L, awaitMatching = true) }
            assertEquals(PlayState.Success(101L, 201L), played)
            val stand = cloud.device("riot-c82e18000001")!!
            awaitTrue {
                Regex("\"sound\":\\{[^}]*\"id\":101\\b").containsMatchIn(stand.reported()) &&
                    Regex("\"color\":\\{[^}]*\"id\":201\\b").containsMatchIn(stand.reported())
            }
            awaitTrue { manager.state.soundId == 101L && manager.state.colorId == 201L }
        } finally {
            FirebaseRemoteConfig.publish("an_restore_to_restoreiot", "false")
            restore.stop()
            device.stop()
        }
    }

    /** Like awaitTrue, for the Bluetooth exchange, which runs on the radio's and RxAndroidBle's threads. */
    private fun waitLong(screen: Activity, device: BleDeviceStandIn, tries: Int = 400, check: () -> Boolean) {
        // The clock moves about as fast as real time here: the scan window and the replies' timeouts are on it.
        repeat(tries) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); if (check()) return; Thread.sleep(100) }
        error("timed out; the device got ${device.uartCommands}:\n" + screenLines(screen).joinToString("\n"))
    }
}
