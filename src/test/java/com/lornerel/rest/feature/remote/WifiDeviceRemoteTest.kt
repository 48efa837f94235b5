package com.lornerel.rest.feature.remote

import android.graphics.Color
import app.device.connectivity.CyvoBexDeviceManager
import app.iot.IoTDeviceScopeRegistry
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import androidx.fragment.app.FragmentActivity
import com.lornerel.rest.feature.remote.cyvoBex.CyvoBexRemoteActivity
import com.lornerel.rest.feature.remote.cyvoBex.RemoteFragment
import cyvobex.remote.CyvoBexRemoteViewModel
import com.lornerel.rest.startFollowing
import connectivity.iot.NightlightDeviceManager
import device.state.NightlightDeviceState.SoundTrack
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
import org.robolectric.Shadows.shadowOf
import stubs.iot.IotCloud

/**
 * A member's Wi-Fi device over the IoT cloud: tapped on Home, the app connects to the cloud stand-in through its own
 * client, device scope and connect use case, finds the device online and opens its remote, which names the device; the
 * colour and sound set through the remote's view model are what the device then reports, and the app's state follows.
 */
@RunWith(RobolectricTestRunner::class)
class WifiDeviceRemoteTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theDeviceFollowsTheColourAndSoundTheAppSets() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        val mac = "A1:B2:C3:D4:E5:11"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.REST_PLUS, mac, "2").blockingGet()
        devices.registerDevice(Product.REST_PLUS, mac).blockingGet()
        devices.renameDevice(Product.REST_PLUS, mac, "Nursery").blockingGet()
        // The device itself on the cloud: white light, no sound.
        val device = cloud.addDevice("cyvoBex-a1b2c3d4e511", "cyvoBex",
            """{"deviceInfo":{"f":"3.1.0","b":100},"c":{"r":0,"g":0,"b":0,"i":32768,"W":true,"R":false},"a":{"t":0,"v":20000},"isPowered":true}""")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Nursery")
        // Connecting runs on background threads; once the device is online, Home opens its remote.
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(CyvoBexRemoteActivity::class.java.name, opened.component?.className)
        // The remote itself (on a first visit it also starts the touch ring onboarding, which is left unopened).
        val remote: FragmentActivity = Robolectric.buildActivity(CyvoBexRemoteActivity::class.java, opened).setup().get()
        val manager = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!
            .scope.get<NightlightDeviceManager<*>>() as CyvoBexDeviceManager
        assertEquals(true, manager.state.isConnected)
        // The remote shows the online device: its state names the screen.
        awaitTrue { remote.title == "Nursery" }

        // A colour, then a sound, through the remote's view model as its colour and sound choosers call it.
        val fragment = remote.supportFragmentManager.findFragmentByTag("CyvoBexRemoteFragment")!!
        val viewModel = RemoteFragment::class.java.getDeclaredField("viewModel\$delegate")
            .apply { isAccessible = true }.get(fragment).let { (it as Lazy<*>).value as CyvoBexRemoteViewModel }
        viewModel.setColor(Color.rgb(0x33, 0x66, 0x99))
        awaitTrue { manager.state.color?.and(0xFFFFFF) == 0x336699 }
        val coloured = device.reported()
        assertTrue(coloured, coloured.contains("\"r\":13056") && coloured.contains("\"g\":26112") && coloured.contains("\"b\":39168"))

        viewModel.playTrack(SoundTrack.OCEAN)
        awaitTrue { manager.state.track == SoundTrack.OCEAN }
        assertTrue(device.reported(), device.reported().contains("\"t\":5"))
    }
}
