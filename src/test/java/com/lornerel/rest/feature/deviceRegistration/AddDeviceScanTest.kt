package com.lornerel.rest.feature.deviceRegistration

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import co.vallenor.rest.data.api.service.signUp
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.click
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

/**
 * Adding a Wi-Fi device: from Home's "Connect your hatch", the registration screens scan over Bluetooth LE through the
 * app's own RxAndroidBle client (in Robolectric's Bluetooth shadows) and find the stand-in device in pairing mode by
 * its advertised type byte; connecting, the app gets the Wi-Fi networks the device sees, sends the chosen one's
 * credentials and, once the device has joined it, the IoT certificate the backend made for it.
 */
@RunWith(RobolectricTestRunner::class)
class AddDeviceScanTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    @Test
    fun theScanFindsTheDeviceWhichTakesTheHomeNetworkAndItsCertificate() {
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
        device.advertise(adapter)
        try {
            signUp("Ada", "ada@example.com", "secret-7")
            val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            assertEquals(HomeActivity::class.java, home.javaClass)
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
            assertTrue(screenLines(registration).any { "Garden" in it })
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
            waitLong(registration, device) { device.certificate != null }
        } finally {
            device.stop()
        }
    }

    /** Like awaitTrue, for the Bluetooth exchange, which runs on the radio's and RxAndroidBle's threads. */
    private fun waitLong(screen: Activity, device: BleDeviceStandIn, check: () -> Boolean) {
        // The clock moves about as fast as real time here: the scan window and the replies' timeouts are on it.
        repeat(400) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); if (check()) return; Thread.sleep(100) }
        error("timed out; the device got ${device.uartCommands}:\n" + screenLines(screen).joinToString("\n"))
    }
}
